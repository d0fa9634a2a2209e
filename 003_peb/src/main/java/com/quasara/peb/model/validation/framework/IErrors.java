/*
 * Contract for the error containers that validators fill. It adds reject methods to Spring's
 * Errors that record the rejected element, field label, argument and error types. It also adds
 * lookups that filter the recorded field errors by object, field name, attribute key or error
 * type.
 */
package com.quasara.peb.model.validation.framework;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.util.validation.ValidationError;

import java.util.List;

import org.springframework.validation.Errors;

/**
 * Spring Errors whose field errors carry an identifier (object + field), error types, a label, an
 * argument and a highlight object, so that errors can be found again per validated object.
 */
public interface IErrors extends Errors {

	void setLastFieldIdentifier(String lastFieldIdentifier);

	void setLastFieldErrorTypes(List<ErrorType> types);

	void setErrorCode(String errorCode);

	void setFieldLabel(String fieldLabel);

	/**
	 * The IElementAttributes overloads name the field by an attribute key of the element, and the
	 * String overloads name it by a bean property.
	 */
	void extendedRejectValue(IElementAttributes key, String errorCode, String defaultMessage, AbstractElement elem, ErrorType... types);

	void extendedRejectValue(IElementAttributes key, String errorCode, String defaultMessage, AbstractElement elem, String fieldLabel, ErrorType... types);

	void extendedRejectValue(String field, String errorCode, String defaultMessage, String fieldArgument, Object object, ErrorType... types);

	void extendedRejectValue(String field, String errorCode, String defaultMessage, Object object, String fieldLabel, ErrorType... types);

	void extendedRejectValue(String field, String errorCode, String defaultMessage, Object object, ErrorType... types);

	/**
	 * Rejects a field but stores a separate object to highlight, which is read back through
	 * IFieldError.getHighLightObject.
	 */
	void extendedRejectValueWithHighlight(String field, Object highLightField, String defaultMessage, Object object, ErrorType... types);

	/**
	 * @return the field errors rejected on the given object (any field)
	 */
	List<IFieldError> getErrors(Object o);

	/**
	 * Narrows getErrors(Object) to one field name; the next overload narrows it to one attribute
	 * key instead.
	 */
	List<IFieldError> getErrors(Object o, String field);

	List<IFieldError> getErrors(Object o, IElementAttributes key);

	/**
	 * @return the field errors carrying at least one of the given types
	 */
	List<IFieldError> getFieldErrors(ErrorType... errorTypes);

	/**
	 * Rejects each error whose object is an AbstractElement, with the given types.
	 */
	void addValidationErrors(List<ValidationError> validationErrors, ErrorType... errorTypes);
}
