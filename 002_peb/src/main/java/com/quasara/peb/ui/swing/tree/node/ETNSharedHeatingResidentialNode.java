/*
 * Tree node for a shared residential heating installation; each update() rebuilds its children
 * from getAbstractReplicableElements() with the sf_systems key.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.shared.SharedHeatingResidentialNode;

public class ETNSharedHeatingResidentialNode extends EnergyTreeNode<SharedHeatingResidentialNode> {
    public ETNSharedHeatingResidentialNode(SharedHeatingResidentialNode energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
        updateChildren(getEnergyObject().getAbstractReplicableElements(), sf_systems);
    }
}
