/*
 * Validates any AbstractElement by delegating entirely to ExtendedValidationUtils.validateElement
 * and adds no checks of its own.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;

public class AbstractElementValidator extends AbstractValidator<AbstractElement> {

	@Override
	public void validate(AbstractElement elem, IErrors errors) {
		ExtendedValidationUtils.validateElement(elem, errors);
	}
	
}
