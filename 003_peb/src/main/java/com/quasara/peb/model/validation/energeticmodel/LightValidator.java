/*
 * Validates a Light by running the element-level checks and then the shared system validator from
 * ValidationFactory, both into the same error collector.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;

public class LightValidator extends AbstractValidator<Light> {

	@Override
	public void validate(Light light, IErrors errors) {
		ExtendedValidationUtils.validateElement(light, errors);
		ValidationFactory.getSystemValidator().validate(light, errors);
	}
}
