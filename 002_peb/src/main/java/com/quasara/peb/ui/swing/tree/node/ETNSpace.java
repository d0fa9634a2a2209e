/*
 * Leaf node for a Space: update() does nothing and canAccept rejects every dragged node.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.Space;

import javax.swing.tree.TreeNode;

public class ETNSpace extends EnergyTreeNode<Space> {
    public ETNSpace(Space energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
    }

    @Override
    public boolean canAccept(TreeNode btn) {
        return false;
    }
}
