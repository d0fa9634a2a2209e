/*
 * Tree node for a shared non-residential cooling installation, listing the replicable elements
 * returned by getAbstractReplicableElements() as children under the sf_systems key.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.shared.SharedInstallationCoolingNonResidentialNode;

public class ETNSharedInstallationCoolingNonResidentialNode extends EnergyTreeNode<SharedInstallationCoolingNonResidentialNode> {
    public ETNSharedInstallationCoolingNonResidentialNode(SharedInstallationCoolingNonResidentialNode energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
        updateChildren(getEnergyObject().getAbstractReplicableElements(), sf_systems);
    }
}
