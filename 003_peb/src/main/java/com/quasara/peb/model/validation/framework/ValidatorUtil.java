/*
 * Checks that validator and errors are present, then hands the target to the IValidator, refusing
 * a target whose runtime class the validator does not support.
 */
package com.quasara.peb.model.validation.framework;

/**
 * Helpers to run validators.
 */
public final class ValidatorUtil {

	private ValidatorUtil() {
	}

	/**
	 * Runs the validator on the target, which must be of a class the validator supports. A null
	 * target is passed on as is.
	 */
	@SuppressWarnings("unchecked")
	public static void invokeValidator(IValidator validator, Object target, IErrors errors) {
		if (validator == null || errors == null) {
			throw new IllegalArgumentException("validator and errors are required");
		}
		// A null target skips the supports check, since it has no class to test, and the validator
		// still receives the null.
		if (target != null && !validator.supports(target.getClass())) {
			throw new IllegalArgumentException("Validator [" + validator.getClass() + "] does not support [" + target.getClass() + "]");
		}
		validator.validate(target, errors);
	}
}
