/*
 * Enforces a keep-one-selected rule on a BIM checkbox tree by switching the selectable flag of
 * child nodes. For each non-leaf node it gathers the children whose element is a BimImportElement.
 * It applies the rule only when the node itself is selected and the import model, asked with the
 * first such child's abstract element, requires it. The walk then recurses only into the selected
 * BimImportElement children, including one it has just selected, so unselected branches are left
 * as they are.
 */
package com.quasara.peb.ui.swing.administrative.document.bim;

import com.quasara.peb.logic.administrative.document.xml.BIM.BimImportElement;
import com.quasara.peb.logic.administrative.document.xml.BIM.BimImportModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

public class BimTreeTableSelectabilityHandler {

    public void updateSelectabilityForNodeAndDescendants(BimMutableTreeNode node) {

        // Leaves have no children to constrain, so they end the recursion.
        if (node.isLeaf()) {
            return;
        }

        List<BimMutableTreeNode> childNodesWithBimImportElements = new ArrayList<>();
        List<BimMutableTreeNode> selectedChildNodesWithBimImportElement = new ArrayList<>();

        // Collect child nodes that represent a BimImportElement to apply the business rule
        Enumeration<TreeNode> children = node.children();
        while (children.hasMoreElements()) {
            BimMutableTreeNode child = (BimMutableTreeNode) children.nextElement();

            // Children holding any other element type are ignored, both by the rule and by the
            // recursion.
            boolean isBimImportElement =
                child.getUserObject().getElement() instanceof BimImportElement;
            if (isBimImportElement) {
                childNodesWithBimImportElements.add(child);
                if (child.getUserObject().isSelected()) {
                    selectedChildNodesWithBimImportElement.add(child);
                }
            }
        }

        // Apply the business rules
        boolean shouldHaveAtLeastOneSelected =
            node.getUserObject().isSelected() &&
                !childNodesWithBimImportElements.isEmpty() &&
                BimImportModel.getInstance()
                    .isShouldHaveAtLeastOneObjectClass(
                        childNodesWithBimImportElements.getFirst()
                            .getUserObject()
                            .getAbstractElement());

        // When the rule does not apply, no selectable flag is changed at this level.
        if (shouldHaveAtLeastOneSelected) {
            // For example, with three element children, none selected and the rule active, the
            // first child is made non-selectable and selected, then added to the selected list so
            // the recursion below visits it.
            if (selectedChildNodesWithBimImportElement.isEmpty()) {
                // All child BimImportElements are deselected, select the first and make it
                // non-selectable
                childNodesWithBimImportElements.getFirst()
                    .getUserObject()
                    .setSelectable(false);
                childNodesWithBimImportElements.getFirst()
                    .getUserObject()
                    .setSelected(true);
                selectedChildNodesWithBimImportElement.add(
                    childNodesWithBimImportElements.getFirst());
            } else if (selectedChildNodesWithBimImportElement.size() == 1) {
                // Only one child BimImportElement is selected, make it non-selectable
                selectedChildNodesWithBimImportElement.getFirst()
                    .getUserObject()
                    .setSelectable(false);
            } else {
                // More than one child BimImportElement is selected, allow changes
                childNodesWithBimImportElements.forEach(treeNodeWithBimImportElement ->
                    treeNodeWithBimImportElement.getUserObject()
                        .setSelectable(true));
            }
        }

        // Recursion goes only through selected element children; subtrees under unselected or
        // non-element children keep their current flags.
        selectedChildNodesWithBimImportElement.forEach(
            this::updateSelectabilityForNodeAndDescendants);
    }
}
