/*
 * Drops every connection of a solar energy system once it is connected to a swimming pool with a
 * destination other than PEN. A change to either the destination or the pool flag triggers this
 * check. Every key is then passed to notifyChildHandler.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

/**
 * Hook solar energy system
 */
public class SolarEnergySystemHook extends Hook<SolarEnergySystem> {

    /** {@inheritDoc} */
    @Override
    public void afterSet(SolarEnergySystem solarEnergySystem, IElementAttributes key, Object value, Source source) {
        switch (key.getElementAttributesExtend()) {
            case SOLAR_ENERGY_SYSTEM_DESTINATION:
            case CONNECTED_TO_SWIMMING_POOL:
                if (solarEnergySystem.isConnectedToSwimmingPoolAndDestinationNotPen()) {
                    solarEnergySystem.deleteAllConnections();
                }
                break;
            default:
                break;
        }
        notifyChildHandler(solarEnergySystem, key, value, source);
    }
}
