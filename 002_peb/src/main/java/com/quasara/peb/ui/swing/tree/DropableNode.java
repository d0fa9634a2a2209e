/*
 * Contract for tree nodes that decide whether another tree node may be dropped onto them.
 */
package com.quasara.peb.ui.swing.tree;

import javax.swing.tree.TreeNode;

public interface DropableNode {
	boolean canAccept(TreeNode node);
}
