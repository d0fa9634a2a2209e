/*
 * Converter bound to a single element. It supplies the reflective read and write that
 * AbstractConverter requires by calling java.lang.reflect.Field get and set on that element, so
 * their access rules and IllegalAccessException apply.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.AbstractConverter;
import com.quasara.peb.model.core.AbstractElement;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Wrapper of a memory part of AbstractElement and its attributes.
 *
 */
public class Converter extends AbstractConverter implements Serializable {

	public Converter(AbstractElement element) {
		this.element = element;
	}

	@Override
	protected Object getFieldElement(Field field) throws IllegalAccessException {
		return field.get(element);
	}

	@Override
	protected void setFieldElement(Object value, Field field) throws IllegalAccessException {
		field.set(element, value);
	}
}
