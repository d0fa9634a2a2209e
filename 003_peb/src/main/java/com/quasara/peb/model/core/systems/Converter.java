/*
 * Reads and writes the fields of one wrapped element through reflection, filling in the field
 * access hooks declared by AbstractConverter.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.AbstractConverter;
import com.quasara.peb.model.core.AbstractElement;

import java.io.Serializable;
import java.lang.reflect.Field;

public class Converter<T extends AbstractElement> extends AbstractConverter<T> implements Serializable {

	public Converter(T element) {
		super();
		this.element = element;
	}

	/* (non-Javadoc)
	 * @see com.quasara.peb.model.AbstractConverter#getFieldElement(java.lang.reflect.Field)
	 */
	@Override
	protected Object getFieldElement(Field field) throws IllegalAccessException {
		// Throws IllegalAccessException when the field cannot be accessed, and the exception is
		// passed on to the caller.
		return field.get(this.element);
	}

	/* (non-Javadoc)
	 * @see com.quasara.peb.model.AbstractConverter#setFieldElement(java.lang.Object, java.lang.reflect.Field)
	 */
	@Override
	protected void setFieldElement(Object value, Field field) throws IllegalAccessException {
		// Field.set also throws IllegalArgumentException when the value does not fit the field's
		// type.
		field.set(this.element, value);
	}
}
