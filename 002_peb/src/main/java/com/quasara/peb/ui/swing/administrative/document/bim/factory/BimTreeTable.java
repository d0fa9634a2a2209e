package com.quasara.peb.ui.swing.administrative.document.bim.factory;

import com.quasara.peb.logic.administrative.document.xml.BIM.BimTreeNodeData;
import com.quasara.peb.model.composite.TreeNode;
import com.quasara.peb.ui.swing.administrative.document.bim.BimMutableTreeNode;
import com.quasara.peb.ui.swing.administrative.document.bim.model.BimTreeTableModel;
import com.quasara.peb.ui.swing.component.tree.PebTreeTable;
import com.quasara.peb.ui.swing.component.tree.TreeNodeMapper;

import java.awt.Dimension;

import org.jdesktop.swingx.JXTreeTable;

/**
 * {@link BimTreeTable} is an abstract class for {@link JXTreeTable}'s for imported BIM models.
 *
 */
public abstract class BimTreeTable {

  /**
   *  Creates a tree table for the given BIM model with checkboxes to select the profile elements to
   * be added/deleted/changed
   *
   */
  public JXTreeTable createCheckboxTreeTable(TreeNode<BimTreeNodeData> bimImportmodelTree) {

    // nodes for the treetable structure
    BimMutableTreeNode bimImportGuiTreeRootNode = TreeNodeMapper.getInstance()
        .map(bimImportmodelTree, BimMutableTreeNode.class);

    // The model is built from the mapped root, so models only ever see BimMutableTreeNode
    // instances, never the original TreeNode.
    BimTreeTableModel jxTreeTabelModel = createTreeTableModel(bimImportGuiTreeRootNode);

    JXTreeTable treeTable = createTreeTable(jxTreeTabelModel);

    // Widths are set after the table exists, because columns are looked up by header name in the
    // created table.
    setColumnWidths(treeTable);

    // Runs last, once the table and its columns are in place; the base class adds no listeners.
    addMouseListeners(treeTable);

    return treeTable;
  }

  protected void addMouseListeners(JXTreeTable treeTable) {
    // do nothing
    // overwrite in subclass
  }

  protected JXTreeTable createTreeTable(BimTreeTableModel jxTreeTabelModel) {
    return new PebTreeTable(jxTreeTabelModel, getPreferredSize());
  }

  protected Dimension getPreferredSize() {
    // Default preferred size of 640 by 400.
    return new Dimension(640, 400);
  }

  protected abstract BimTreeTableModel createTreeTableModel(BimMutableTreeNode rootNode);

  protected abstract void setColumnWidths(JXTreeTable treeTable);
}
