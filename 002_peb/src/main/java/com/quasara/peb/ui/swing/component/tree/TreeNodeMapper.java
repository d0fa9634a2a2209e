/*
 * Copies a model TreeNode tree, depth first and in child order, into a tree of
 * DefaultMutableTreeNodes of a class the caller chooses. Each model node's data becomes the Swing
 * node's user object. Nodes are created through the class's no-argument constructor. It is a
 * singleton reached through getInstance and holds no state between calls.
 */
package com.quasara.peb.ui.swing.component.tree;

import com.quasara.peb.model.composite.TreeNode;
import com.quasara.peb.model.validation.framework.ReflectionUtils;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeNodeMapper {

    private static final TreeNodeMapper instance = new TreeNodeMapper();

    private TreeNodeMapper() { }

    /**
     * A null model node gives null; otherwise the result is the root of the copied tree.
     */
    public <T extends DefaultMutableTreeNode> T map(final TreeNode<?> modelNode, Class<T> nodeClass) {
        if (modelNode == null) {
            return null;
        }

        final T result = ReflectionUtils.instantiateClassUsingDefaultConstructor(nodeClass);
        result.setUserObject(modelNode.getData());
        result.setAllowsChildren(true);
        addChildren(result, modelNode.getChildren(), nodeClass);

        return result;
    }

    /**
     * Recursion depth follows the model tree; a null children list would throw when the loop
     * iterates it.
     */
    private <T extends DefaultMutableTreeNode> void addChildren(DefaultMutableTreeNode guiNode, List<? extends TreeNode<?>> children, Class<T> nodeClass) {
        for (TreeNode<?> child : children) {
            final T guiChildNode = ReflectionUtils.instantiateClassUsingDefaultConstructor(nodeClass);
            guiChildNode.setUserObject(child.getData());
            guiNode.add(guiChildNode);

            addChildren(guiChildNode, child.getChildren(), nodeClass);
        }
    }

    public static TreeNodeMapper getInstance() {
        return instance;
    }
}
