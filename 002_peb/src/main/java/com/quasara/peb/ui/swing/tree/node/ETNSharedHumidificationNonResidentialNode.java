/*
 * Tree node for a shared non-residential humidification installation; update() refreshes its
 * children from the model's replicable elements, keyed by sf_systems.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.shared.SharedHumidificationNonResidentialNode;

public class ETNSharedHumidificationNonResidentialNode extends EnergyTreeNode<SharedHumidificationNonResidentialNode> {
    public ETNSharedHumidificationNonResidentialNode(SharedHumidificationNonResidentialNode energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
        updateChildren(getEnergyObject().getAbstractReplicableElements(), sf_systems);
    }
}
