/*
 * Tree node whose user object is always read back as BimTreeNodeData, so any other user object
 * type fails with a ClassCastException when read. toString gives a one-line debug summary of the
 * element class, name and selection flags, or an empty string when no data is set.
 */
package com.quasara.peb.ui.swing.administrative.document.bim;

import com.quasara.peb.logic.administrative.document.xml.BIM.BimTreeNodeData;

import javax.swing.tree.DefaultMutableTreeNode;

public class BimMutableTreeNode extends DefaultMutableTreeNode {

    @Override
    public BimTreeNodeData getUserObject() {
        return (BimTreeNodeData)super.getUserObject();
    }

    @Override
    public String toString() {
        BimTreeNodeData userObject = getUserObject();

        if (userObject == null) {
            return "";
        }

        return String.format("element: [%s], name: [%s], selectionState: [%s], selectable: [%s]",
            userObject.getElement().getClass().getSimpleName(), userObject.getName(),
            userObject.getSelectionState(), userObject.isSelectable());
    }
}
