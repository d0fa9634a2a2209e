/*
 * Converter that reads and writes an element's fields by reflection on the wrapped element.
 * Inaccessible fields cause the reflective call to throw IllegalAccessException.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.AbstractConverter;

import java.io.Serializable;
import java.lang.reflect.Field;

public class Converter extends AbstractConverter implements Serializable
{


	public Converter(final AbstractElement element)
	{
		super(element);
	}


	@Override
	protected Object getFieldElement(final Field field) throws IllegalAccessException
	{
		return field.get(element);
	}


	@Override
	protected void setFieldElement(final Object value, final Field field) throws IllegalAccessException
	{
		field.set(element, value);
	}


}
