/*
 * Callers check supports for a class, then call validate to fill the given errors.
 */
package com.quasara.peb.model.validation.framework;

/**
 * Validates objects of type T into an IErrors.
 */
public interface IValidator<T> {

	/**
	 * @return true when this validator can validate instances of the given class
	 */
	boolean supports(Class clazz);

	void validate(T target, IErrors errors);
}
