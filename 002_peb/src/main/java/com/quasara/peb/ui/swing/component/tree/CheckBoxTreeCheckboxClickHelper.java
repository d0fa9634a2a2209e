package com.quasara.peb.ui.swing.component.tree;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.JXTreeTable;

/**
 * Helper class for determining whether a click was inside the checkbox
 * within a JXTreeTable cell renderer component.
 */
public class CheckBoxTreeCheckboxClickHelper {

    /**
     * True only when the click lands on the checkbox of a CheckBoxTreeCellRenderer. The renderer
     * panel has no bounds of its own outside painting, so it is sized and laid out here before the
     * checkbox bounds are read.
     */
    public boolean isCheckboxClicked(MouseEvent e, JXTreeTable treeTable, int row, int col) {
        // Get the renderer of the clicked cell
        TableCellRenderer tableCellRenderer = treeTable.getCellRenderer(row, col);
        // In a JXTreeTable, the renderer for the tree column is the JXTree itself.
        if(tableCellRenderer instanceof JXTree) {
            JXTree tree = (JXTree) tableCellRenderer;
            TreeCellRenderer renderer = tree.getCellRenderer();

            TreePath path = treeTable.getPathForRow(row);
            // Retrieve the component used for rendering the tree cell
            Object lastPath = path.getLastPathComponent();
            // Rendering this row first fills the shared panel with this row's text and state, so
            // the layout matches what is on screen.
            Component rendererComponent = renderer.getTreeCellRendererComponent(
                    tree,
                    lastPath,
                    false,
                    tree.isExpanded(row),
                    tree.getModel().isLeaf(lastPath),
                    row,
                    false);

            // Unpack the checkbox from the renderer, in case we're using the custom CheckBoxTreeCellRenderer, otherwise ignore
            if(rendererComponent instanceof CheckBoxTreeCellRenderer) {
                CheckBoxTreeCellRenderer cellRenderer = (CheckBoxTreeCellRenderer)rendererComponent;
                JCheckBox checkBox = cellRenderer.getCheckBox();

                // Bounds of the clicked cell
                Rectangle cellRect = treeTable.getCellRect(row, col, false);
                // Give the renderer the size of the cell
                cellRenderer.setBounds(cellRect);
                // Lay out the renderer so the checkbox gets its bounds
                cellRenderer.doLayout();

                // Retrieve the bounds of the checkbox component, relative to the origin of the cell renderer
                Rectangle cbBounds = checkBox.getBounds();

                // Get the bounds for the whole path, used for the tree indentation
                Rectangle pathBounds = tree.getPathBounds(path);
                // Get the click point
                Point mousePoint = e.getPoint();
                // Translate the point relative to the cell's bounds and the path's indentation
                mousePoint.translate(-cellRect.x, -cellRect.y);
                // pathBounds.x is the node's indentation. For example, with the cell at x=0, the
                // node indented 40px and a click at x=45, the point becomes x=5, which falls
                // inside a checkbox laid out at x=0.
                mousePoint.translate(-pathBounds.x, 0);

                // Check if the point lies inside the checkbox
                return cbBounds.contains(mousePoint);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
