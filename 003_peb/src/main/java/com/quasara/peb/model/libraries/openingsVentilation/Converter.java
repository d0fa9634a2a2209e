package com.quasara.peb.model.libraries.openingsVentilation;

import com.quasara.peb.model.AbstractConverter;
import com.quasara.peb.model.core.AbstractElement;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Convertir pour les openings
 */
public class Converter extends AbstractConverter implements Serializable {

	/**
	 * Constructeur
	 * @param element Element source => celui qu'ils contient cette classe
	 */
	public Converter(AbstractElement element) {
		// The element passed here is the object whose fields the converter reads and writes by
		// reflection.
		super();
		this.element = element;
	}

	/* (non-Javadoc)
	 * @see com.quasara.peb.model.AbstractConverter#getFieldElement(java.lang.reflect.Field)
	 */
	@Override
	protected Object getFieldElement(Field field) throws IllegalAccessException {
		// Field.get throws IllegalArgumentException if the field is not declared in the element's
		// class hierarchy.
		return field.get(element);
	}

	/* (non-Javadoc)
	 * @see com.quasara.peb.model.AbstractConverter#setFieldElement(java.lang.Object, java.lang.reflect.Field)
	 */
	@Override
	protected void setFieldElement(Object value, Field field) throws IllegalAccessException {
		// Field.set throws IllegalArgumentException if value does not fit the field's type.
		field.set(element, value);
	}
}
