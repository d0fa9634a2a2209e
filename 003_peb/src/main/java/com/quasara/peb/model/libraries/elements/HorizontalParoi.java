/*
 * A floor or ceiling wall element (typeOf FLOOR_CEILING) that holds peripheral-insulation
 * dimensions and a set of layer, insulation, air-layer and construction facts. Each of these is a
 * field mirroring an attribute. initMapping registers every field with the converter, mixing
 * ElementAttributes and ElementAttributesExtend keys. getAttachmentAttributes returns at most one
 * attribute. It returns R when ParoiClassifier puts the paroi in the ground/cave group and
 * R_DIRECT is true, and otherwise U when U_DIRECT is true. It returns an empty list when there is
 * no favorite context or the context is a library definition.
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

/**
 * Ground - Crawl Space Roof - air - Crawl space Ground - Cave < 1m Ground -
 * Cave > 1m
 */
public class HorizontalParoi extends AbstractWall {

	/**
	 * The fields below mirror attributes of the same name registered in initMapping;
	 * XStreamOmitField excludes them from XStream, and the enum-typed ones are stored by JPA under
	 * their constant name.
	 */
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes PAROI_MINIMUM_MASS;
	/**
	 * The ISOLATION_PERIPH fields hold the flag, type, foundation thickness and the lambda, width
	 * and thickness of the horizontal and vertical peripheral insulation.
	 */
	@XStreamOmitField
	Boolean ISOLATION_PERIPHERIQUE;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes ISOLATION_PERIPHERIQUE_TYPE;
	@XStreamOmitField
	Double ISOLATION_PERIPH_EPAISSEUR_FONDATION;
	@XStreamOmitField
	Double ISOLATION_PERIPH_HORIZ_LAMBDA;
	@XStreamOmitField
	Double ISOLATION_PERIPH_HORIZ_LARGEUR;
	@XStreamOmitField
	Double ISOLATION_PERIPH_HORIZ_EPAISSEUR;
	@XStreamOmitField
	Double ISOLATION_PERIPH_VERTI_LAMBDA;
	@XStreamOmitField
	Double ISOLATION_PERIPH_VERTI_LARGEUR;
	@XStreamOmitField
	Double ISOLATION_PERIPH_VERTI_EPAISSEUR;
	@XStreamOmitField
	Boolean PAROI_POST_ISOLATED;
	/**
	 * From here on, enum-valued fields are typed ElementAttributesExtend rather than
	 * ElementAttributes, matching the key set used for them in initMapping.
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

	public HorizontalParoi() {
		typeOf = ParoiType.TypeOf.FLOOR_CEILING;
	}

	@Override
	void initMapping() {
		// Registration is one call per field; a field with no call here is not tied to an
		// attribute by the converter.
		converter.mapFieldAttributte(ElementAttributes.ISOLATION_PERIPHERIQUE);
		converter.mapFieldAttributte(ElementAttributes.ISOLATION_PERIPHERIQUE_TYPE);
		converter.mapFieldAttributte(ElementAttributes.ISOLATION_PERIPH_EPAISSEUR_FONDATION);
		converter.mapFieldAttributte(ElementAttributes.ISOLATION_PERIPH_HORIZ_LAMBDA);
		converter.mapFieldAttributte(ElementAttributes.ISOLATION_PERIPH_HORIZ_LARGEUR);
		converter.mapFieldAttributte(ElementAttributes.ISOLATION_PERIPH_HORIZ_EPAISSEUR);
		converter.mapFieldAttributte(ElementAttributes.ISOLATION_PERIPH_VERTI_LAMBDA);
		converter.mapFieldAttributte(ElementAttributes.ISOLATION_PERIPH_VERTI_LARGEUR);
		converter.mapFieldAttributte(ElementAttributes.ISOLATION_PERIPH_VERTI_EPAISSEUR);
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
	public List<IElementAttributes> getAttachmentAttributes() {
		// The list starts empty instead of from the superclass list, so the only possible results
		// are an empty list, [R] or [U].
		List<IElementAttributes> attachmentAttributes = new ArrayList<>();

		EditorContext context = getFavoriteContext();
		// Without a favorite context, or inside a library definition, no attachment attributes are
		// reported.
		if (context == null || context.isLibraryDefinition()) {
			return attachmentAttributes;
		}
		// The ground/cave check chooses which direct flag matters; the other flag is never read
		// for this paroi.
		if (ParoiClassifier.isEnvGroundCaveVs(getParoi())) {
			// The boxed Boolean is null-checked, so a missing R_DIRECT counts as false. Example:
			// R_DIRECT null gives an empty list even if R is set.
			Boolean direct = getAttributeValue(ElementAttributes.R_DIRECT, Boolean.class);
			if (direct !=null && direct) {
				attachmentAttributes.add(ElementAttributes.R);
			}
		} else {
			// The same null-as-false rule applies: only an explicit U_DIRECT of true adds U.
			Boolean direct = getAttributeValue(ElementAttributes.U_DIRECT, Boolean.class);
			if (direct != null && direct) {
				attachmentAttributes.add(ElementAttributes.U);
			}
		}
		return attachmentAttributes;
	}
}
