package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.CirculatorPump;

public class AuxRefData {

	/**
	 * Gets the Aux value linked to the integrated ventilator
	 * 
	 * @return a fixed value (0.3)
	 */
	public static Double getValueIntegratedVentilator() {
		return 0.3d;
	}

	/**
	 * Gets the Aux value linked to the electronic devices
	 * 
	 * @return A fixed value (0.2)
	 */
	public static Double getValueElectronic() {
		return 0.2d;
	}

	/**
	 * Gets the Aux value linked to the pump given in parameter.
	 * 
	 * @return The default value of the aux linked to the pump, null otherwise.
	 */
	public static Double getValue(CirculatorPump circulatorPump) {
		// Returns null when the pump has no GENERATOR_PUMP_TYPE, or one not listed below. Such
		// types fall through the empty default to the null return.
		ElementAttributes genPumpType = circulatorPump.getAttributeValue(ElementAttributes.GENERATOR_PUMP_TYPE, ElementAttributes.class);
		if (genPumpType != null) {
			switch (genPumpType) {
				case GENERATOR_PUMP_SINGLE_LIVING_UNIT_REGULATED:
					return 0.35d;
				case GENERATOR_PUMP_SINGLE_LIVING_UNIT_NON_REGULATED:
					return 0.7d;
				case GENERATOR_PUMP_MULTI_LIVING_UNIT_HEATING_ONLY:
					return 0.35d;
				case GENERATOR_PUMP_MULTI_LIVING_UNIT_HEATING_AND_SANITARY:
					return 0.7d;
				case GENERATOR_PUMP_OTHER_WITH_TANK_STORAGE:
					return 0.1d;
				case GENERATOR_PUMP_OTHER_BETWEEN_PIPE_AND_CHAUDIERE:
					return 0.1d;
				case GENERATOR_PUMP_OTHER_AIR_TREATMENT_BOX:
					return 0.1d;
				default:
			}
		}
		return null;
	}

}
