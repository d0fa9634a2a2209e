/*
 * Checks a PersonParty by requiring a name, a first name, a phone and an address, then validating
 * a present address through the PartyAddress validator from ValidationFactory. That nested call
 * runs under the partyAddress path. It follows the same steps as the MoralPersonParty validator,
 * with the extra first-name rule and personParty message keys.
 */
package com.quasara.peb.model.validation.participant;

import com.quasara.peb.model.libraries.participant.PartyAddress;
import com.quasara.peb.model.libraries.participant.PersonParty;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.ValidatorUtil;
import com.quasara.peb.util.Messages;

/**
 * Validator for a {@link PersonParty}.
 */
public class PersonPartyValidator extends AbstractValidator<PersonParty> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void validate(PersonParty personParty, IErrors errors) {
		ExtendedValidationUtils.rejectIfEmpty(errors, "name", "name.empty",
				Messages.getError("validation.error.personParty.name.empty"), personParty);
		// The property is spelled 'firstname' in lower case, and the error code and message key
		// reuse that exact spelling.
		ExtendedValidationUtils.rejectIfEmpty(errors, "firstname", "firstname.empty",
				Messages.getError("validation.error.personParty.firstname.empty"), personParty);
		ExtendedValidationUtils.rejectIfEmpty(errors, "phone", "phone.empty",
				Messages.getError("validation.error.personParty.phone.empty"), personParty);
		ExtendedValidationUtils.rejectIfEmpty(errors, "partyAddress", "partyAddress.empty",
				Messages.getError("validation.error.personParty.partyAddress.empty"), personParty);

		// Only a non-null address is descended into; the missing case is already covered by the
		// partyAddress empty rule.
		if (personParty.getPartyAddress() != null) {
			try {
				errors.pushNestedPath("partyAddress");
				ValidatorUtil.invokeValidator(ValidationFactory.getCommonValidator(PartyAddress.class),
						personParty.getPartyAddress(), errors);
			} finally {
				// Restoring the path in finally means a failure inside the address validator
				// cannot leave later errors filed under partyAddress.
				errors.popNestedPath();
			}
		}
	}
}
