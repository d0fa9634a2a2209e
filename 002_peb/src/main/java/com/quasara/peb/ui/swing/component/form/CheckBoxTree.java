/*
 * Check state is kept outside the tree nodes, in the checked set, and text colours in a map, both
 * keyed by node identity. isChecked derives a group's state from its items, while setChecked
 * writes a whole subtree. setData builds group nodes under a hidden root, the mouse listener
 * toggles the clicked subtree, and CheckRenderer reads both structures on every paint. setData
 * only appends groups, so clear must run before loading other data.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.libraries.ITranslatedEntity;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree of check boxes. The data is a vector of groups; each group is a vector whose first element
 * is the group label and whose other elements are the items; all start checked. Clicking a node
 * checks or unchecks it with all its descendants and fires the "selected" property change; a group
 * shows checked when all its items are.
 */
@SuppressWarnings("serial")
public class CheckBoxTree extends JPanel {

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	/** Exposed for the callers listening to its selection. */
	public final JTree tree = new JTree(model);
	/**
	 * Holds group nodes as well as items, but only leaves decide what isChecked reports.
	 */
	private final Set<DefaultMutableTreeNode> checked = new HashSet<>();
	/**
	 * Nodes absent from the map are drawn in the tree's foreground colour.
	 */
	private final Map<DefaultMutableTreeNode, Color> colors = new HashMap<>();

	public CheckBoxTree() {
		super(new BorderLayout());
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new CheckRenderer());
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				// A click anywhere on a node's row toggles it, not only on the box. A null path
				// means the click hit no node.
				final TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path != null) {
					final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
					// Takes the opposite of the shown state, so a partly checked group, which
					// shows unchecked, becomes fully checked.
					final boolean value = !isChecked(node);
					setChecked(node, value);
					tree.repaint();
					// The old and new values always differ, so the event is always delivered.
					firePropertyChange("selected", !value, value);
				}
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	public void clear() {
		root.removeAllChildren();
		checked.clear();
		colors.clear();
		// reload tells the JTree that the structure changed, so the removed nodes stop showing.
		model.reload();
	}

	public void setData(final Vector<?> data) {
		for (final Object group : data) {
			// Each group must be a Vector, or a ClassCastException is thrown. An empty group makes
			// firstElement throw NoSuchElementException.
			final Vector<?> items = (Vector<?>) group;
			final DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(items.firstElement());
			for (int i = 1; i < items.size(); i++) {
				// false: item nodes may not get children.
				groupNode.add(new DefaultMutableTreeNode(items.get(i), false));
			}
			root.add(groupNode);
			// Checks the group and every one of its items, so everything starts checked.
			setChecked(groupNode, true);
		}
		model.reload();
		// getRowCount grows as groups expand, so the loop also reaches the item rows inserted
		// below each group.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
	}

	/**
	 * @return the items of the checked leaves, in tree order
	 */
	@SuppressWarnings("unchecked")
	public <T> Collection<T> getSelectedObject() {
		final List<T> result = new ArrayList<>();
		final Enumeration<?> nodes = root.depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			// Skips the root and its direct children, the groups, so only items are returned, and
			// a group without items is never returned. The enumeration is postorder, but items
			// still come in tree order because each group's items precede those of the next group.
			if (node.getParent() != root && node != root && checked.contains(node)) {
				result.add((T) node.getUserObject());
			}
		}
		return result;
	}

	/**
	 * Checks or unchecks the nodes, groups or items, holding one of the objects.
	 */
	public void setSelected(final Collection<?> objects, final boolean value) {
		// A group matches when its label equals one of the objects, and setChecked then covers all
		// its items too.
		for (final DefaultMutableTreeNode node : nodesHolding(objects)) {
			setChecked(node, value);
		}
		tree.repaint();
	}

	/**
	 * Draws the texts of the nodes holding one of the objects in the color.
	 */
	public void setColor(final Collection<?> objects, final Color color) {
		for (final DefaultMutableTreeNode node : nodesHolding(objects)) {
			colors.put(node, color);
		}
		tree.repaint();
	}

	private List<DefaultMutableTreeNode> nodesHolding(final Collection<?> objects) {
		final List<DefaultMutableTreeNode> result = new ArrayList<>();
		final Enumeration<?> nodes = root.depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			// contains uses equals, so every node whose user object equals one of the objects
			// matches, possibly several.
			if (node != root && objects.contains(node.getUserObject())) {
				result.add(node);
			}
		}
		return result;
	}

	private boolean isChecked(final DefaultMutableTreeNode node) {
		// A group with no items is a leaf, so it answers from its own entry in checked.
		if (node.isLeaf()) {
			return checked.contains(node);
		}
		// For example, a group with item A checked and item B unchecked reports false and shows
		// unchecked.
		for (int i = 0; i < node.getChildCount(); i++) {
			if (!isChecked((DefaultMutableTreeNode) node.getChildAt(i))) {
				return false;
			}
		}
		return true;
	}

	private void setChecked(final DefaultMutableTreeNode node, final boolean value) {
		if (value) {
			checked.add(node);
		} else {
			checked.remove(node);
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			setChecked((DefaultMutableTreeNode) node.getChildAt(i), value);
		}
	}

	private class CheckRenderer implements TreeCellRenderer {
		private final JCheckBox box = new JCheckBox();

		@Override
		public Component getTreeCellRendererComponent(final JTree t, final Object value, final boolean selected, final boolean expanded,
				final boolean leaf, final int row, final boolean hasFocus) {
			// The single check box is reused for every row, so text, state and colour are set on
			// each call.
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			box.setText(label(node.getUserObject()));
			box.setSelected(isChecked(node));
			box.setOpaque(false);
			box.setForeground(colors.getOrDefault(node, t.getForeground()));
			return box;
		}

		/**
		 * A library item by its name, as the library views show it (its reference name in the user's
		 * language); anything else, or an item without a name, by its text.
		 */
		private String label(final Object object) {
			final String name = object instanceof ITranslatedEntity item ? item.getReferenceName() : null;
			return name != null ? name : String.valueOf(object);
		}
	}
}
