/*
 * Checks an element lying outside the PEB scope: generic element checks, a required name, and a
 * required reason for RB elements. When the reason is the small independent building one, the area
 * becomes required and must stay below 50.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class OutsidePEBEntityValidator extends AbstractValidator<OutsidePEBEntity>{

	@Override
	public void validate(OutsidePEBEntity oPeb, IErrors errors) {
		ExtendedValidationUtils.validateElement(oPeb, errors);
		
		ExtendedValidationUtils.rejectIfEmpty(errors, "name", "empty", Messages.getError("validation.error.null_value"),
				oPeb);
		
		if(oPeb.isRB()){
			ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.OPEB_REASON, "empty", Messages.getError("validation.error.null_value"),
					oPeb);
		}
		
		// The reason is read as an ElementAttributesExtend constant, so the comparisons below use
		// identity.
		final IElementAttributes reason = oPeb.getAttributeValue(ElementAttributesExtend.OPEB_REASON, ElementAttributesExtend.class);
		final Double surface = oPeb.getAttributeValue(ElementAttributesExtend.OPEB_AREA, Double.class);
		
		// Example: with the small independent building reason, an area of 50.0 gives tooBig and
		// 49.9 passes. A null area is skipped here and reported as empty below.
		if(reason != null && surface != null && reason == ElementAttributesExtend.OPEB_BATIMENTS_INDEPENDANTS_SUPERFICIE_INFERIEUR_50_M2
				&& surface >= 50d) {
			errors.extendedRejectValue(ElementAttributesExtend.OPEB_AREA, "tooBig", Messages.getError("validation.error.area.too.big.for.independent.building",
					new Object[] { ElementAttributesExtend.OPEB_BATIMENTS_INDEPENDANTS_SUPERFICIE_INFERIEUR_50_M2.getAttribLabel() }), oPeb);
		}
		
		// The area is required only for this reason; with any other reason it may stay empty.
		if(reason != null && reason == ElementAttributesExtend.OPEB_BATIMENTS_INDEPENDANTS_SUPERFICIE_INFERIEUR_50_M2){
			ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.OPEB_AREA, "empty", Messages.getError("validation.error.null_value"),
					oPeb);
		}
	}

}
