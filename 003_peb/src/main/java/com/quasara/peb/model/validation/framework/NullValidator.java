/*
 * Fallback IValidator whose validate leaves the errors untouched, so errors.hasErrors stays as it
 * was.
 */
package com.quasara.peb.model.validation.framework;

/**
 * Validator for objects that have no rules: it supports every class and never rejects anything.
 */
public class NullValidator<T> implements IValidator<T> {

	@Override
	public boolean supports(Class clazz) {
		return true;
	}

	@Override
	public void validate(T target, IErrors errors) {
		// nothing to check
	}
}
