package com.quasara.peb.model.validation.framework;

import com.quasara.peb.model.core.AbstractElement;

import java.lang.annotation.Annotation;

/**
 * Annotation Validator Interface for validating purpose only.
 * 
 *
 */
public interface AnnotationValidator {
	
	/**
	 * Method to validate fields or methods based on an annotated class and the requires errors 
	 * @param element an abstract element that is an instance of the model, to perform validation on
	 * @param errors encapsulates processing errors on an object
	 */
	void validateFieldsAndMethods(AbstractElement element, IErrors errors);
	/**
	 * Method to validate a given field in a class and the requires errors
	 * @param element an abstract element that is an instance of the model, to perform validation on
	 * @param field a field of the element to perform validation
	 * @param errors encapsulates processing errors on an object
	 */
	void validateField(AbstractElement element, String field, IErrors errors);
	/**
	 * Method to filter annotations according to their type
	 * 
	 * @param element an abstract element that is an instance of the model, to perform validation on
	 * @param annotations a set of annotations to be filtered
	 * @return an Array of filtered annotations
	 */
	Annotation[] retainApplicableAnnotations(AbstractElement element, Annotation[] annotations);
	
}
