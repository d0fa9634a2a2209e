/*
 * Tree node for shared solar energy systems; unlike its sibling nodes it lists only
 * SolarEnergySystem instances, taken from getSystems(SolarEnergySystem.class), under sf_systems.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.shared.SharedSolarEnergySystemsNode;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

public class ETNSharedSolarEnergySystemsNode extends EnergyTreeNode<SharedSolarEnergySystemsNode> {
    public ETNSharedSolarEnergySystemsNode(SharedSolarEnergySystemsNode energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
        updateChildren(getEnergyObject().getSystems(SolarEnergySystem.class), sf_systems);
    }
}
