/*
 * Gives a default efficiency only to generators that are electrical heat pumps under the
 * source-calculation option, using the inherited heat-pump value. Other generators get null, and
 * setValue leaves the generator unchanged.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;

public class DefaultRendementRefDataET_HeatProductionSystem extends AbstractDefaultRendementRefData<ET_HeatProductionSystem> {


	@Override
	public Double getValue(ET_HeatProductionSystem generator) {

		if (generator.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION)){
			return getElectricalHeatPumpValue(generator);
		}
		return null;
	}


	@Override
	public void setValue(ET_HeatProductionSystem generator) {


	}


}
