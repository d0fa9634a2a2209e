/*
 * Builds a panel with a command row above a scrollable EnergyTree, and exposes the tree's
 * selection as model elements. Every control and the tree itself get the single ActionListener
 * passed to the constructor, and each control is tagged with its own PebAction command, so all
 * handling happens in that listener. The query methods read the tree's selection model and unwrap
 * its nodes into AbstractElement objects, while updateBuilding, updateProject and reset forward to
 * the tree. updateButtons uses the move buttons created in initialize, which the constructor runs,
 * and derives their enabled state from the current selection.
 */
package com.quasara.peb.ui.swing.tree;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IMoveable;
import com.quasara.peb.model.core.NullAbstractElement;
import com.quasara.peb.model.core.ParoiRole.Position;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.optimization.Swapper;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.tree.node.ETNSystem;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.Highlighter;

public class StructureView extends JPanel {

	/**
	 * Built in initialize with the shared listener and with dragging enabled; all selection
	 * queries read its selection model.
	 */
	private EnergyTree energyTree;
	private ActionListener listener = null;
	/**
	 * Next free column in pnlCmds: each add uses gridxIndex++, so the controls land in columns 0
	 * to 7 in the order they are added.
	 */
	private int gridxIndex = 0;
	private final JPanel pnlCmds = new JPanel();
	private final Insets INSETS_2 = new Insets(0, 1, 0, 1);
	private JTextField textHightligth;
	private Highlighter highlighter = new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW, null,
			PebColor.BLUE.getColor());
	/**
	 * Only stored and returned here; in this code the toggle button sends its command to the
	 * listener and does not touch this flag.
	 */
	private boolean showTypeInTitle = false;
	/**
	 * Kept as fields because updateButtons enables and disables both of them together.
	 */
	private JButton cmdMoveUp;
	private JButton cmdMoveDown;

	/**
	 * Contruit le panel d'edition de la structure
	 * 
	 * @param listener
	 */
	public StructureView(final ActionListener listener) {
		super();
		this.listener = listener;
		initialize();

	}

	/**
	 * Lays out two rows in this panel's GridBagLayout: the command panel at gridy 0, and the
	 * tree's scroll pane at gridy 1, which takes all spare space through weights of 1.0 and fill
	 * BOTH.
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		energyTree = new EnergyTree(listener);
		energyTree.setDragEnabled(true);
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(402, 177));
		Dimension buttonSize = new Dimension(24, 24);
		JScrollPane scrollTree = new JScrollPane();
		scrollTree.setFocusable(true);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		this.add(scrollTree, gbc);
		scrollTree.setViewportView(energyTree);
		pnlCmds.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		this.add(pnlCmds, gbc);
		// A toggle: its selected icon replaces the normal one while pressed, and each click sends
		// ActionEnergyStructureShowType to the listener.
		JToggleButton cmdShowTitle = new JToggleButton();
		UITools.fixDimension(cmdShowTitle, buttonSize);
		cmdShowTitle.setMargin(INSETS_2);
		cmdShowTitle.setFocusable(false);
		cmdShowTitle.setIcon(ImgRes.getIcon(PEBIcon.SHOW_TYPE));
		cmdShowTitle.addActionListener(listener);
		cmdShowTitle.setActionCommand(PebAction.ActionEnergyStructureShowType.getCommand());
		cmdShowTitle.setToolTipText(PebAction.ActionEnergyStructureShowType.getDesc());
		cmdShowTitle.setSelectedIcon(ImgRes.getIcon(PEBIcon.NAMING));
		JCheckBox chkEnergyStructureFilter = new JCheckBox();
		chkEnergyStructureFilter.setText(Messages.getString("StructureView.EnergyFilterTitle"));
		chkEnergyStructureFilter.addActionListener(listener);
		chkEnergyStructureFilter.setActionCommand(PebAction.ActionEnergyStructureFilter.getCommand());
		// Actin to expand the tree fully
		JButton cmdexpand = new JButton();
		cmdexpand.setMargin(INSETS_2);
		UITools.fixDimension(cmdexpand, buttonSize);
		cmdexpand.setFocusable(false);
		UITools.setToolbarButtonForAction(cmdexpand, PebAction.ActionExpandTree);
		cmdexpand.addActionListener(listener);
		// Actin to collapse the tree fully
		JButton cmdcollapse = new JButton();
		cmdcollapse.setMargin(INSETS_2);
		UITools.fixDimension(cmdcollapse, buttonSize);
		cmdcollapse.setFocusable(false);
		UITools.setToolbarButtonForAction(cmdcollapse, PebAction.ActionCollapseTree);
		cmdcollapse.addActionListener(listener);
		// Action to Move the selected node up the tree
		cmdMoveUp = new JButton();
		cmdMoveUp.setMargin(INSETS_2);
		UITools.fixDimension(cmdMoveUp, buttonSize);
		cmdMoveUp.setFocusable(false);
		UITools.setToolbarButtonForAction(cmdMoveUp, PebAction.ActionMoveUpInTree);
		cmdMoveUp.addActionListener(listener);
		// Action to Move the selected node down the tree
		cmdMoveDown = new JButton();
		cmdMoveDown.setMargin(INSETS_2);
		UITools.fixDimension(cmdMoveDown, buttonSize);
		cmdMoveDown.setFocusable(false);
		UITools.setToolbarButtonForAction(cmdMoveDown, PebAction.ActionMoveDownInTree);
		cmdMoveDown.addActionListener(listener);
		this.pnlCmds.add(cmdexpand,
				new GridBagConstraints(gridxIndex++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 1, 0, 1), 0, 0));
		this.pnlCmds.add(cmdcollapse,
				new GridBagConstraints(gridxIndex++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 1, 0, 1), 0, 0));
		this.pnlCmds.add(cmdMoveUp,
				new GridBagConstraints(gridxIndex++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 1, 0, 1), 0, 0));
		this.pnlCmds.add(cmdMoveDown,
				new GridBagConstraints(gridxIndex++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 1, 0, 1), 0, 0));
		this.pnlCmds.add(cmdShowTitle,
				new GridBagConstraints(gridxIndex++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 1, 0, 1), 0, 0));
		// il faut borner la hauteur
		JComponent box = Box.createHorizontalBox();
		box.setMinimumSize(new Dimension(2, 2));
		// Filler column with weightx 2.0 against the label's 1.0, so it takes two thirds of the
		// spare width and pushes the label, anchored east, and the combo to the right.
		this.pnlCmds.add(box,
				new GridBagConstraints(gridxIndex++, 0, 1, 1, 2.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		JLabel titleLabel = new JLabel(Messages.getString("Tree.Filter"));
		this.pnlCmds.add(titleLabel,
				new GridBagConstraints(gridxIndex++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
						GridBagConstraints.NONE, INSETS_2, 0, 0));

		// The null entry comes first, so the combo opens with no position selected; the renderer
		// draws it as a blank row.
		final ArrayList<Position> lstPosition = new ArrayList<>();
		lstPosition.add(null);
		lstPosition.add(Position.BOTTOM);
		lstPosition.add(Position.TOP);
		lstPosition.add(Position.SIDE);
		lstPosition.add(Position.INSIDE);
		lstPosition.add(Position.UNDEFINED);

		JComboBox roleCombo = new JComboBox(lstPosition.toArray());
		roleCombo.setEnabled(true);
		roleCombo.addActionListener(listener);
		// Each change of selection sends ActionEnergyStructureFilter2 to the shared listener.
		roleCombo.setActionCommand(PebAction.ActionEnergyStructureFilter2.getCommand());
		roleCombo.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof Position) {
					Position pos = (Position) value;
					// The value of pos.toString() serves as the message key for the text shown.
					setText(Messages.getString(pos.toString()));
				} else {
					// A space instead of empty text keeps the null entry at full row height.
					setText(" ");
				}
				return this;
			}

		});
		this.pnlCmds.add(roleCombo, new GridBagConstraints(gridxIndex++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 4, 0));
	}

	/**
	 * 
	 * @return le modele de Tree
	 */
	public DefaultTreeModel getModel() {
		// The cast assumes the tree holds a DefaultTreeModel; getPathFor additionally checks for
		// the EnergyTreeModel subtype.
		return (DefaultTreeModel) energyTree.getModel();
	}

	/**
	 * renvoit le premier abstractElement contenu dans un Treepath (si
	 * possible...)
	 * 
	 * @return
	 */
	public AbstractElement getSelectedEnergyObject() {
		// getSelectionPath gives only the first path of a multi-selection, so only one node is
		// examined.
		TreePath treePath = energyTree.getSelectionModel().getSelectionPath();
		Object uo = null;
		if (treePath != null) {
			uo = treePath.getLastPathComponent();
			if (uo != null) {
				// EnergyTreeNode is tried before ETNSystem; any other node type, or an empty
				// selection, yields null.
				if (uo instanceof EnergyTreeNode) {
					return ((EnergyTreeNode) uo).getEnergyObject();
				} else {
					if (uo instanceof ETNSystem) {
						return ((ETNSystem) uo).getSystem();
					}
				}
			}
		}
		return null;
	}

	/**
	 * renvoit la liste des Abstract Element selectionnes dans la tree (hors
	 * logique de path)
	 * 
	 * @return la liste des Abstract Element selectionnes dans la tree
	 */
	public AbstractElement[] getSelectedEnergyObjects() {
		TreePath[] treePaths = energyTree.getSelectionModel().getSelectionPaths();
		AbstractElement[] lst;
		if (treePaths != null) {
			// One slot per selected path; slots for paths that end in another node type stay null,
			// so callers such as updateButtons must accept null entries.
			lst = new AbstractElement[treePaths.length];
			for (int i = 0; i < lst.length; i++) {
				if (treePaths[i].getLastPathComponent() instanceof EnergyTreeNode) {
					lst[i] = ((EnergyTreeNode) treePaths[i].getLastPathComponent()).getEnergyObject();
				}
			}
		} else {
			// With no selection the result is an empty array, never null.
			lst = new AbstractElement[0];
		}

		return lst;
	}

	public void updateBuilding(Building building) {
		energyTree.updateBuilding(building);
	}

	public void updateProject(Project p) {
		// The optimization state takes precedence over the nightly-build colour; otherwise the
		// look-and-feel's Tree.background is restored, which undoes either of the other colours.
		if (Swapper.getInstance().getState() == Swapper.OptimizationState.OPTIMIZATION_STATE) {
			energyTree.setBackground(EnergyStructureTreeCellRenderer.OPTIMIZATION_STATE_TREE_BACKGROUND_COLOR);
		} else {
			if (GlobalValues.isNightlyBuild) {
				// FIXME : C'est un poil ugly...
				energyTree.setBackground(EnergyStructureTreeCellRenderer.NIGHTLY_BUILD_TREE_BACKGROUND_COLOR);
			} else {
				energyTree.setBackground(UIManager.getColor("Tree.background"));
			}
		}
		// The background is set before the tree is updated from the project.
		energyTree.updateProject(p);
	}

	public void reset() {
		energyTree.clear();
	}

	/**
	 * @return Renvoi la liste des AbstractElement des noeuds selectionnes.
	 */
	public List getPath() {
		// Unlike getSelectedEnergyObjects, nodes of other types are skipped rather than left as
		// null, so the list may be shorter than the selection.
		TreePath[] treePaths = energyTree.getSelectionModel().getSelectionPaths();
		List lst = new ArrayList();
		if (treePaths != null) {
			for (int i = 0; i < treePaths.length; i++) {
				if (treePaths[i].getLastPathComponent() instanceof EnergyTreeNode) {
					lst.add(((EnergyTreeNode) treePaths[i].getLastPathComponent()).getEnergyObject());
				}
			}
		}
		return lst;
	}

	/**
	 * @return Renvoi le chemin pour naviguer jusqu'au AbstractElement
	 *         recherche. ordonne.
	 */
	public List getPathFor(Object ae) {
		List lst = new ArrayList();

		DefaultTreeModel model = (DefaultTreeModel) energyTree.getModel();
		// If the model is not an EnergyTreeModel, or no node holds ae, the list comes back empty.
		if (model instanceof EnergyTreeModel) {
			EnergyTreeModel emodel = (EnergyTreeModel) model;
			DefaultMutableTreeNode node = emodel.getNodeForAbstractElement(ae);
			if (node != null) {
				TreeNode[] nodes = node.getPath();
				if (nodes != null) {
					for (int i = 0; i < nodes.length; i++) {
						if (nodes[i] instanceof EnergyTreeNode) {
							// Each element is inserted at index 0, so the list runs from the
							// searched element back to the root: nodes root, building, paroi give
							// [paroi, building, root]; levels that are not EnergyTreeNode are
							// skipped.
							lst.add(0, ((EnergyTreeNode) nodes[i]).getEnergyObject());
						}
					}
				}
			}
		}
		return lst;
	}

	public EnergyTree getEnergyTree() {
		return energyTree;
	}

	public boolean isShowTypeInTitle() {
		return showTypeInTitle;
	}

	public void setShowTypeInTitle(boolean showTypeInTitle) {
		this.showTypeInTitle = showTypeInTitle;
	}

	public void ensureNodeSelectedFor(final AbstractElement elem) {

		// Ensure tree selection is updated in Event Dispatch Thread
		SwingUtil.invokeInDispatchThreadIfNeeded(() -> {
			// GuiContext picks the first node showing elem, and selecting it goes through
			// treePathChanged with a one-path array.
			EnergyTreeNode node = GuiContext.instance().getFirstEnergyTreeNode(elem);
			if (node != null) {
				energyTree.treePathChanged(new TreePath[] { new TreePath(node.getPath()) });
			} else {
				// When no node shows elem, a NullAbstractElement with no editor contexts is sent
				// for display.
				RequestDisplayHandler.getInstance().requestDisplay(new NullAbstractElement(), new EditorContext[0]);
			}
		});
	}

	public void updateButtons() {

		// Starts from the buttons' current state, so an empty selection leaves both buttons as
		// they were.
		boolean upDownEnabled = cmdMoveUp.isEnabled();

		// first check if the selected elements are the step to change (ie
		// paroi... but no paroi type group !)
		AbstractElement[] selection = getSelectedEnergyObjects();
		if (selection.length == 1) {
			upDownEnabled = isMoveableInTree(selection[0]);
		} else if (selection.length > 1) {
			// With several selected paths, moving is allowed only if every one resolves to the
			// same moveable object as the first, compared by reference. Two nodes showing one
			// paroi enable the buttons, while two different elements disable them. The loop starts
			// at 0, so the first entry is compared with itself.
			if (isMoveableInTree(selection[0])) {
				IMoveable element = (IMoveable) selection[0];
				for (int i = 0; i < selection.length; i++) {
					if (selection[i] != element) {
						upDownEnabled = false;
						break;
					} else {
						upDownEnabled = true;
					}
				}
			}
		}
		// The up and down buttons always share one state.
		cmdMoveUp.setEnabled(upDownEnabled);
		cmdMoveDown.setEnabled(upDownEnabled);
	}

	private boolean isMoveableInTree(AbstractElement ae) {
		// A null or non-IMoveable element gives false, and ParoiTypeGroup instances are refused
		// even when they are IMoveable.
		if (ae instanceof IMoveable) {
			// FIXME: revoir cette exclusion
			return (!(ae instanceof ParoiTypeGroup));
		}
		return false;
	}
}
