/*
 * Swing tree over the shared EnergyTreeModel. In its constructor it registers with four notifiers:
 * pushed path changes, context deletions and renames, committed model versions, and calculation
 * events. A selection made by the user feeds the popup factories and the structure controller's
 * buttons, and asks for a display built from the lead node and its ancestors. A selection pushed
 * by the program only moves the highlight. Model and calculation notices re-lay every node out on
 * the event thread, while a deletion removes the element's nodes before the notifier goes on.
 */
package com.quasara.peb.ui.swing.tree;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.ContextEventHandler;
import com.quasara.peb.model.notification.ContextEventListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.versionning.ModelVersion;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.StructureController;
import com.quasara.peb.ui.swing.popup.AEPopupFactory;
import com.quasara.peb.ui.swing.popup.ASPopupFactory;
import com.quasara.peb.ui.swing.tree.node.BaseTreeNode;
import com.quasara.peb.ui.swing.tree.node.ETNFunctionalZone;
import com.quasara.peb.ui.swing.tree.node.ETNParoi;
import com.quasara.peb.ui.swing.tree.node.ETNProject;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree of the project's energy structure. Selecting a node displays its element with the
 * ancestors' elements as context and updates the node's popup menu; the tree follows the
 * selections pushed by the rest of the program. The project updates add the missing nodes; the
 * nodes of a removed element leave on the model's deletion notice. The tree keeps each node's size,
 * so every node is laid out again for its text after each change of the model (a rename, say) and
 * after each calculation, which recounts the errors shown after the names.
 */
@SuppressWarnings("serial")
public class EnergyTree extends JTree
		implements TreePathChangeListener, ContextEventListener, ModelObserver<ModelVersion>, CalculEventListener {

	/**
	 * The same singleton is the tree's own model, so changes made through this field show in the
	 * tree.
	 */
	private final EnergyTreeModel model = EnergyTreeModel.instance();
	private final AEPopupFactory popupFactory;
	/** Popup of the system nodes; the other nodes use {@link #popupFactory}. */
	private final ASPopupFactory systemPopupFactory;
	/** Set while a selection pushed by the program is applied, so it is not displayed again. */
	private boolean applyingPathChange;

	public EnergyTree(final ActionListener listener) {
		super(EnergyTreeModel.instance());
		setShowsRootHandles(true);
		setCellRenderer(EnergyStructureTreeCellRenderer.getInstance());
		setTransferHandler(new EnergyTreeTransferHandler());
		ToolTipManager.sharedInstance().registerComponent(this);
		popupFactory = new AEPopupFactory(listener);
		systemPopupFactory = new ASPopupFactory(listener);
		GuiContext.instance().getEnergyEventHandler().registerTreePathChange(this);
		ContextEventHandler.instance().registerListener(this);
		NotificationsFacade.getInstance().addObserver(this, ModelVersion.class);
		CalculEventHandler.instance().registerCalculEventListener(this);
		// Both press and release try the popup because platforms differ in which of the two is the
		// popup trigger.
		addTreeSelectionListener(e -> selectionChanged());
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				showPopup(e);
			}

			@Override
			public void mouseReleased(final MouseEvent e) {
				showPopup(e);
			}
		});
		// the drop target row is framed while dragging
		addPropertyChangeListener("dropLocation", e -> {
			final DropLocation location = getDropLocation();
			// Row -1 clears the highlight when no path is under the drag.
			EnergyStructureTreeCellRenderer.getInstance()
					.setHighlightedRow(location == null || location.getPath() == null ? -1 : getRowForPath(location.getPath()));
			repaint();
		});
	}

	/**
	 * Shows the project, building a new root when the project changed, and brings every node up
	 * to date. No project empties the tree.
	 */
	public void updateProject(final Project p) {
		if (p == null) {
			clear();
			return;
		}
		BaseTreeNode root = (BaseTreeNode) model.getRoot();
		// A new root is built only when the root is not a project node or holds another project;
		// for the same project, the existing nodes are kept and updated.
		if (!(root instanceof ETNProject projectNode) || projectNode.getEnergyObject() != p) {
			root = new ETNProject(p);
			// GuiContext and the model both hold the root and must agree; clear() resets both in
			// the same way.
			GuiContext.instance().setEnergyTreeRoot(root);
			model.setRoot(root);
		}
		root.update();
	}

	/**
	 * Brings the building's node up to date, or the whole tree when the building has no node.
	 */
	public void updateBuilding(final Building building) {
		final BaseTreeNode root = (BaseTreeNode) model.getRoot();
		if (root != null) {
			// A building with no node, such as one just added, makes the whole tree update from
			// the root.
			final EnergyTreeNode node = root.getFirstTreeNode(building);
			(node != null ? node : root).update();
		}
	}

	public void clear() {
		GuiContext.instance().setEnergyTreeRoot(null);
		model.setRoot(null);
	}

	/**
	 * Takes every node of the removed element out of the tree.
	 */
	@Override
	public void notifyDeletion(final AbstractElement element) {
		// invokeAndWait runs the removal on the event thread and waits for it; every node showing
		// the element is removed, not only the first.
		SwingUtil.invokeAndWait(() -> {
			if (model.getRoot() instanceof BaseTreeNode root) {
				root.getTreeNodes(element).forEach(model::removeNodeFromParent);
			}
		});
	}

	/**
	 * Nothing to do: a node shows the current name of its element.
	 */
	@Override
	public void notifyRenamed(final NamedObject element, final String oldName) {
	}

	/**
	 * A change of the model, told once its transaction is committed.
	 */
	@Override
	public void updateObject(final ModelVersion version) {
		// Runs directly when already on the event thread, else it is handed to it.
		SwingUtil.invokeInDispatchThreadIfNeeded(this::repaintAll);
	}

	/**
	 * Queued behind the dashboard's recount of the errors on the same notice.
	 */
	@Override
	public void notifyEvent(final int evt) {
		if (evt == CALCUL_ENDED) {
			// Other calculation events are ignored.
			SwingUtil.runOnAwtThread(this::repaintAll);
		}
	}

	@Override
	public void treePathChanged(final TreePath[] paths) {
		// An empty push leaves the current selection as it is.
		if (paths == null || paths.length == 0) {
			return;
		}
		// The selection listener runs synchronously inside setSelectionPaths, so the flag is seen
		// there; finally resets it even if selecting throws.
		applyingPathChange = true;
		try {
			setSelectionPaths(paths);
			// Only the first path is scrolled into view.
			scrollPathToVisible(paths[0]);
		} finally {
			applyingPathChange = false;
		}
	}

	/**
	 * Expands the first node of the element and its descendants, down to the parois.
	 */
	public void expandTreeToParois(final AbstractElement ae) {
		final DefaultMutableTreeNode node = model.getNodeForAbstractElement(ae);
		if (node != null) {
			expandTreeToParois(node);
		}
	}

	/**
	 * Expands the node and its descendants; parois themselves stay collapsed.
	 */
	public void expandTreeToParois(final DefaultMutableTreeNode node) {
		// Stopping at a paroi also skips its children, so nothing below a paroi is expanded.
		if (node == null || node instanceof ETNParoi) {
			return;
		}
		expandPath(new TreePath(node.getPath()));
		for (int i = 0; i < node.getChildCount(); i++) {
			expandTreeToParois((DefaultMutableTreeNode) node.getChildAt(i));
		}
	}

	/**
	 * Expands the paths leading to the functional zones and collapses the zones and every branch
	 * holding none.
	 *
	 * @return whether the node is or holds a functional zone
	 */
	public boolean collapseTreeToFZ(final DefaultMutableTreeNode node) {
		if (node == null) {
			return false;
		}
		boolean holdsZone = false;
		// A zone's children are not visited, so branches inside a zone keep their state; the zone
		// itself has holdsZone false and is collapsed.
		if (!(node instanceof ETNFunctionalZone)) {
			for (int i = 0; i < node.getChildCount(); i++) {
				holdsZone |= collapseTreeToFZ((DefaultMutableTreeNode) node.getChildAt(i));
			}
		}
		final TreePath path = new TreePath(node.getPath());
		// Children are set before their parent. For Project > Building > Zone, the zone collapses
		// and returns true; the building and then the project expand and return true.
		if (holdsZone) {
			expandPath(path);
		} else {
			collapsePath(path);
		}
		return holdsZone || node instanceof ETNFunctionalZone;
	}

	public void expandAllNodes() {
		// getRowCount grows as rows expand, so the loop also reaches the rows just revealed and
		// ends with every node expanded.
		for (int row = 0; row < getRowCount(); row++) {
			expandRow(row);
		}
	}

	/**
	 * Renders every node again, for a change of the node texts.
	 */
	public void repaintAll() {
		final Object root = model.getRoot();
		if (root instanceof DefaultMutableTreeNode rootNode) {
			// Each node is reported as changed so the tree measures its text again, children
			// before their parents.
			final Enumeration<TreeNode> nodes = rootNode.depthFirstEnumeration();
			while (nodes.hasMoreElements()) {
				model.nodeChanged(nodes.nextElement());
			}
		}
		repaint();
	}

	private void selectionChanged() {
		final TreePath[] paths = getSelectionPaths();
		// A cleared selection empties the menus.
		if (paths == null) {
			popupFactory.updateMenus(null);
			return;
		}
		final List<AbstractElement> elements = new ArrayList<>();
		for (final TreePath path : paths) {
			// Nodes without an element are left out, so the list can be shorter than the paths.
			if (path.getLastPathComponent() instanceof EnergyTreeNode<?> node && node.getEnergyObject() != null) {
				elements.add(node.getEnergyObject());
			}
		}
		// the tree's own lead path is only brought up to date after the selection listeners ran
		final TreePath modelLead = getSelectionModel().getLeadSelectionPath();
		// paths[0] is used when the selection model has no lead.
		final TreePath lead = modelLead != null ? modelLead : paths[0];
		final Object leadNode = lead.getLastPathComponent();
		// With several elements, the multi-selection menus get the lead node; a single system uses
		// the system factory.
		if (elements.size() > 1 && leadNode instanceof EnergyTreeNode<?> etn) {
			popupFactory.updateMenus(elements, etn);
		} else if (elements.size() == 1 && elements.get(0) instanceof AbstractSystem<?> system) {
			systemPopupFactory.updateMenus(system);
		} else {
			popupFactory.updateMenus(elements.isEmpty() ? null : elements.get(0));
		}
		final StructureController structureController = GuiContext.instance().getStructureController();
		if (structureController != null && structureController.getUI() != null) {
			structureController.getUI().updateButtons();
		}
		// nothing is displayed for a selection pushed by the program or following a drag
		if (!applyingPathChange && getDropLocation() == null && leadNode instanceof EnergyTreeNode<?> etn
				&& etn.getEnergyObject() != null) {
			GuiContext.instance().getEnergyEventHandler().requestDisplay(etn.getEnergyObject(), contextOf(lead));
		}
	}

	/**
	 * Context of the path's element: the elements of its ancestors, nearest first.
	 */
	private static EditorContext contextOf(final TreePath path) {
		final List<IContextHolder> parents = new ArrayList<>();
		// Walks up from the parent, nearest ancestor first, skipping ancestors whose element is
		// not an IContextHolder; for Project > Building > Wall, the wall's context lists the
		// building and then the project, if each is a holder.
		for (TreePath p = path.getParentPath(); p != null; p = p.getParentPath()) {
			if (p.getLastPathComponent() instanceof EnergyTreeNode<?> node && node.getEnergyObject() instanceof IContextHolder holder) {
				parents.add(holder);
			}
		}
		// The cast relies on the caller having checked that the last component is an
		// EnergyTreeNode.
		return new EditorContext(((EnergyTreeNode<?>) path.getLastPathComponent()).getEnergyObject(), parents);
	}

	private void showPopup(final MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		final TreePath path = getPathForLocation(e.getX(), e.getY());
		// Right-clicking an unselected row selects it first, so the popup acts on that row; a
		// click inside the selection keeps a multiple selection.
		if (path != null && !isPathSelected(path)) {
			setSelectionPath(path);
		}
		// Only a single selected system gets the system popup; everything else, an empty selection
		// included, shows the ordinary one.
		if (getSelectionCount() == 1 && getSelectionPath().getLastPathComponent() instanceof EnergyTreeNode<?> node
				&& node.getEnergyObject() instanceof AbstractSystem<?> system) {
			systemPopupFactory.showPopup(system, this, e.getX(), e.getY());
		} else {
			popupFactory.showPopup(this, e.getX(), e.getY());
		}
	}
}
