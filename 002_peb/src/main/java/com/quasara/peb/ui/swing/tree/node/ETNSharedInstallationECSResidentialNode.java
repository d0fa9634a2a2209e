/*
 * Tree node for a shared residential ECS installation; update() turns each element of
 * getAbstractReplicableElements() into a child, keyed by sf_systems.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.shared.SharedInstallationECSResidentialNode;

public class ETNSharedInstallationECSResidentialNode extends EnergyTreeNode<SharedInstallationECSResidentialNode> {
    public ETNSharedInstallationECSResidentialNode(SharedInstallationECSResidentialNode energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
        updateChildren(getEnergyObject().getAbstractReplicableElements(), sf_systems);
    }
}
