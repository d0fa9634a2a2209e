/*
 * Deprecated heating side of a HeatPump that runs each operation on itself and then on its owning
 * pump.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.composite.Operation;

@Deprecated
public class HeatPumpHeating extends OldHeatProductionSystem {
	HeatPump heatPump;

	public HeatPumpHeating(HeatPump heatPump) {
		super();
		this.heatPump = heatPump;
	}

	public HeatPump getHeatPump() {
		return heatPump;
	}

	@Override
	public void clean() {

	}

	@Override
	public Object doOperation(Operation operation, Object... params) {

		// Self operation
		Object ret = super.doOperation(operation, params);

		// Operation on the heat pump
		doOperationOnElement(operation, ret, heatPump);

		return ret;
	}
}
