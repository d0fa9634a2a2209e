package com.quasara.peb.ui.swing.administrative.document.bim.factory;

import com.quasara.peb.ui.swing.administrative.document.bim.BimMutableTreeNode;
import com.quasara.peb.ui.swing.administrative.document.bim.model.BimTreeTableChangeModel;
import com.quasara.peb.ui.swing.administrative.document.bim.model.BimTreeTableModel;

import org.jdesktop.swingx.JXTreeTable;

/**
 * {@link BimTreeTableChange} is a {@link JXTreeTable} for imported BIM models to select for each BIM element to change, if it should
 * be changed.
 *
 */
public class BimTreeTableChange extends BimTreeTable {

  @Override
  protected BimTreeTableModel createTreeTableModel(BimMutableTreeNode rootNode) {
    return new BimTreeTableChangeModel(rootNode);
  }

  @Override
  protected void setColumnWidths(JXTreeTable treeTable) {
    // Columns are found by their localized header text, so these names must match the model's
    // getColumnName. The name column gets 140, both value columns 60.
    treeTable.getColumn(BimTreeTableChangeModel.COLUMN.NAME.getName()).setPreferredWidth(140);
    treeTable.getColumn(BimTreeTableChangeModel.COLUMN.NEW_VALUE.getName()).setPreferredWidth(60);
    treeTable.getColumn(BimTreeTableChangeModel.COLUMN.OLD_VALUE.getName()).setPreferredWidth(60);
  }
}
