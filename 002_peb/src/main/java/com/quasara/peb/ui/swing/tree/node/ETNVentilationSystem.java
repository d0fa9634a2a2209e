/*
 * Tree node for a ventilation system that lists the system's spaces as children only in
 * LONG_RESIDENTIAL view mode. In any other mode, update() changes nothing.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.StructureViewMode;

public class ETNVentilationSystem extends ETNSystem<VentilationSystem> {
    public ETNVentilationSystem(VentilationSystem ventilationSystem) {
        super(ventilationSystem);
    }

    @Override
    public void update() {
        if (getEnergyObject().getStructureViewMode() == StructureViewMode.LONG_RESIDENTIAL) {
            updateChildren(getEnergyObject().getSpaces(), sf_space);
        }
    }
}
