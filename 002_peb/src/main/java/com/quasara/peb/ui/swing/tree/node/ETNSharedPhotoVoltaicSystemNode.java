/*
 * Tree node for a shared photovoltaic installation whose children are the model's replicable
 * elements, refreshed with updateChildren under sf_systems.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.shared.SharedPhotoVoltaicSystemNode;

public class ETNSharedPhotoVoltaicSystemNode extends EnergyTreeNode<SharedPhotoVoltaicSystemNode> {
    public ETNSharedPhotoVoltaicSystemNode(SharedPhotoVoltaicSystemNode energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
        updateChildren(getEnergyObject().getAbstractReplicableElements(), sf_systems);
    }
}
