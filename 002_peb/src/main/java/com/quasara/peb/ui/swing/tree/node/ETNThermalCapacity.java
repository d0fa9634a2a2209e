/*
 * Leaf node for a ThermalCapacity: it has no children to refresh and refuses any dragged node.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.ThermalCapacity;

import javax.swing.tree.TreeNode;

public class ETNThermalCapacity extends EnergyTreeNode<ThermalCapacity> {
    public ETNThermalCapacity(ThermalCapacity thermalCapacity) {
        super(thermalCapacity);
    }

    @Override
    public void update() {
    }

    @Override
    public boolean canAccept(TreeNode btn) {
        return false;
    }
}
