/*
 * Rejects an installation technic whose ET_SubSystems collection is empty, recording a null-value
 * error with code "empty" on field eT_SubSystems.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.core.systems.tech.AbstractInstallationTechnic;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class AbstractInstallationTechnicValidator extends AbstractValidator<AbstractInstallationTechnic> {

	@Override
	public void validate(AbstractInstallationTechnic e, IErrors errors) {
		// Only emptiness is checked, so a non-empty collection passes whatever its contents.
		if (e.getET_SubSystems().isEmpty()) {
			errors.extendedRejectValue("eT_SubSystems", "empty", Messages.getError("validation.error.null_value"), e);
		}
	}


}
