/*
 * Validation container base: subclasses return their top object from getTop, and an error-field
 * string is stored alongside.
 */
package com.quasara.peb.model.validation.framework;

public abstract class AbstractContainer<T> {

	private String errorField;

    public abstract T getTop();

    public String getErrorField() {
        return errorField;
    }

    public void setErrorField(String errorField) {
        this.errorField = errorField;
    }

}
