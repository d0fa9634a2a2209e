/*
 * Callback that TreeNodeAdditionHandler invokes with each node it is notified about.
 */
package com.quasara.peb.ui.swing.tree;

import javax.swing.tree.MutableTreeNode;

public interface TreeNodeAdditionListener {

	void treeNodeAdded(MutableTreeNode tn);

}
