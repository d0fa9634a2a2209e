/*
 * For a functional zone of RB kind, requires the area attribute that the zone names through
 * getFunctionalZoneArea to be filled in, reporting an "empty" error with the null-value message
 * against the zone; other zones pass unchecked.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class DocFZSurfaceValidator extends AbstractValidator<FunctionalZone> {

	public DocFZSurfaceValidator() {
		super(FunctionalZone.class);
	}

	@Override
	public void validate(FunctionalZone fz, IErrors errors) {
		if (fz.isRB()) {
			IElementAttributes functionalZoneArea = fz
					.getFunctionalZoneArea();
			ExtendedValidationUtils
					.rejectIfEmpty(
							errors,
							functionalZoneArea,
							"empty",
							Messages.getError("validation.error.null_value"),
							fz);
		}
	}

}
