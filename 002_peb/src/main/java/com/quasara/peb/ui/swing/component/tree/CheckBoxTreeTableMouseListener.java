/*
 * Handles clicks on a JXTreeTable. When a click lands on a row's checkbox in the tree column, it
 * toggles that node's TriStateSelectable and gives every descendant the same state. It then
 * recomputes each ancestor, up to the root, from its direct children. The state lives in the user
 * objects, so the renderer shows it on the repaint that is queued afterwards. The event source
 * must be a JXTreeTable whose rows are DefaultMutableTreeNodes holding TriStateSelectables.
 */
package com.quasara.peb.ui.swing.component.tree;

import com.quasara.peb.logic.administrative.document.xml.TriStateSelectable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.JXTreeTable;

public class CheckBoxTreeTableMouseListener extends MouseAdapter {

    private CheckBoxTreeCheckboxClickHelper clickHelper = new CheckBoxTreeCheckboxClickHelper();

    @Override
    public void mouseClicked(MouseEvent e) {
        JXTreeTable treeTable = (JXTreeTable) e.getSource();
        // rowAtPoint gives -1 outside the rows, and the row check below runs before the helper, so
        // the helper never receives -1.
        int row = treeTable.rowAtPoint(e.getPoint());
        int col = treeTable.columnAtPoint(e.getPoint());

        // Only column 0 holds the tree and its checkboxes.
        boolean checkboxClicked = row >= 0 && col == 0 && clickHelper.isCheckboxClicked(e, treeTable, row, col);

        if (row >= 0 && col == 0 && checkboxClicked) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeTable.getPathForRow(row).getLastPathComponent();
            TriStateSelectable triStateSelectable = (TriStateSelectable) node.getUserObject();
            // Toggle selection if the TriStateSelectable is selectable
            if (triStateSelectable.isSelectable()) {
                TriStateSelectable.SelectionState newState = updateSelectionState(triStateSelectable);

                // Propagate the state down to all descendants
                propagateDown(node, newState);

                // Propagate up to update parents' indeterminate state
                propagateUp((DefaultMutableTreeNode) node.getParent());

                // The repaint is queued on the event thread after all the states have changed.
                SwingUtilities.invokeLater(() -> {
                    // Repaint to show new states
                    treeTable.repaint();
                });
            }
        }
    }

    /**
     * Any state other than CHECKED, meaning UNCHECKED or INDETERMINATE, becomes CHECKED, so a
     * click on a partly selected parent selects its whole subtree.
     */
    private static TriStateSelectable.SelectionState updateSelectionState(TriStateSelectable triStateSelectable) {
        // Toggle the selection state
        TriStateSelectable.SelectionState currentState = triStateSelectable.getSelectionState();
        TriStateSelectable.SelectionState newState;
        if (currentState == TriStateSelectable.SelectionState.CHECKED) {
            newState = TriStateSelectable.SelectionState.UNCHECKED;
        } else {
            newState = TriStateSelectable.SelectionState.CHECKED;
        }
        triStateSelectable.setSelectionState(newState);
        return newState;
    }

    /**
     * Sets the state on this node and then recursively on each descendant; a user object that is
     * not a TriStateSelectable is skipped, but its children are still visited.
     */
    private void propagateDown(DefaultMutableTreeNode node, TriStateSelectable.SelectionState state) {
        // Update the node's state
        Object obj = node.getUserObject();
        if (obj instanceof TriStateSelectable) {
            TriStateSelectable triStateSelectable = (TriStateSelectable) obj;
            triStateSelectable.setSelectionState(state);
        }

        // Recurse on children
        Enumeration<?> children = node.children();
        while (children.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
            propagateDown(child, state);
        }
    }

    /**
     * Walks from the given node up to the root. At each level, all children checked gives CHECKED,
     * all unchecked gives UNCHECKED, and any mix or any INDETERMINATE child gives INDETERMINATE.
     * For example, children CHECKED, CHECKED, UNCHECKED give checked 2, unchecked 1, total 3, so
     * the result is INDETERMINATE.
     */
    private void propagateUp(DefaultMutableTreeNode node) {
        if (node == null) {
            return;
        }

        int checked = 0;
        int unchecked = 0;
        Enumeration<?> children = node.children();
        // Counts only TriStateSelectable children, so other children do not affect the parent's
        // state.
        int total = 0;
        while (children.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
            Object obj = child.getUserObject();
            if (obj instanceof TriStateSelectable) {
                TriStateSelectable e = (TriStateSelectable) obj;
                switch (e.getSelectionState()) {
                    case CHECKED:
                        checked++;
                        break;
                    case UNCHECKED:
                        unchecked++;
                        break;
                    default:
                        break;
                }
                total++;
            }
        }

        Object obj = node.getUserObject();
        if (obj instanceof TriStateSelectable) {
            TriStateSelectable e = (TriStateSelectable) obj;
            // With total 0 the node keeps its state, but the walk still goes on to its parent.
            if (checked == total && total > 0) {
                e.setSelectionState(TriStateSelectable.SelectionState.CHECKED);
            } else if (unchecked == total && total > 0) {
                e.setSelectionState(TriStateSelectable.SelectionState.UNCHECKED);
            } else if (total > 0) {
                e.setSelectionState(TriStateSelectable.SelectionState.INDETERMINATE);
            }
        }

        // The recursion ends when getParent returns null above the root.
        propagateUp((DefaultMutableTreeNode) node.getParent());
    }
}
