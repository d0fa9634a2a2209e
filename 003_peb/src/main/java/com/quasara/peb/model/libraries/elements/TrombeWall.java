/*
 * Defines a wall variant tagged TROMBEWALL that registers its solar energy system and
 * flow-correction attributes with the converter and never exposes protections. Its protection and
 * shady angle inputs are reported unavailable whenever ParoiClassifier.isEAttributesNeeded rejects
 * the wall's paroi.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.util.ParoiClassifier;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.List;

public class TrombeWall extends AbstractWall implements TranslucidElement {
	@XStreamOmitField
	Boolean CORRECTIONS_ECOULEMENT;
	@XStreamOmitField
	Boolean PAROI_IS_SUPPORTING_WALL;
	@XStreamOmitField
	Boolean SOLAR_ENERGY_SYSTEM_TRANSMISSION_NEGLIGEABLE;
	@XStreamOmitField
	Double SOLAR_ENERGY_SYSTEM_ALPHA;
	@XStreamOmitField
	Double SOLAR_ENERGY_SYSTEM_RT;
	@XStreamOmitField
	Double SOLAR_ENERGY_SYSTEM_GT_H;
	@XStreamOmitField
	Double SOLAR_ENERGY_SYSTEM_GT_L;
	@XStreamOmitField
	Double SOLAR_ENERGY_SYSTEM_AIR_THICKNESS;
	@XStreamOmitField
	Boolean PAROI_NEW_OR_RENEWED;

	public TrombeWall() {
		super();
		// Set after super() so this type replaces whatever the parent constructor left in typeOf.
		typeOf = ParoiType.TypeOf.TROMBEWALL;
	}

	@Override
	void initMapping() {
		converter.mapFieldAttributte(ElementAttributes.CORRECTIONS_ECOULEMENT);
		converter.mapFieldAttributte(ElementAttributes.PAROI_IS_SUPPORTING_WALL);
		converter.mapFieldAttributte(ElementAttributes.SOLAR_ENERGY_SYSTEM_TRANSMISSION_NEGLIGEABLE);
		converter.mapFieldAttributte(ElementAttributes.SOLAR_ENERGY_SYSTEM_ALPHA);
		converter.mapFieldAttributte(ElementAttributes.SOLAR_ENERGY_SYSTEM_RT);
		converter.mapFieldAttributte(ElementAttributes.SOLAR_ENERGY_SYSTEM_GT_H);
		converter.mapFieldAttributte(ElementAttributes.SOLAR_ENERGY_SYSTEM_GT_L);
		converter.mapFieldAttributte(ElementAttributes.SOLAR_ENERGY_SYSTEM_AIR_THICKNESS);
		// Unlike the others, this attribute comes from ElementAttributesExtend, matching the field
		// of the same name above.
		converter.mapFieldAttributte(ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
	}	
	
	@Override
	public List<Protection> getProtections(){
		// A new empty list on each call, so a caller that adds to it changes nothing on the wall.
		return new ArrayList<>();
	}
	
	@Override
	public boolean isProtectionAndShadyAngleUnavailable(){
		return !ParoiClassifier.isEAttributesNeeded(getParoi());

	}
	

}
