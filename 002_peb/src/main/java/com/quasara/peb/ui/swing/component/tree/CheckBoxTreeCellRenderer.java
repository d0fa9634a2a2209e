/*
 * Renders each tree node as a checkbox followed by a label. The same panel is returned for every
 * row, as Swing renderers do. For nodes whose user object is a TriStateSelectable, the checkbox
 * shows one of three states through FlatLaf's "JButton.selectedState" client property and is
 * disabled when the item is not selectable. CheckBoxTreeCheckboxClickHelper reads the checkbox
 * through getCheckBox to test whether a click hit it.
 */
package com.quasara.peb.ui.swing.component.tree;

import com.quasara.peb.logic.administrative.document.xml.TriStateSelectable;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Tree cell renderer made up of a checkbox and a label, showing the selection
 * state and name of nodes holding a TriStateSelectable.
 */
public class CheckBoxTreeCellRenderer extends JPanel implements TreeCellRenderer {
    /**
     * Both components are reused for every row, so a property set during one call stays until a
     * later call sets it again.
     */
    private JCheckBox checkBox;
    private JLabel label;

    public CheckBoxTreeCellRenderer() {
        // Zero gaps keep the checkbox flush against the left edge with the label right after it,
        // which is the layout the click hit test measures.
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        checkBox = new JCheckBox();
        label = new JLabel();
        add(checkBox);
        add(label);
        // Not opaque, so whatever is painted behind the panel shows through.
        setOpaque(false);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode mutableNode = (DefaultMutableTreeNode) value;
            Object userObject = mutableNode.getUserObject();
            if (userObject instanceof TriStateSelectable) {
                TriStateSelectable triStateSelectable = (TriStateSelectable) userObject;
                switch (triStateSelectable.getSelectionState()) {
                    case CHECKED:
                        checkBox.setSelected(true);
                        // Clearing the property returns the checkbox to two-state painting after
                        // an indeterminate row has used it.
                        checkBox.putClientProperty("JButton.selectedState", null);
                        break;
                    case UNCHECKED:
                        checkBox.setSelected(false);
                        checkBox.putClientProperty("JButton.selectedState", null);
                        break;
                    case INDETERMINATE:
                        checkBox.setSelected(false);
                        // FlatLaf paints "indeterminate" as a mixed mark; selected stays false, so
                        // isSelected reports unchecked for this state.
                        checkBox.putClientProperty("JButton.selectedState", "indeterminate");
                        break;
                    default:
                        break;
                }
                checkBox.setEnabled(triStateSelectable.isSelectable());
            }
        }

        DefaultTreeCellRenderer defaultRenderer = new DefaultTreeCellRenderer();
        Component defaultComponent = defaultRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

        // The label shows the name of the node's TriStateSelectable
        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode mutableNode = (DefaultMutableTreeNode) value;
            if (defaultComponent instanceof JLabel) {
                // The label text comes from the TriStateSelectable's getName and not from the
                // default renderer's text.
                label.setText(((TriStateSelectable)mutableNode.getUserObject()).getName());
            }
        }

        // Returns this shared panel whatever the node type.
        return this;
    }

    public JCheckBox getCheckBox() {
        return checkBox;
    }
}
