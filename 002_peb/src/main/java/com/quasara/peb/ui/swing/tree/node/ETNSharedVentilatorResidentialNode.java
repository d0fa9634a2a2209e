/*
 * Tree node for a shared residential ventilator installation; update() rebuilds its children from
 * getAbstractReplicableElements() using the sf_systems key.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.shared.SharedVentilatorResidentialNode;

public class ETNSharedVentilatorResidentialNode extends EnergyTreeNode<SharedVentilatorResidentialNode> {
    public ETNSharedVentilatorResidentialNode(SharedVentilatorResidentialNode energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
        updateChildren(getEnergyObject().getAbstractReplicableElements(), sf_systems);
    }
}
