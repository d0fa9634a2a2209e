/*
 * Validates a photovoltaic system. It runs the generic element checks, then files a "missing"
 * error under solarPanels when the system holds no panels.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class PhotovoltaicSystemValidator extends AbstractValidator<PhotovoltaicSystem> {

	@Override
	public void validate(PhotovoltaicSystem pvSystem, IErrors errors) {

		ExtendedValidationUtils.validateElement(pvSystem, errors);

		if (pvSystem.getSolarPanels().isEmpty()) {
			errors.extendedRejectValue("solarPanels", "missing", Messages.getError("validation.error.pvSystem.panel.empty"), pvSystem);
		}
	}

}
