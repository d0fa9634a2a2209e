package com.quasara.peb.ui.swing.administrative.document.bim.model;

import com.quasara.peb.logic.administrative.document.xml.BIM.AbstractBimImportElement;
import com.quasara.peb.ui.swing.administrative.document.bim.BimMutableTreeNode;
import com.quasara.peb.util.Messages;

/**
 * {@link BimTreeTableDeleteModel} is a simple {@link AbstractTreeTableModel} for imported BIM models to select for each BIM element to delete, if it should be deleted.
 * 
 *
 */
public class BimTreeTableDeleteModel extends BimTreeTableModel {

  public BimTreeTableDeleteModel(BimMutableTreeNode root) {
    super(root);
  }

  /**
   * Ordinal is the column index in getValueAt: 0 name, 1 the value to delete, read from
   * getBimValue.
   */
  public enum COLUMN {
      NAME(Messages.getString("bim.table.name")),
      TO_DELETE_VALUE(Messages.getString("bim.table.to.delete.value"));

      private final String name;

      private COLUMN(String name) {
        this.name = name;
      }

      public String getName() {
        return name;
      }
    }

  public int getColumnCount() {
    return COLUMN.values().length;
  }

  public String getColumnName(int column) {
    // Indexes outside 0..1 have no header, so null is returned.
    if (column < 0 || column >= COLUMN.values().length) {
      return null;
    }
    else {
      return COLUMN.values()[column].getName();
    }
  }

  /**
   * Any column past 1 yields null. Editing is inherited, so every cell is read-only.
   */
  public Object getValueAt(Object node, int column) {
    String value;

    //Gets the Object of the abstract bim element for the given node(row). Then extracts the requested values depending on the column
    AbstractBimImportElement element = ((BimMutableTreeNode) node).getUserObject().getElement();
    switch (column) {
      case 0:
        value = element.getBimName();
        break;
      case 1:
        value = element.getBimValue();
        break;
      default:
        value = null;
        break;
    }

    return value;
  }
}
