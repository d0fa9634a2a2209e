/*
 * Reports an empty-value error for the new and rebuilt protected volume attributes of a visible
 * energetic sector when the attribute dependency shows the attribute but its value is null.
 */
package com.quasara.peb.model.validation.administrative.vl;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

/**
 * Validator for EnergeticSector elements of the VL_EPB study model.
 */
public class VL_EPB_EnergeticSectorValidator extends AbstractValidator<EnergeticSector> {

	@Override
	public void validate(EnergeticSector energeticSector, IErrors errors) {
		// An invisible sector is skipped entirely, so neither volume is required.
		if (!energeticSector.isInvisible()) {
			// The dependency built from the sector decides which attributes are shown. Each volume
			// is checked on its own, so both can be reported in one pass.
			AttributeDependency attributeDependency = AttributeDependency.attributeDependencyFactory(energeticSector);
			// Protected volumes are mandatory when visible
			if (attributeDependency.isVisible(ElementAttributesExtend.NEW_PROTECTED_VOLUME) && energeticSector.getAttributeValue(ElementAttributesExtend.NEW_PROTECTED_VOLUME) == null) {
				errors.extendedRejectValue(
						ElementAttributesExtend.NEW_PROTECTED_VOLUME,
						"empty",
						Messages.getError("validation.error.null_value", new Object[0]),
						energeticSector);

			}
			// Same rule as for the new volume, with the same "empty" code and message.
			if (attributeDependency.isVisible(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME) && energeticSector.getAttributeValue(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME) == null) {
				errors.extendedRejectValue(
						ElementAttributesExtend.REBUILT_PROTECTED_VOLUME,
						"empty",
						Messages.getError("validation.error.null_value", new Object[0]),
						energeticSector);

			}
		}
	}
}
