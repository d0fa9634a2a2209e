/*
 * Keeps one shared Swing tree model for the energy structure, created eagerly with no root so a
 * root can be set later. It also finds the tree node of a model element by asking the root for its
 * first matching node, but only when the root is a BaseTreeNode.
 */
package com.quasara.peb.ui.swing.tree;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.ui.swing.tree.node.BaseTreeNode;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The single model of the energy structure tree. The tree nodes report their child changes to it
 * through {@link #instance()}.
 */
@SuppressWarnings("serial")
public class EnergyTreeModel extends DefaultTreeModel {

	private static final EnergyTreeModel INSTANCE = new EnergyTreeModel();

	private EnergyTreeModel() {
		super(null);
	}

	public static EnergyTreeModel instance() {
		return INSTANCE;
	}

	/**
	 * @return the first node, depth first, holding the element itself, or null
	 */
	public DefaultMutableTreeNode getNodeForAbstractElement(final Object ae) {
		// Returns null when no BaseTreeNode root is set yet, and when the argument is not an
		// AbstractElement, null included.
		if (getRoot() instanceof BaseTreeNode root && ae instanceof AbstractElement element) {
			return root.getFirstTreeNode(element);
		}
		return null;
	}
}
