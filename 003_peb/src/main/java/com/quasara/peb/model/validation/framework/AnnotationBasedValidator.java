package com.quasara.peb.model.validation.framework;

import com.quasara.peb.model.core.AbstractElement;

import java.lang.annotation.Annotation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AnnotationBasedValidator<T extends AbstractElement> {
	private static final Logger log = LogManager.getLogger(AnnotationBasedValidator.class);

	/**
	 * Method to perform validation regarding Size in annotation.
	 * 
	 * @param element an abstract element that is an instance of the model, to perform validation on
	 * @param errors encapsulates processing errors on an object
	 */
	public void validate(T element, IErrors errors) {
		// Get annotation validator of type Size
		AnnotationValidator sizeValidator = getValidator(Size.class);
		// getValidator always returns a validator for Size, so the null it gives for other
		// annotations cannot reach this call.
		sizeValidator.validateFieldsAndMethods(element, errors);
	}

	/**
	 * Factory method to create each AnnotationValidator based on a given type of Annotation
	 * @param clazz type valid for Annotation
	 * @return appropriate Annotation validator corresponding to the type of Annotation
	 */
	public AnnotationValidator getValidator(Class<? extends Annotation> clazz) {
		// Size and its subtypes are the only annotations with a validator. Any other type yields
		// null, and callers must check for it.
		if (Size.class.isAssignableFrom(clazz)) {
			return SizeValidator.getInstance();
		}
		log.warn("annotation [{}] does not have a validator", clazz.getName());
		return null;
	}
}
