/*
 * Callback interface that receives an array of tree paths through treePathChanged.
 */
package com.quasara.peb.ui.swing.tree;

import javax.swing.tree.TreePath;

public interface TreePathChangeListener {

	void treePathChanged(TreePath[] paths);

}
