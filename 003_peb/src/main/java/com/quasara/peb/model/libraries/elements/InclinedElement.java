/*
 * A user element with three mapped attributes: variable-thickness base type, area and maximal
 * inclined layer thickness. It records the hashCode of the element it was last copied from.
 * removeOriginalHashcode returns that marker to -1, the same value a never-copied instance holds.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Copyable;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Transient;

public class InclinedElement extends AbstractUserElement implements Copyable<InclinedElement> {

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes LAYER_TICKNESS_VARIABLE_FORM_BASE_TYPE;
	@XStreamOmitField
	Double AREA;
	@XStreamOmitField
	Double INCLINED_LAYER_MAXIMAL_THICKNESS;
	@XStreamOmitField
	@Transient
	private int originalHashcode = -1;

	@Override
	void initMapping() {
		converter.mapFieldAttributte(ElementAttributes.LAYER_TICKNESS_VARIABLE_FORM_BASE_TYPE);
		converter.mapFieldAttributte(ElementAttributes.AREA);
		converter.mapFieldAttributte(ElementAttributes.INCLINED_LAYER_MAXIMAL_THICKNESS);
	}

	@Override
	public void copy(InclinedElement inclinedElement, boolean syncId) {
		super.copy(inclinedElement);
		// The hash is taken from the source object after the superclass copy has run, not from
		// this instance.
		originalHashcode = inclinedElement.hashCode();
	}

	@Override
	public int getOriginalHashcode() {
		return originalHashcode;
	}

	@Override
	public void removeOriginalHashcode() {
		this.originalHashcode = -1;
	}
}
