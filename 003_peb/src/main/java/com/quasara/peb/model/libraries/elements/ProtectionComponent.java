/*
 * Holds the solar transmission and reflection factors of a protection as fields hidden from
 * XStream; initMapping registers both with the converter, and a Protection owns one instance and
 * forwards conversion and operations to it.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AttachmentHolder;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

public class ProtectionComponent extends AbstractUserElement implements AttachmentHolder {

	// ImmuableAttributes
	@XStreamOmitField
    Double FACTEUR_TRANSMISSION_SOLAIRE;

	// ImmuableAttributes
	@XStreamOmitField
    Double FACTEUR_REFLECTION_SOLAIRE;

	@Override
	void initMapping() {
		converter.mapFieldAttributte(ElementAttributes.FACTEUR_TRANSMISSION_SOLAIRE);
		converter.mapFieldAttributte(ElementAttributes.FACTEUR_REFLECTION_SOLAIRE);
	}
}
