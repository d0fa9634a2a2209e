package com.quasara.peb.ui.swing.administrative.document.bim.model;

import com.quasara.peb.logic.administrative.document.xml.BIM.AbstractBimImportElement;
import com.quasara.peb.ui.swing.administrative.document.bim.BimMutableTreeNode;
import com.quasara.peb.util.Messages;

/**
 * {@link BimTreeTableChangeModel} is a simple {@link AbstractTreeTableModel} for imported BIM models to select for each BIM element to change, if it should
 * be changed.
 * 
 *
 */
public class BimTreeTableChangeModel extends BimTreeTableModel{

  public BimTreeTableChangeModel(BimMutableTreeNode root) {
    super(root);
  }

  /**
   * Ordinal is the column index in getValueAt: 0 name, 1 new value from getBimValue, 2 old value
   * from getBimValueOld.
   */
  public enum COLUMN {
      NAME(Messages.getString("bim.table.name")), 
      NEW_VALUE(Messages.getString("bim.table.new.value")),
      OLD_VALUE(Messages.getString("bim.table.old.value"));
        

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
    // Indexes outside 0..2 have no header, so null is returned.
    if (column < 0 || column >= COLUMN.values().length) {
      return null;
    }
    else {
      return COLUMN.values()[column].getName();
    }
  }

  /**
   * There is no isCellEditable override here, so every cell stays read-only as inherited from
   * AbstractTreeTableModel.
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
      case 2:
        value = element.getBimValueOld();
        break;
      default:
        value = null;
        break;
    }

    return value;
  }
}
