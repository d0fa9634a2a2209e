package com.quasara.peb.model.validation.administrative.vl;

import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.validation.framework.IErrors;

/** 
 * Validator for VL_EPBA - Solar panel elements of the energetic model.
 */
public class VL_EPBA_SolarPanelValidator 
	extends VL_EPB_SolarPanelValidator
{
	
	/**
	 * Replaces the inherited validation with a single EPB solar panel check, passing true as its
	 * last argument.
	 */
	@Override
	public void validate(
		final SolarPanel solarPanel, 
		final IErrors errors) {
		
		solarPanelValidator.validateSolarPanelEPB(solarPanel, errors, true);
	}
}
