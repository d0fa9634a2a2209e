/*
 * Keeps four listener lists and broadcasts tree selection, menu and UI changes to them; display
 * requests go to RequestDisplayHandler instead. Each register method skips a listener already
 * present by equals, and listeners are notified in registration order. The element-based
 * notifyTreePathChanged resolves an AbstractElement to energy-tree nodes through GuiContext,
 * records the element as the selected structure-view object and ends in the TreePath[] overload. A
 * layer is redirected to its paroi, and a paroi with several nodes is narrowed using the
 * EditorContext unless one of the nodes sits under a volume handler.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.NullAbstractElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiHandlerForVolume;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.notification.RequestDisplayListener;
import com.quasara.peb.ui.swing.tree.TreePathChangeListener;
import com.quasara.peb.ui.swing.tree.node.BaseTreeNode;
import com.quasara.peb.ui.swing.tree.node.ETNParoi;
import com.quasara.peb.ui.swing.tree.node.ETNParoisHandler;
import com.quasara.peb.ui.swing.tree.node.ETNParoisHandlerForVolume;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EnergyEventHandler {

	private static final Logger log = LogManager.getLogger(EnergyEventHandler.class);

	private List<TreePathChangeListener> pathChangeListener = new ArrayList<TreePathChangeListener>();
	private List<MenuChangeListener> menuChangeListener;
	private List<RequestDisplayListener> requestDisplayListener = new ArrayList<RequestDisplayListener>();
	private List<UIChangeListener> uIChangeListeners;

	public EnergyEventHandler() {
		menuChangeListener = new ArrayList<MenuChangeListener>();
		uIChangeListeners = new ArrayList<UIChangeListener>();
	}

	public void registerTreePathChange(TreePathChangeListener l) {
		if (!pathChangeListener.contains(l)) {
			pathChangeListener.add(l);
		}
	}

	/**
	 * Every listener receives the same array, in registration order.
	 */
	public void notifyTreePathChanged(TreePath[] tp) {
		for (Iterator iter = pathChangeListener.iterator(); iter.hasNext();) {
			TreePathChangeListener listener = (TreePathChangeListener) iter.next();
			listener.treePathChanged(tp);
		}
	}

	/**
	 * Notifies the listeners that the tree path of the given element changed.
	 * 
	 * @param ae
	 * @param contexts is an optional param; only the first one is used, otherwise a new context is built from ae
	 */
	public void notifyTreePathChanged(AbstractElement ae, EditorContext... contexts) {
		// Only the first context is used; without one, a context is built from the element.
		EditorContext context = (contexts.length > 0) ? contexts[0] : new EditorContext(ae);
		log.debug("Notification TreePathChanged on abstractElement : [{}] with Context : [{}]", ae, context);
		// The layer itself becomes the structure-view selection, and the tree path is then
		// resolved from its paroi with the same context; a layer without a paroi notifies no tree
		// listener.
		if (ae instanceof Layer) {
			Paroi p = ((Layer) ae).getParoi();
			GuiContext.instance().setSelectStructureViewObject(ae);
			if (p != null) {
				notifyTreePathChanged(p, context);
			}
		} else if (ae instanceof Paroi) {
			GuiContext.instance().setSelectStructureViewObject(ae);

			List<EnergyTreeNode> lstNodes = GuiContext.instance().getEnergyTreeNodes(ae);
			// A paroi needs a parent context; without one the selection stays recorded but no tree
			// listener is notified.
			if ((context == null) || (context.getParentContext() == null)) {
				log.error("Cannot find node in EnergyTree because multiple parents detected but no parent where found in EditorContext");
				return;
			}

			// A single node is notified directly; the checks below still run afterwards, so the
			// context loop can notify it again.
			if (lstNodes.size() == 1) {
				notifyTreePathChanged(new TreePath[] { new TreePath(lstNodes.get(0).getPath()) });
			}

			// Multi-volume case: all nodes go to the listeners together in one array, with no
			// context filtering.
			if (isMultiNodeSelection(lstNodes)) {
				List<TreePath> lstPath = new ArrayList<TreePath>();
				for (EnergyTreeNode node : lstNodes) {
					lstPath.add(new TreePath(node.getPath()));
				}
				TreePath[] arTreePaths = new TreePath[lstPath.size()];
				lstPath.toArray(arTreePaths);

				notifyTreePathChanged(arTreePaths);
			} else {
				// Each node that matches the context is notified on its own, so this can produce
				// zero, one or several notifications.
				for (EnergyTreeNode node : lstNodes) {
					if (isCorrectNodeToNotify(node, context)) {
						notifyTreePathChanged(new TreePath[] { new TreePath(node.getPath()) });
					}
				}
			}
		} else {
			// Any other element uses only its first node; a NullAbstractElement without a node is
			// skipped without a warning.
			EnergyTreeNode etn = GuiContext.instance().getFirstEnergyTreeNode(ae);
			GuiContext.instance().setSelectStructureViewObject(ae);
			if (etn != null) {
				notifyTreePathChanged(new TreePath[] { new TreePath(etn.getPath()) });
			} else {
				if (!(ae instanceof NullAbstractElement)) {
					log.warn("Cannot find EnergyTreeNode for " + ae);
				}
			}
		}
	}

	/**
	 * Détecte le cas multi-volume : un des noeuds a pour parent un ETNParoisHandlerForVolume
	 * 
	 * @param lstNodes
	 * @return true si on est dans le cas spécial (accès multivolume), false sinon
	 */
	private boolean isMultiNodeSelection(List<EnergyTreeNode> lstNodes) {
		// True as soon as any node's direct parent is a volume handler; an empty list gives false.
		return lstNodes.stream().anyMatch(lstNode -> lstNode.getParent() instanceof ETNParoisHandlerForVolume);
	}

	/**
	 * Decides from the node's parent type: under a ParoisHandler it matches if that handler equals
	 * one of the previous contexts, under a paroi it recurses to the parent node, under a volume
	 * handler it compares volumes, and any other parent gives false.
	 */
	public boolean isCorrectNodeToNotify(BaseTreeNode node, EditorContext context) {
		IContextHolder parentContext = context.getParentContext();
		TreeNode nodeParent = node.getParent();

		if (nodeParent instanceof ETNParoisHandler) {
			ETNParoisHandler etnParoisHandler = (ETNParoisHandler) nodeParent;
			ParoisHandler paroisHandler = etnParoisHandler.getEnergyObject();

			for (IContextHolder contextHolder : context.getPreviousContext()) {
				if (contextHolder.equals(paroisHandler)) {
					return true;
				}
			}

		} else if (nodeParent instanceof ETNParoi) {
			return isCorrectNodeToNotify((ETNParoi) nodeParent, context);
		} else if (nodeParent instanceof ETNParoisHandlerForVolume) {
			ParoiHandlerForVolume energyObject = ((ETNParoisHandlerForVolume) nodeParent).getEnergyObject();
			if (parentContext instanceof ParoiHandlerForVolume) {
				// Compared by reference, so two null volumes also match here, unlike the branch
				// below, which requires a non-null volume.
				if (energyObject.getVolume() == ((ParoiHandlerForVolume) parentContext).getVolume()) {
					return true;
				}
			} else if (energyObject.getVolume() != null && energyObject.getVolume() == parentContext) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Gathers the nodes of every element without context filtering or changing the structure-view
	 * selection; duplicates are kept, and an empty result notifies no one.
	 */
	public void notifyTreePathChanged(List<AbstractElement> elements) {
		List<EnergyTreeNode> lstNodes = new ArrayList<EnergyTreeNode>();

		for (AbstractElement ae : elements) {
			lstNodes.addAll(GuiContext.instance().getEnergyTreeNodes(ae));
		}

		if (lstNodes.isEmpty()) {
			return;
		}

		List<TreePath> lstPath = new ArrayList<TreePath>();
		for (EnergyTreeNode node : lstNodes) {
			lstPath.add(new TreePath(node.getPath()));
		}
		TreePath[] arTreePaths = new TreePath[lstPath.size()];
		lstPath.toArray(arTreePaths);

		notifyTreePathChanged(arTreePaths);
	}

	/*
	 * Request Display
	 */

	public void registerDisplayRequest(RequestDisplayListener l) {
		if (!requestDisplayListener.contains(l)) {
			requestDisplayListener.add(l);
		}
	}

	/**
	 * Forwards the display request to the RequestDisplayHandler.
	 * 
	 * @param ae
	 * @param contexts is an optional param (you can provide at the end of the params list OR not)
	 */
	public void requestDisplay(Object ae, EditorContext... contexts) {
		// Delegates only; the display listeners registered here are not called by this method.
		RequestDisplayHandler.getInstance().requestDisplay(ae, contexts);
	}

	/*
	 * Menu Listener
	 */

	public void registerMenuChangeListener(MenuChangeListener l) {
		if (!menuChangeListener.contains(l)) {
			menuChangeListener.add(l);
		}
	}

	/**
	 * Each menu listener receives the same item list, in registration order.
	 */
	public void notifyMenuChanged(List<JMenuItem> listMnu) {
		for (Iterator iter = menuChangeListener.iterator(); iter.hasNext();) {
			MenuChangeListener listener = (MenuChangeListener) iter.next();
			listener.menuChanged(listMnu);
		}
	}

	/*
	 * UI Listener
	 */
	public void registerUIChangeListener(UIChangeListener l) {
		if (!uIChangeListeners.contains(l)) {
			uIChangeListeners.add(l);
		}
	}

	public void notifyUIChanged(JPanel source) {
		for (Iterator iter = uIChangeListeners.iterator(); iter.hasNext();) {
			UIChangeListener uIChangeListener = (UIChangeListener) iter.next();
			// Each UI listener is given the panel that changed.
			uIChangeListener.notifyUYIChange(source);
		}
	}

}
