/*
 * Checks that a PartyAddress has street, number, postal code, town and country filled in, with one
 * independent rule per property. Each rule has its own error code and message key. When it is
 * invoked beneath a pushed nested path, as the party validators in this package do, these property
 * names resolve relative to that address.
 */
package com.quasara.peb.model.validation.participant;

import com.quasara.peb.model.libraries.participant.PartyAddress;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

/**
 * Validator for a {@link PartyAddress}.
 */
public class PartyAddressValidator extends AbstractValidator<PartyAddress> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void validate(PartyAddress partyAddress, IErrors errors) {
		// No rule depends on another, so an address missing several parts gets one error for each
		// part instead of stopping at the first.
		ExtendedValidationUtils.rejectIfEmpty(errors, "street", "street.empty",
				Messages.getError("validation.error.partyAddress.street.empty"), partyAddress);
		ExtendedValidationUtils.rejectIfEmpty(errors, "number", "number.empty",
				Messages.getError("validation.error.partyAddress.number.empty"), partyAddress);
		ExtendedValidationUtils.rejectIfEmpty(errors, "postalCode", "postalCode.empty",
				Messages.getError("validation.error.partyAddress.postalCode.empty"), partyAddress);
		ExtendedValidationUtils.rejectIfEmpty(errors, "town", "town.empty",
				Messages.getError("validation.error.partyAddress.town.empty"), partyAddress);
		ExtendedValidationUtils.rejectIfEmpty(errors, "country", "country.empty",
				Messages.getError("validation.error.partyAddress.country.empty"), partyAddress);
	}
}
