/*
 * Reapplies the selectability rules to the whole BIM tree after a checkbox click in the first
 * column of a JXTreeTable. The event source is cast to JXTreeTable and the model root to
 * BimMutableTreeNode.
 */
package com.quasara.peb.ui.swing.administrative.document.bim;

import com.quasara.peb.ui.swing.component.tree.CheckBoxTreeCheckboxClickHelper;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.jdesktop.swingx.JXTreeTable;

public class BimTreeTableSelectabilityListener extends MouseAdapter {

    private CheckBoxTreeCheckboxClickHelper clickHelper =
        new CheckBoxTreeCheckboxClickHelper();
    private BimTreeTableSelectabilityHandler checkboxSelectabilityHandler =
        new BimTreeTableSelectabilityHandler();

    @Override
    public void mouseClicked(MouseEvent e) {
        JXTreeTable treeTable = (JXTreeTable) e.getSource();
        int row = treeTable.rowAtPoint(e.getPoint());
        int col = treeTable.columnAtPoint(e.getPoint());
        boolean checkboxClicked = clickHelper.isCheckboxClicked(e, treeTable, row, col);
        // rowAtPoint returns -1 for points outside any row, so those clicks are ignored, as are
        // clicks outside column 0.
        if (row >= 0 && col == 0 && checkboxClicked) {
            updateSelectabilityForTreeNodes(treeTable);
        }
    }

    /**
     * Starts from the model root rather than the clicked node, so every branch is re-evaluated.
     */
    private void updateSelectabilityForTreeNodes(JXTreeTable treeTable) {
        BimMutableTreeNode root = (BimMutableTreeNode) treeTable.getTreeTableModel()
            .getRoot();
        checkboxSelectabilityHandler.updateSelectabilityForNodeAndDescendants(root);
    }
}
