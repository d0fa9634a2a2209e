package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.ParoiType;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

/**
 * Wall subtype for roofs. Most fields feed the GABR baseline for the U value and are keyed by
 * ElementAttributesExtend.
 */
public class Roof extends AbstractWall {

	public Roof() {
		// Marks this paroi as a roof so that code working on the generic type can tell it apart.
		typeOf = ParoiType.TypeOf.ROOF;
	}

	// Roof
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes TYPE_TOITURE;
	
	// Roof
	@XStreamOmitField
	Boolean IS_MEMBRANE_ETANCHEITE_SOUS_COUCHE_ISOLATION;

	// Roof
	@XStreamOmitField
	Boolean CORRECTIONS_ECOULEMENT;

	// AbstractWall
	@XStreamOmitField
	Double INCLINED_PAROI_U_VAR;

	// AbstractWall
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes ROOF_STRUCTURE;

	/**
	 * Stored by enum constant name, so renaming a constant breaks stored values, while reordering
	 * constants does not.
	 */
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes ROOF_PROFIL;

	// Roof
	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	Boolean PAROI_POST_ISOLATED;

	// Roof
	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend PAROI_INSULATION_POSITION;

	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend PAROI_CONSTRUCTION_YEAR;

	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend PAROI_HAS_INSULATION_LAYERS;

	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	Boolean INSULATION_MATERIAL_KNOWN;

	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	Boolean INSULATION_D_KNOWN;

	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	Boolean PAROI_IS_HEATING_FLOOR;

	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	Double INSULATION_D;

	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend PAROI_HAS_AIR_LAYERS;

	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	Boolean AIR_LAYERS_D_KNOWN;

	/**
	 * Same GABR baseline group as its neighbours. It is mapped below with an
	 * ElementAttributesExtend key.
	 */
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend AIR_LAYERS_SITUATION;

	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend PAROI_OTHER_LAYERS_FULLY_KNOWN;

	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	Boolean PAROI_OTHER_LAYERS_D_KNOWN;

	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	Double PAROI_OTHER_LAYERS_D;

	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend PAROI_CONSTRUCTION_TYPE;

	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	Boolean INSULATION_HAS_PERIODIC_INTERRUPTION;

	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	Boolean VOLUME_FRACTION_AND_LAMBDA_VALUE_KNOWN;

	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	Double VOLUME_FRACTION;

	// EPDB baseline for useU calument GABR
	@XStreamOmitField
	Double LAMBDA_INTERRUPTION;

    // EPDB baseline for useU calument GABR
    @XStreamOmitField
    Boolean PAROI_NEW_OR_RENEWED;

    // EPDB baseline for useU calument GABR
    @XStreamOmitField
    Boolean PAROI_COMPOSITION_FULLY_KNOWN;

	@Override
	void initMapping() {
		// Only fields listed here are synced with attributes. A field declared above but not
		// listed stays out of conversion.
		converter.mapFieldAttributte(ElementAttributes.IS_MEMBRANE_ETANCHEITE_SOUS_COUCHE_ISOLATION);
		converter.mapFieldAttributte(ElementAttributes.CORRECTIONS_ECOULEMENT);
		converter.mapFieldAttributte(ElementAttributes.INCLINED_PAROI_U_VAR);
		converter.mapFieldAttributte(ElementAttributes.ROOF_PROFIL);
		converter.mapFieldAttributte(ElementAttributes.ROOF_STRUCTURE);
		
		// From here on the keys come from ElementAttributesExtend rather than ElementAttributes.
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

		// Periodic-interruption inputs: a flag saying whether the values are known, then the
		// volume fraction and lambda.
		converter.mapFieldAttributte(ElementAttributesExtend.INSULATION_HAS_PERIODIC_INTERRUPTION);
		converter.mapFieldAttributte(ElementAttributesExtend.VOLUME_FRACTION_AND_LAMBDA_VALUE_KNOWN);
		converter.mapFieldAttributte(ElementAttributesExtend.VOLUME_FRACTION);
		converter.mapFieldAttributte(ElementAttributesExtend.LAMBDA_INTERRUPTION);
	}
}
