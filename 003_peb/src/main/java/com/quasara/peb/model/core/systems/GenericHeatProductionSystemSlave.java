/*
 * A GenericHeatProductionSystem that keeps a reference to the master system it was created from.
 * getSlaves returns null because a slave has no slaves. clean only clears the master reference and
 * has no further effect once the reference is null.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.libraries.systems.GenericHeatProductionSystem;

import java.util.Set;

public class GenericHeatProductionSystemSlave
    extends GenericHeatProductionSystem
    implements IAbstractSystemSlave<GenericHeatProductionSystem, GenericHeatProductionSystemSlave> {

    private GenericHeatProductionSystem master;

    public GenericHeatProductionSystemSlave(GenericHeatProductionSystem master) {
        this.master = master;
    }

    @Override
    public GenericHeatProductionSystem getMaster() {
        return master;
    }

    @Override
    public Set<GenericHeatProductionSystemSlave> getSlaves() {
        return null;
    }

    @Override
    public void clean() {
        if (this.master != null) {
            this.master = null;
        }
    }

}
