/*
 * Library beam element whose omitted fields hold At, Um_t, Um0, beamDeltaU and traverse type
 * values; initMapping maps these to attributes. An intermediate UmtValue is kept outside those
 * mappings. Um0 is added to the attachment attributes only when the element has that attribute.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.dao.IEntity;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import java.util.ArrayList;
import java.util.List;

public class Beam extends AbstractUserElement implements IEntity, AttachmentHolder {

	@XStreamOmitField
	Double AtMapping;

	@XStreamOmitField
	Double Um_t;

	@XStreamOmitField
	Double Um0;

	@XStreamOmitField
	Double beamDeltaU;

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes TRAVERSE_TYPE;
	
	/**
	 * Intermediate U value
	 */
	@XStreamOmitField
	private Double UmtValue;
	
	@Override
	void initMapping() {
		// The At attribute is bound to the field AtMapping instead of a field with the attribute's
		// own name.
		converter.mapFieldAttributte(ElementAttributes.At, "AtMapping");
		converter.mapFieldAttributte(ElementAttributes.Um_t);
		converter.mapFieldAttributte(ElementAttributes.beamDeltaU);
		converter.mapFieldAttributte(ElementAttributes.Um0);
		converter.mapFieldAttributte(ElementAttributes.TRAVERSE_TYPE);
	}

	public void setUmtValue(Double umtValue) {
		UmtValue = umtValue;
	}

	public Double getUmtValue() {
		return UmtValue;
	}
	
	/**
	 * List of attachment attributes
	 */
	@Override
	public List<IElementAttributes> getAttachmentAttributes(){
		List<IElementAttributes> attachmentAttributes = new ArrayList<>(super.getAttachmentAttributes());
		// Beams without Um0 return just a copy of the inherited list.
		if(hasAttribute(ElementAttributes.Um0)){
			attachmentAttributes.add(ElementAttributes.Um0);
		}
		return attachmentAttributes;
	}
}
