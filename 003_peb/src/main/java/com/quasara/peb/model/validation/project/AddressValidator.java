/*
 * Validates an Address in layers: annotation-driven rules first, then the shared street, postal
 * code, town and number checks, then rules chosen by the region flags. An RB address with a
 * functional zone only needs a box, and only when that zone shows floors. Every other address
 * needs a country and has its postal code looked up in every postal code reference table. RW adds
 * the cadastral reference and possibly an ICAR reference, and VL adds a cadastral code and nested
 * cadastral data checks.
 */
package com.quasara.peb.model.validation.project;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.ref.administrative.CityPostalCode;
import com.quasara.peb.model.ref.administrative.IPostalCodeRef;
import com.quasara.peb.model.ref.administrative.PostalCodeRefFactory;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.AnnotationBasedValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

import java.util.Optional;

/**
 * Validator for a {@link Address}.
 */
public class AddressValidator extends AbstractValidator<Address> {

	/**
	 * BasicAddressValidator has no fields, so one instance serves every call of this validator.
	 */
	private BasicAddressValidator basicAddressValidator = new BasicAddressValidator();
    private AnnotationBasedValidator<Address> annotationBasedValidator = new AnnotationBasedValidator<>();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void validate(Address address, IErrors errors) {

        annotationBasedValidator.validate(address, errors);

		// Basic Validation
		basicAddressValidator.validate(address, errors);

		// If RB and functional zone are defined
		if (address.isRB() && address.getFunctionalZone() != null) {

		    // The box is required only when the zone makes the floor visible; other zone kinds add
		    // nothing in the RB branch beyond the basic checks.
		    if (FunctionalZoneServices.isFloorVisibleExceptOtherBuilding(address.getFunctionalZone())) {
                ExtendedValidationUtils.rejectIfEmpty(errors, "box", "empty", Messages.getError("validation.error.null_value"),
                        address);
            }
		} else {
            // This branch also receives RB addresses with no functional zone, so they are held to
            // the country and postal-code lookup rules as well.
            ExtendedValidationUtils.rejectIfEmpty(errors, "country", "empty",
                    Messages.getError("validation.error.null_value"), address, ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);

            // Specific for RW
            if (address.isRW()) {
                ExtendedValidationUtils.rejectIfEmpty(errors, "referenceCadastral", "empty",
                        Messages.getError("validation.error.null_value"), address, ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);

                // A null building maps to false, so the ICAR reference is only demanded when a
                // building exists and its shouldShowIcarRW returns true.
                if (Optional.ofNullable(address.getBuilding()).map(Building::shouldShowIcarRW).orElse(false)) {
                    ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.ICAR_REFERENCE_PEB_RW,
                            "empty", Messages.getError("validation.error.null_value"), address,
                            ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                }
            }

			PostalCodeRefFactory postalCodeRefFactory = PostalCodeRefFactory.getInstance();
			String postalCode = address.getPostalCode();

			// FOR VL
			if (address.isVL()) {
				ExtendedValidationUtils.rejectIfEmpty(errors, "cadastralCode", "empty", Messages.getError("validation.error.null_value"),
						address, ErrorType.ADMINISTRATIVE);

				// Errors from CadastralValidator are filed under cadastralData. That validator
				// itself ignores null data and data whose isVL is false.
				errors.pushNestedPath("cadastralData");
				new CadastralValidator().validate(address.getCadastralData(), errors);
				errors.popNestedPath();
			}

			// Check postal code
			boolean codePostalFound = false;
			// Scans every record of every reference table and never stops early. A match in any
			// single table is enough to set the flag.
			for (IPostalCodeRef codeRef : postalCodeRefFactory.getAllPostalCodeRefs()) {
				for (CityPostalCode cityPostalCode : codeRef.getRecords()) {
					if (cityPostalCode.getPostalCode().equals(postalCode)) {
						codePostalFound = true;
					}
				}
			}

			// A null postal code is skipped here because in this branch the basic validator
			// already reports it as empty. A non-null code absent from all tables gets the notGood
			// error with the code in its message.
			if (!(codePostalFound) && postalCode != null) {
				errors.extendedRejectValue("postalCode", "notGood", Messages.getError("validation.error.postalcode_notfound", postalCode),
						address, ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
			}
		}
	}
}
