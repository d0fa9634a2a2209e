/*
 * Tree node for a shared combined residential installation; update() lists every element from
 * getAbstractReplicableElements() as a child under the sf_systems key.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.shared.SharedCombinedResidentialNode;

public class ETNSharedCombinedResidentialNode extends EnergyTreeNode<SharedCombinedResidentialNode> {
    public ETNSharedCombinedResidentialNode(SharedCombinedResidentialNode energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
        updateChildren(getEnergyObject().getAbstractReplicableElements(), sf_systems);
    }
}
