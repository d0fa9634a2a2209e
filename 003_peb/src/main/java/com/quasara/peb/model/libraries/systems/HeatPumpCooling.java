package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.core.systems.InstallationCooling;

/**
 * Cooling side of a heat pump, modelled as a ColdProductionSystem that keeps a back-reference to
 * its HeatPump; clean() does nothing.
 */
public class HeatPumpCooling extends ColdProductionSystem {
	HeatPump heatPump;

	public HeatPumpCooling(InstallationCooling installationCooling) {
		super();
	}

	public HeatPumpCooling(HeatPump heatPump) {
		super();
		this.heatPump = heatPump;
	}

	public HeatPump getHeatPump() {
		return heatPump;
	}

	@Override
	public void clean() {

	}

}
