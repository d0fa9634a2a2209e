/*
 * A DataFlavor with TreeNode as its representation class and "BaseTreeNode" as its name, offered
 * by TreeTransferable.
 */
package com.quasara.peb.ui.swing.tree;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreeNode;

public class TreeNodeFlavor extends DataFlavor {

	public TreeNodeFlavor() {
		super(TreeNode.class, "BaseTreeNode");// NON-NLS-1$
	}
}
