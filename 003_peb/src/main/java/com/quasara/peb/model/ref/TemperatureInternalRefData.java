/*
 * Holds a fixed lookup from functional-zone class attributes to an internal temperature value,
 * filled once when the class loads and read only through getInternalTemperature. Each zone class
 * maps to one of four values. A key missing from the table yields null rather than a default.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;

import java.util.HashMap;
import java.util.Map;

public class TemperatureInternalRefData {
	/**
	 * Lookups rely on the equals and hashCode of the attribute objects. Entries are only added in
	 * the static block below.
	 */
	private static final Map<IElementAttributes, Double> map = new HashMap<IElementAttributes, Double>();
	
	static {
		// Most classes get 21.0. Commerce, culture and common part get 17.5, health and hospital
		// get 24.5, and sport gets 20.0.
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB, 21.0);
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW, 21.0);
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB, 21.0); // Residential Common
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB, 21.0); // Office and services
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RW, 21.0); // Office and services
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RB, 21.0);
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RW, 21.0);
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_COMMON_RW, 21.0);
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_COLLECTIVE_RW, 21.0);
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_RESTAURANT_RB, 21.0);
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_HORECA_RW, 21.0); // Horeca
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_COMMERCE_RB, 17.5); // Commerce
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_COMMERCE_RW, 17.5); // Commerce
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_CULTURE_RB, 17.5); // Culture
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_HEALTH_RB, 24.5);
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_HOSPITAL_RW, 24.5);
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_SPORT_RB, 20.0); // Sport
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_SPORT_RW, 20.0); // Sport
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_COMMON_PART_RB, 17.5); // Common part
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_RW, 21.0); // Industrial (RW)
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RB, 21.0); // Other
		map.put(ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RW, 21.0); // Other
		
		// The general non-residential key gets the same 21.0 as most specific classes.
		map.put(ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL, 21.0);
	}
	
	/**
	 * Returns a boxed Double. For an unlisted attribute the result is null, so unboxing it into a
	 * double throws NullPointerException.
	 */
	public static Double getInternalTemperature(IElementAttributes type) {
		return map.get(type);
	}
}
