/*
 * Checks a MoralPersonParty by requiring a name, a phone and an address, then validating a present
 * address with the validator that ValidationFactory returns for PartyAddress. That nested call is
 * wrapped in a push and pop of the partyAddress path so that its errors are filed under the
 * address property.
 */
package com.quasara.peb.model.validation.participant;

import com.quasara.peb.model.libraries.participant.MoralPersonParty;
import com.quasara.peb.model.libraries.participant.PartyAddress;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.ValidatorUtil;
import com.quasara.peb.util.Messages;

/**
 * Validator for a {@link MoralPersonParty}.
 */
public class MoralPersonPartyValidator extends AbstractValidator<MoralPersonParty> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void validate(MoralPersonParty moralPersonParty, IErrors errors) {
		// Each rule passes the property name, an error code built as '<property>.empty' and a
		// message from the moralPersonParty keys. All three run regardless of earlier failures, so
		// every missing field is reported in one pass.
		ExtendedValidationUtils.rejectIfEmpty(errors, "name", "name.empty",
				Messages.getError("validation.error.moralPersonParty.name.empty"), moralPersonParty);
		ExtendedValidationUtils.rejectIfEmpty(errors, "phone", "phone.empty",
				Messages.getError("validation.error.moralPersonParty.phone.empty"), moralPersonParty);
		ExtendedValidationUtils.rejectIfEmpty(errors, "partyAddress", "partyAddress.empty",
				Messages.getError("validation.error.moralPersonParty.partyAddress.empty"), moralPersonParty);

		// A null address is left to the empty check above, so the nested validation runs only when
		// there is an object to descend into.
		if (moralPersonParty.getPartyAddress() != null) {
			try {
				errors.pushNestedPath("partyAddress");
				ValidatorUtil.invokeValidator(ValidationFactory.getCommonValidator(PartyAddress.class),
						moralPersonParty.getPartyAddress(), errors);
			} finally {
				// Popping in finally keeps the path balanced even if the nested validator throws,
				// so later errors are not prefixed with partyAddress.
				errors.popNestedPath();
			}
		}
	}
}
