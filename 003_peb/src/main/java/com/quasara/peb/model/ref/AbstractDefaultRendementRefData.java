package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.services.IEcoDesignSystem;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.versionning.VersionDependantValues;

public abstract class AbstractDefaultRendementRefData<T extends IEcoDesignSystem> {

	/**
	 * Gets the default rendement for these type generators
	 * 
	 * @param generator The "Ecodesign Generator" to check
	 * @return Rendement linked under this generator.
	 */
	public abstract Double getValue(T generator);

	/**
	 * Sets the default rendement for the given ecodesign generator.
	 * 
	 * @param generator The Ecodesign generator to check
	 */
	public abstract void setValue(T generator);

	/**
	 * Gets the default value for the rendement of the electrical heat pump following the version dependant
	 * values
	 * 
	 * @param generator
	 * @return 1.25 for air-air and 2 for others
	 */
	protected Double getElectricalHeatPumpValue(T generator) {
		boolean isHeatPumpTypeAirAir;
		// With heat ecodesign, HeatPumpService decides whether the pump is air-air. Otherwise the
		// HEATPUMP_TYPE attribute is read directly, and an unset type counts as not air-air.
		if (VersionDependantValues.getInstance().isHeatEcoDesignApplicable()) {
			isHeatPumpTypeAirAir = new HeatPumpService(generator).isElectricalHeatPumpAirAir();
		} else {
			isHeatPumpTypeAirAir = generator.getAttributeValue(ElementAttributes.HEATPUMP_TYPE, ElementAttributes.class) != null
					&& generator.getAttributeValue(ElementAttributes.HEATPUMP_TYPE, ElementAttributes.class) == ElementAttributes.HEATPUMP_TYPE_AIR_AIR;
		}
		// Air-air gives 1.25; every other type, including an unknown one, gives 2.
		if (isHeatPumpTypeAirAir) {
			return 1.25;
		}
		return 2d;
	}
}
