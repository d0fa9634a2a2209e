/*
 * Defines a plain wall whose fields describe its composition, insulation, air layers and
 * construction, each registered with the converter under the attribute constant of the same name.
 * The constructor tags the instance as WALL. getAttachmentAttributes chooses which directly
 * entered value, R or U, to offer as an attachment, and does so only when editing outside a
 * library definition.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.util.ParoiClassifier;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import java.util.ArrayList;
import java.util.List;

public class Wall extends AbstractWall {
	/**
	 * Protected, unlike the rest, so subclasses can read these two directly; the remaining fields
	 * are package-private, and all are left out of XStream serialization.
	 */
	@XStreamOmitField
	protected Boolean CORRECTIONS_ECOULEMENT;
	@XStreamOmitField
	protected Boolean PAROI_IS_SUPPORTING_WALL;
	
	@XStreamOmitField
	Boolean PAROI_POST_ISOLATED;
	/**
	 * Enum-typed fields hold an ElementAttributesExtend constant as their value and are persisted
	 * by name through JPA.
	 */
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend PAROI_INSULATION_POSITION;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend PAROI_CONSTRUCTION_YEAR;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend PAROI_HAS_INSULATION_LAYERS;
	@XStreamOmitField
	Boolean INSULATION_MATERIAL_KNOWN;
	@XStreamOmitField
	Boolean INSULATION_D_KNOWN;
	@XStreamOmitField
	Boolean PAROI_IS_HEATING_FLOOR;
	@XStreamOmitField
	Double INSULATION_D;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend PAROI_HAS_AIR_LAYERS;
	@XStreamOmitField
	Boolean AIR_LAYERS_D_KNOWN;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend AIR_LAYERS_SITUATION;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend PAROI_OTHER_LAYERS_FULLY_KNOWN;
	@XStreamOmitField
	Boolean PAROI_OTHER_LAYERS_D_KNOWN;
	@XStreamOmitField
	Double PAROI_OTHER_LAYERS_D;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend PAROI_CONSTRUCTION_TYPE;
	@XStreamOmitField
	Boolean INSULATION_HAS_PERIODIC_INTERRUPTION;
	@XStreamOmitField
	Boolean VOLUME_FRACTION_AND_LAMBDA_VALUE_KNOWN;
	@XStreamOmitField
	Double VOLUME_FRACTION;
	@XStreamOmitField
	Double LAMBDA_INTERRUPTION;
	@XStreamOmitField
	Boolean PAROI_NEW_OR_RENEWED;
	@XStreamOmitField
	Boolean PAROI_COMPOSITION_FULLY_KNOWN;

	public Wall() {
		super();
		// Assigned after super() so the wall type replaces what the parent constructor set.
		typeOf = ParoiType.TypeOf.WALL;
	}

	@Override
	void initMapping() {
		// Every field declared above has exactly one call here; a new field without a matching
		// call has no attribute registered for it.
		converter.mapFieldAttributte(ElementAttributes.CORRECTIONS_ECOULEMENT);
		converter.mapFieldAttributte(ElementAttributes.PAROI_IS_SUPPORTING_WALL);
		converter.mapFieldAttributte(ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
		converter.mapFieldAttributte(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN);
		converter.mapFieldAttributte(ElementAttributesExtend.PAROI_POST_ISOLATED);
		converter.mapFieldAttributte(ElementAttributesExtend.PAROI_INSULATION_POSITION);
		converter.mapFieldAttributte(ElementAttributesExtend.PAROI_CONSTRUCTION_YEAR);
		converter.mapFieldAttributte(ElementAttributesExtend.PAROI_HAS_INSULATION_LAYERS);
		converter.mapFieldAttributte(ElementAttributesExtend.INSULATION_MATERIAL_KNOWN);
		converter.mapFieldAttributte(ElementAttributesExtend.INSULATION_D_KNOWN);
		converter.mapFieldAttributte(ElementAttributesExtend.PAROI_IS_HEATING_FLOOR);
		converter.mapFieldAttributte(ElementAttributesExtend.INSULATION_D);
		converter.mapFieldAttributte(ElementAttributesExtend.PAROI_HAS_AIR_LAYERS);
		converter.mapFieldAttributte(ElementAttributesExtend.AIR_LAYERS_D_KNOWN);
		converter.mapFieldAttributte(ElementAttributesExtend.AIR_LAYERS_SITUATION);
		converter.mapFieldAttributte(ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN);
		converter.mapFieldAttributte(ElementAttributesExtend.PAROI_OTHER_LAYERS_D_KNOWN);
		converter.mapFieldAttributte(ElementAttributesExtend.PAROI_OTHER_LAYERS_D);
		converter.mapFieldAttributte(ElementAttributesExtend.PAROI_CONSTRUCTION_TYPE);
		converter.mapFieldAttributte(ElementAttributesExtend.INSULATION_HAS_PERIODIC_INTERRUPTION);
		converter.mapFieldAttributte(ElementAttributesExtend.VOLUME_FRACTION_AND_LAMBDA_VALUE_KNOWN);
		converter.mapFieldAttributte(ElementAttributesExtend.VOLUME_FRACTION);
		converter.mapFieldAttributte(ElementAttributesExtend.LAMBDA_INTERRUPTION);
	}
	
	@Override
	public  List<IElementAttributes> getAttachmentAttributes() {
		// A new list per call; it stays empty when there is no favorite context or the context is
		// a library definition, and otherwise holds at most one entry.
		List<IElementAttributes> attachmentAttributes = new ArrayList<>();
		EditorContext context = getFavoriteContext();
		if (context != null && !context.isLibraryDefinition()){
			// A paroi accepted by isEnvGroundCaveVs uses R, and any other uses U; for example, a
			// paroi it rejects, with U_DIRECT true, yields [U] whatever R_DIRECT holds.
			if (ParoiClassifier.isEnvGroundCaveVs(getParoi())){
				Boolean direct = getAttributeValue(ElementAttributes.R_DIRECT, Boolean.class);
				// A null flag counts as false, so an unset R_DIRECT adds nothing.
				if (direct != null && direct) {
					attachmentAttributes.add(ElementAttributes.R);
				}
			} else {
				Boolean direct = getAttributeValue(ElementAttributes.U_DIRECT, Boolean.class);
				if (direct != null && direct) {
					attachmentAttributes.add(ElementAttributes.U);
				}
			}
		}
		return attachmentAttributes;
	}
	
}
