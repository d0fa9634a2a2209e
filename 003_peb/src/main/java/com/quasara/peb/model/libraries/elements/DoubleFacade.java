/*
 * Deprecated wall variant whose U_GDG_* and G_GDG_* fields are mapped to attributes of the same
 * names. It reports no protections list. Protections and shady angles are unavailable when E
 * attributes are not needed for the paroi or level E does not apply. Its attachment attributes
 * extend the parent's with the three U_GDG values in every case, and with the two G_GDG values
 * only when E attributes are needed.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DoubleFacade extends AbstractWall implements TranslucidElement {

	@XStreamOmitField
	Double U_GDG_HEAT;
	@XStreamOmitField
	Double U_GDG_COOL;
	@XStreamOmitField
	Double G_GDG_HEAT;
	@XStreamOmitField
	Double G_GDG_COOL;
	@XStreamOmitField
	Double U_GDG_VITRAGE;

	public DoubleFacade() {
		this.typeOf = ParoiType.TypeOf.DOUBLE_FACADE;
	}

	@Override
	void initMapping() {

		this.converter.mapFieldAttributte(ElementAttributes.U_GDG_HEAT);
		this.converter.mapFieldAttributte(ElementAttributes.U_GDG_COOL);
		this.converter.mapFieldAttributte(ElementAttributes.G_GDG_HEAT);
		this.converter.mapFieldAttributte(ElementAttributes.G_GDG_COOL);
		this.converter.mapFieldAttributte(ElementAttributes.U_GDG_VITRAGE);
	}

	@Override
	public List<Protection> getProtections() {
		return null;
	}

	@Override
	public boolean isProtectionAndShadyAngleUnavailable() {
		return !ParoiClassifier.isEAttributesNeeded(getParoi()) || !AbstractElementUtil.isApplicableLevelE(this);
	}

	@Override
	public List<IElementAttributes> getAttachmentAttributes() {
		// The parent's list is copied into a new ArrayList, so the additions below do not reach
		// the parent's collection.
		List<IElementAttributes> attachmentAttributes = new ArrayList<>(super.getAttachmentAttributes());
		boolean isEAttributesNeeded = ParoiClassifier.isEAttributesNeeded(getParoi());

		attachmentAttributes.add(ElementAttributes.U_GDG_HEAT);
		attachmentAttributes.add(ElementAttributes.U_GDG_COOL);
		attachmentAttributes.add(ElementAttributes.U_GDG_VITRAGE);

		if (isEAttributesNeeded) {
			attachmentAttributes.add(ElementAttributes.G_GDG_HEAT);
			attachmentAttributes.add(ElementAttributes.G_GDG_COOL);
		}
		return attachmentAttributes;
	}

}
