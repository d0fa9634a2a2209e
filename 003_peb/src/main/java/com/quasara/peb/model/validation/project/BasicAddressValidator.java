/*
 * Holds the address rules shared with AddressValidator. Street, postal code and town are required
 * unless the address is RB and its functional zone has no specific address. The house number is
 * required for every non-VL address. Postal code and town carry the VOS error type in addition to
 * the administrative and RW initial-stage types that street has.
 */
package com.quasara.peb.model.validation.project;

import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

/**
 * Common validator for an {@link Address}.
 */
public class BasicAddressValidator extends AbstractValidator<Address> {

	@Override
	public void validate(Address address, IErrors errors) {

		// street, postal code and town are not required for an RB functional zone without a specific address
		if (!address.isRB() || address.getFunctionalZone() == null || address.getFunctionalZone().getHasSpecificAddress()) {
			// For example, an RB address whose zone reports getHasSpecificAddress false skips all
			// three rules. An RB address with no zone, or any non-RB address, must fill them.
			ExtendedValidationUtils.rejectIfEmpty(errors, "street", "empty", Messages.getError("validation.error.null_value"), address,
					ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);

			ExtendedValidationUtils.rejectIfEmpty(errors, "postalCode", "empty", Messages.getError("validation.error.null_value"),
					address, ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE, ErrorType.VOS);

			ExtendedValidationUtils.rejectIfEmpty(errors, "town", "empty",
					Messages.getError("validation.error.null_value"), address, ErrorType.ADMINISTRATIVE,
					ErrorType.RW_INITIAL_STAGE, ErrorType.VOS);
		}

		// number
		if (!address.isVL()) {
			// VL addresses skip the number; AddressValidator asks them for a cadastral code and
			// cadastral data instead.
			ExtendedValidationUtils.rejectIfEmpty(errors, "number", "empty", Messages.getError("validation.error.null_value"), address,
					ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
		}
	}
}
