/*
 * Read-only view of one recorded error that combines the Spring FieldError accessors with the
 * extra data stored by the extended reject methods.
 */
package com.quasara.peb.model.validation.framework;

import java.util.List;

/**
 * A field error that knows the object it was rejected on (identifier), its error types and the
 * data shown with it. Implementations are Spring FieldErrors, see ExtendedFieldError.
 */
public interface IFieldError {

	String getFieldIdentifier();

	String getErrorCode();

	List<ErrorType> getErrorTypes();

	String getFieldLabel();

	String getFieldArgument();

	Object getHighLightObject();

	/* members of the Spring FieldError */

	String getField();

	Object getRejectedValue();

	String getDefaultMessage();
}
