/*
 * Base validator that learns which class it validates, either passed to the constructor or read
 * from a generic type argument in the subclass hierarchy, and then accepts that class and its
 * subclasses in supports.
 */
package com.quasara.peb.model.validation.framework;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Abstract validator.
 * 
 *
 */
public abstract class AbstractValidator<T> implements IValidator<T> {

	/**
	 * the class 
	 */
	Class<T> clazz;

	/**
	 * log
	 */
	protected static Logger log = LogManager.getLogger(AbstractValidator.class);

	/**
	 * Resolves the validated class from the generic type argument of the class hierarchy.
	 */
	@SuppressWarnings("unchecked")
	protected AbstractValidator() {
		try {
			Type type = getClass();
			// it can be :
			// InnerValidator<ACTUALCLASS>
			// Validator<ACTUALCLASS>
			// InnerValidator<PARENTCLASS<ACTUALCLASS>>
			// Validator<PARENTCLASS<ACTUALCLASS>>
			// InnerValidator<PARENTCLASS<CHILDCLASS>>
			// Validator<PARENTCLASS<CHILDCLASS>>
			do {
				if (type instanceof ParameterizedType) {
					break;
				}
				// Climb the raw superclasses until one is declared with type arguments; for
				// example, FooValidator extends AbstractValidator<Foo> gives
				// AbstractValidator<Foo> after one step, which ends the loop.
				type = ((Class) type).getGenericSuperclass();
			} while (type instanceof Class);

			if (!(type instanceof ParameterizedType)) {
				throw new IllegalArgumentException("Unable to find parameterized type in class hierarchy");
			}

			ParameterizedType parameterizedType = (ParameterizedType) type;
			// Only the first type argument is used.
			clazz = (Class<T>) parameterizedType.getActualTypeArguments()[0];
		} catch (Exception e) {
			// When resolution fails, clazz is left unset and the constructor still completes.
			log.warn("cannot get the class: " + String.valueOf(getClass()));
		}

	}

	/**
	 * @param clazz
	 */
	protected AbstractValidator(Class<T> clazz) {
		this.clazz = clazz;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean supports(Class clazz) {
		return this.clazz.isAssignableFrom(clazz);
	}

}
