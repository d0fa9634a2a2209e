/*
 * Tree node for a shared non-residential heating installation, whose children are the replicable
 * elements of the model node, refreshed under sf_systems.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.shared.SharedHeatingNonResidentialNode;

public class ETNSharedHeatingNonResidentialNode extends EnergyTreeNode<SharedHeatingNonResidentialNode> {
    public ETNSharedHeatingNonResidentialNode(SharedHeatingNonResidentialNode energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
        updateChildren(getEnergyObject().getAbstractReplicableElements(), sf_systems);
    }
}
