/*
 * A deprecated HeatPumpHeating built from a master, passing the master's heat pump to its own
 * constructor so both use the same heat pump. getSlaves returns null, and no clean override is
 * declared here.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.libraries.systems.HeatPumpHeating;

import java.util.Set;

@Deprecated
public class HeatPumpHeatingSlave extends HeatPumpHeating implements IAbstractSystemSlave<HeatPumpHeating, HeatPumpHeatingSlave> {

    private HeatPumpHeating master;

    public HeatPumpHeatingSlave(HeatPumpHeating heatPumpHeating) {
        super(heatPumpHeating.getHeatPump());
        this.master = heatPumpHeating;
    }

    @Override
    public HeatPumpHeating getMaster() {
        return master;
    }

    @Override
    public Set<HeatPumpHeatingSlave> getSlaves() {
        return null;
    }
}
