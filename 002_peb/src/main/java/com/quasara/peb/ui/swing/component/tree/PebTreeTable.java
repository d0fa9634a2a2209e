/*
 * Builds a JXTreeTable that shows the root, renders nodes as tri-state checkboxes, toggles them on
 * click, optionally sets its viewport size and starts fully expanded.
 */
package com.quasara.peb.ui.swing.component.tree;

import java.awt.Dimension;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

public class PebTreeTable extends JXTreeTable {

    public PebTreeTable(TreeTableModel treeTableModel, Dimension preferredSize) {
        super(treeTableModel);
        setRootVisible(true);
        setTreeCellRenderer(new CheckBoxTreeCellRenderer());
        addMouseListener(new CheckBoxTreeTableMouseListener());

        if (preferredSize != null) {
            setPreferredScrollableViewportSize(preferredSize);
        }
        setFillsViewportHeight(true);

        expandAll();
    }

    protected void addMouseListeners() {
        // Intentionally empty; the mouse listener is added in the constructor
    }

}
