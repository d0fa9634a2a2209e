package com.quasara.peb.ui.swing.administrative.document.bim.factory;

import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.ui.swing.administrative.document.bim.BimMutableTreeNode;
import com.quasara.peb.ui.swing.administrative.document.bim.BimTreeTableSelectabilityHandler;
import com.quasara.peb.ui.swing.administrative.document.bim.BimTreeTableSelectabilityListener;
import com.quasara.peb.ui.swing.administrative.document.bim.component.BimJXTreeTableAdd;
import com.quasara.peb.ui.swing.administrative.document.bim.model.BimTreeTableAddModel;
import com.quasara.peb.ui.swing.administrative.document.bim.model.BimTreeTableModel;

import org.jdesktop.swingx.JXTreeTable;

/**
 * {@link BimTreeTableAdd} is a {@link JXTreeTable} for imported BIM models to select for each BIM element to add, if it should be
 * added as Profile element or as Profile and Library.
 *
 */
public class BimTreeTableAdd extends BimTreeTable{

  private boolean isDatabaseConnected;
  private BimTreeTableSelectabilityHandler checkboxSelectabilityHandler;

  public BimTreeTableAdd(){
    super();
    // The connection state is read once, here. Tables built later by this instance keep the
    // library column, or leave it out, based on this value.
    isDatabaseConnected = DatabaseServices.getInstance().isConnected();
    checkboxSelectabilityHandler = new BimTreeTableSelectabilityHandler();
  }
  
  @Override
  protected BimTreeTableModel createTreeTableModel(BimMutableTreeNode rootNode) {
    return new BimTreeTableAddModel( rootNode, isDatabaseConnected);
  }

  @Override
  protected JXTreeTable createTreeTable(BimTreeTableModel jxTreeTabelModel) {

    // The selectability pass uses the model root, not the table, so it covers every node,
    // including collapsed ones.
    JXTreeTable jxTreeTable = new BimJXTreeTableAdd(jxTreeTabelModel, getPreferredSize());
    
    // Update highlighting of checkbox and library columns for all nodes after creating the tree table
    checkboxSelectabilityHandler.updateSelectabilityForNodeAndDescendants(jxTreeTabelModel.getRoot());

    return jxTreeTable;
  }

  @Override
  protected void addMouseListeners(JXTreeTable treeTable) {
    // Add mouse-listener to the treetable which determines checkbox-highlighting and -collapsablitliy during selection end deselection
    treeTable.addMouseListener(new BimTreeTableSelectabilityListener());
  }

  @Override
  protected void setColumnWidths(JXTreeTable treeTable) {
    treeTable.getColumn(BimTreeTableAddModel.COLUMN.NAME.getName()).setPreferredWidth(140);
    treeTable.getColumn(BimTreeTableAddModel.COLUMN.VALUE.getName()).setPreferredWidth(60);
    // The library column exists only when connected, since the model then reports one column
    // fewer. Looking it up by name otherwise would find no such column.
    if(isDatabaseConnected) {
      treeTable.getColumn(BimTreeTableAddModel.COLUMN.LIBRARY.getName()).setPreferredWidth(60);
    }
  }
}
