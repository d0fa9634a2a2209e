/*
 * Runs the shared element checks on a humidification system through ExtendedValidationUtils, then
 * rejects heatProductionSystems as "missing" when no heat production system is attached to it, so
 * an empty generator list is the only extra rule enforced here.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class HumidificationSystemValidator extends AbstractValidator<HumidificationSystem> {
	@Override
	public void validate(HumidificationSystem s, IErrors errors) {
		ExtendedValidationUtils.validateElement(s, errors);
		
		if (s.getHeatProductionSystems().size() == 0) {
			errors.extendedRejectValue("heatProductionSystems", "missing", Messages
					.getError("validation.error.humidification.heatProductionSystem.empty"), s);
		}
		
	}
}
