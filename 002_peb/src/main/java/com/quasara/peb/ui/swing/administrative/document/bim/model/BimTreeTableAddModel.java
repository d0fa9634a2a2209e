package com.quasara.peb.ui.swing.administrative.document.bim.model;

import com.quasara.peb.logic.administrative.document.xml.BIM.AbstractBimImportElement;
import com.quasara.peb.logic.administrative.document.xml.BIM.BimImportModel;
import com.quasara.peb.logic.administrative.document.xml.BIM.BimLibraryLinkElement;
import com.quasara.peb.ui.swing.administrative.document.bim.BimMutableTreeNode;
import com.quasara.peb.util.Messages;

/**
 * {@link BimTreeTableAddModel} is a simple {@link AbstractTreeTableModel} for imported BIM models to select for each BIM element to
 * add, if it should be added as Profile element or as Profile and Library.
 * 
 *
 */
public class BimTreeTableAddModel extends BimTreeTableModel {

  private final boolean isDatabaseConnected;

  public BimTreeTableAddModel(BimMutableTreeNode root, boolean isDatabaseConnected) {
    super(root);
    this.isDatabaseConnected = isDatabaseConnected;
  }

  /**
   * Ordinal is the column index used by getValueAt, isCellEditable and setValueAt: 0 name, 1
   * value, 2 library. LIBRARY must stay last, because getColumnCount drops the last column when no
   * database is connected.
   */
  public enum COLUMN {
    NAME(Messages.getString("bim.table.name")),
    VALUE(Messages.getString("bim.table.value")),
    LIBRARY(Messages.getString("bim.table.create.library.element"));

    private final String name;

    private COLUMN(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }

  public int getColumnCount() {
    // For example, connected gives 3 columns; not connected gives 2, which hides the library
    // column.
    if(isDatabaseConnected) {
      return COLUMN.values().length;
    }
    else {
      return COLUMN.values().length - 1;
    }
  }

  public String getColumnName(int column) {
    // Returns null outside 0..2. Index 2 still has a name when not connected, even though the
    // table does not show it.
    if (column < 0 || column >= COLUMN.values().length) {
      return null;
    }
    else {
      return COLUMN.values()[column].getName();
    }
  }

  public Object getValueAt(Object node, int column) {
    Object value;

    // Gets the Object of the abstract bim element for the given node(row). Then extracts the
    // requested values depending on the column
    AbstractBimImportElement element = ((BimMutableTreeNode) node).getUserObject().getElement();
    switch (column) {
      case 0:
        value = element.getBimName();
        break;
      case 1:
        value = element.getBimValue();
        break;
      case 2:
        // The library cell holds the link element object itself, not text. setValueAt stores it
        // back the same way.
        value = element.getLibraryLinkElement();
        break;
      default:
        value = null;
        break;
    }

    return value;
  }

  public boolean isCellEditable(Object node, int column) {
    // Only the library cell can be edited, and only if a database is connected and the element may
    // be imported into the library.
    if (column == 2 && isTreeItemLibraryCheckboxToBeShown((BimMutableTreeNode) node)) {
      return true;
    }
    else {
      return false;
    }
  }

  private boolean isTreeItemLibraryCheckboxToBeShown(BimMutableTreeNode node) {
    boolean allowedForLibraryImport = BimImportModel.getInstance().isAllowedForLibraryImport(node.getUserObject().getElement().getAbstractElement());

    return isDatabaseConnected && allowedForLibraryImport;
  }

  /**
   * Overwrite setValueAt method to set the new value after editing a cell. In our case we only
   * allow editing of the library column, which is column #2 according to the
   * {@link COLUMN} enum
   */
  public void setValueAt(Object value, Object node, int column) {

    // Edits to other columns are ignored. A value that is not a BimLibraryLinkElement fails the
    // cast below.
    if (column == 2) { // only allow updates of the library column, which should be only the
                       // checkboxes

      // Selects the bim element for the given node(row) and updates its
      // BimLibraryLinkElement
      AbstractBimImportElement element = ((BimMutableTreeNode) node).getUserObject().getElement();
      BimLibraryLinkElement libraryLinkElement = (BimLibraryLinkElement) value;
      element.setLibraryLinkElement(libraryLinkElement);
    }
  }

}
