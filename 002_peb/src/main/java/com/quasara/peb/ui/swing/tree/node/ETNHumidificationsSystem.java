/*
 * Tree node for a humidifications system; each update refreshes its children from the system's
 * humidification systems through the generic system node constructor.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.systems.HumidificationsSystem;

public class ETNHumidificationsSystem extends ETNSystem<HumidificationsSystem> {
    
    public ETNHumidificationsSystem(HumidificationsSystem humidificationsSystem) {
        super(humidificationsSystem);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void update() {
        updateChildren(getEnergyObject().getHumidificationSystems(), ETNConstructors.sf_systems);
    }
}
