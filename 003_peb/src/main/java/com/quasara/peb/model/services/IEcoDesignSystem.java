package com.quasara.peb.model.services;

import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.ref.AbstractDefaultRendementRefData;

public interface IEcoDesignSystem extends ISystem {

	/**
	 * Return true if the system is a gas heat pump.
	 */
	boolean isGazHeatPump(ServiceOptions... serviceOptions);

	/**
	 * Think about using one of the following methods instead: <br/>
	 * <li> isElectricalHeatPump()
	 * <li> isGazHeatPump()
	 * <li> isGazAbsorptionHeatPump()
	 * 
	 */
	boolean isHeatPump(ServiceOptions... serviceOptions);
	
	/**
	 * @return true if the system is an electrical heat pump
	 */
	boolean isElectricalHeatPump(ServiceOptions... serviceOptions);
	
	/**
	 * @return true if the system is a gaz absorption heat pump
	 */
	boolean isGazAbsorptionHeatPump(ServiceOptions... serviceOptions);
	
	boolean isExternalHeating(ServiceOptions... serviceOptions);

	
		
	/**
	 * Treats an unknown condensation state as non-condensing.
	 */
	default boolean isCondensationReturnsFalseWhenUnknown() {
		Boolean condensation = isCondensationIfKnown();
		if (condensation == null) {
			condensation = false; 
		}
		return condensation;
	}
	
	/**
	 * 
	 * @return true if condensation is known and true are data on condensing favors it
	 * false if the condensing is known and false due to data. null if the value is not known
	 */
	Boolean isCondensationIfKnown();
	
	AbstractEcoDesignService getEcoDesignService(ServiceOptions... serviceOptions);

	AbstractDefaultRendementRefData getDefaultRendementRefData();

}
