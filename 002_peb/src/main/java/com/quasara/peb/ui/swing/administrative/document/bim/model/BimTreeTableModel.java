package com.quasara.peb.ui.swing.administrative.document.bim.model;

import com.quasara.peb.ui.swing.administrative.document.bim.BimMutableTreeNode;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * {@link BimTreeTableModel} is a simple {@link AbstractTreeTableModel} for imported BIM models to select for each BIM element to
 * be assigned by specific actions.
 * 
 *
 */
public abstract class BimTreeTableModel extends AbstractTreeTableModel {

  
    /**
     * The root and every node passed in must be BimMutableTreeNode, because each method below
     * casts to it. Any other node type throws ClassCastException.
     */
    protected BimTreeTableModel(BimMutableTreeNode root) {
        super(root);
    }

    @Override
    public BimMutableTreeNode getChild(Object parent, int index) {
      return (BimMutableTreeNode)((BimMutableTreeNode)parent).getChildAt(index);
    }

    public int getChildCount(Object parent) {
      return ((BimMutableTreeNode)parent).getChildCount();
    }

    public int getIndexOfChild(Object parent, Object child) {
      return ((BimMutableTreeNode)parent).getIndex((BimMutableTreeNode)child);
    }

    public boolean isLeaf(Object node) {
      return (((BimMutableTreeNode)node).isLeaf());
    }
    
    /**
     * The narrowed return type lets subclasses and factories use the root without casting.
     */
    @Override
    public BimMutableTreeNode getRoot() {
      return (BimMutableTreeNode) super.getRoot();
    }
    
}
