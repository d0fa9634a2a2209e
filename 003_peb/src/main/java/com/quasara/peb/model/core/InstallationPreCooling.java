/*
 * Pre-cooling installation that finds its place by searching its context holders. When it is
 * shared, its display element and ventilation reference come from the ventilation producer,
 * otherwise from the local ventilation system.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.libraries.systems.AbstractSystem;

public class InstallationPreCooling extends AbstractSystem {

    /**
     * Empty, so this system adds no mapping of its own.
     */
    @Override
    public void initMapping() {

    }

    public VentilationZone getVentilationZone() {
        return getOneContextHolder(VentilationZone.class);
    }

    @Override
    public IContextHolder getDisplayElement() {
        // A shared installation is shown under its ventilation producer, or null if none is among
        // its holders.
        if (isShared()) {
            return getOneContextHolder(VentilationSystemProducer.class);
        } else {
            return super.getDisplayElement();
        }
    }

    public IVentilationSystem getVentilationSystemReference() {
        // Both branches look the holder up by type, so the result is null when no matching holder
        // exists.
        if (isShared()) {
            return getOneContextHolder(VentilationSystemProducer.class);
        } else {
            return getOneContextHolder(VentilationSystem.class);
        }
    }
}
