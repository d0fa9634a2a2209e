package com.quasara.peb.ui.swing.administrative.document.bim.factory;

import com.quasara.peb.ui.swing.administrative.document.bim.BimMutableTreeNode;
import com.quasara.peb.ui.swing.administrative.document.bim.model.BimTreeTableDeleteModel;
import com.quasara.peb.ui.swing.administrative.document.bim.model.BimTreeTableModel;

import org.jdesktop.swingx.JXTreeTable;

/**
 * {@link BimTreeTableDelete} is a {@link JXTreeTable} for imported BIM models to select for each BIM element to delete, if it should
 * be deleted.
 *
 */
public class BimTreeTableDelete extends BimTreeTable {

  @Override
  protected BimTreeTableModel createTreeTableModel(BimMutableTreeNode rootNode) {
    return new BimTreeTableDeleteModel(rootNode);
  }

  @Override
  protected void setColumnWidths(JXTreeTable treeTable) {
    // Columns are found by localized header text, as the model names them. The name column gets
    // 140 and the value column 60.
    treeTable.getColumn(BimTreeTableDeleteModel.COLUMN.NAME.getName()).setPreferredWidth(140);
    treeTable.getColumn(BimTreeTableDeleteModel.COLUMN.TO_DELETE_VALUE.getName())
        .setPreferredWidth(60);
  }
}
