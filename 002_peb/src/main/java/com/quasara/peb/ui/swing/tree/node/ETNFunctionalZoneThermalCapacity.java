package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;

import javax.swing.tree.TreeNode;

/**
 * Energetic tree node for the functional zone thermal capacity
 */
public class ETNFunctionalZoneThermalCapacity extends EnergyTreeNode<FunctionalZoneThermalCapacity> {

    /**
     * Leaf node: update adds no children and canAccept refuses every node.
     */
    public ETNFunctionalZoneThermalCapacity(FunctionalZoneThermalCapacity obj) {
        super(obj);
    }

    @Override
    public void update() {
        // nothing to do for update
    }

    @Override
    public boolean canAccept(TreeNode btn) {
        // doesn't have any child which can be accepted
        return false;
    }

}
