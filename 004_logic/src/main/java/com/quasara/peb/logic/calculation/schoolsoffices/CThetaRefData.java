/*
 * Maps a cooling system's generator type and compressor type to fixed reference coefficients, with
 * two lookups that share one dispatch and differ only in their constants. Each lookup reads the
 * sub-generator type under SOURCE_CALCULATION and the compressor-known flag. It returns null when
 * either is null or when the generator type falls outside the two listed groups of compression
 * generators. When the compressor is not known, each group returns a default equal to one of its
 * own compressor entries.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;

public class CThetaRefData {
	
	public static Double getCTheta1(ColdProductionSystem coolingSystem) {
		ElementAttributes coolingType = coolingSystem.getSubGeneratorType(ServiceOptions.SOURCE_CALCULATION);
		Boolean compressorKnown = coolingSystem.getAttributeValue(ElementAttributes.COMPRESSOR_TYPE_KONWN, Boolean.class);
		
		
		// Both attributes must be set; a missing generator type or flag yields null rather than a
		// default coefficient.
		if (coolingType != null && compressorKnown != null) {
			switch (coolingType) {
				case COMPRESSION_TYPE_CONDITIONER_AIR_AIR:
				case COMPRESSION_TYPE_MULTISPLIT_AIR:
				case COMPRESSION_TYPE_VRF:
				case COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER: {
					// An unknown compressor in this group gives the same value as the piston
					// entry, 5.24.
					if (compressorKnown == false) {
						return 5.24;
					} else {
						ElementAttributes compressorType = coolingSystem.getAttribute(ElementAttributes.COMPRESSOR_TYPE, ElementAttributes.class);
			
						// When the flag is true, COMPRESSOR_TYPE must be set, because switching on
						// a null enum throws NullPointerException; compressor types not listed
						// fall through to the break and return null.
						switch (compressorType) {
							case COMPRESSOR_TYPE_WITH_PISTON: return 5.24;
							case COMPRESSOR_TYPE_SCROLL: return 7.33;
							case COMPRESSOR_TYPE_WITH_SCREW: return 6.41;
						}
					}
					// Leaving the switch without a return leads to the final null.
					break;
				}
				case COMPRESSION_TYPE_CONDITIONER_WATER_AIR:
				case COMPRESSION_TYPE_MULTISPLIT_WATER:
				case COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER:
				case COMPRESSION_TYPE_VRF_WATER_AIR: {
					if (compressorKnown == false) {
						return 8.81;
					} else {
						ElementAttributes compressorType = coolingSystem.getAttribute(ElementAttributes.COMPRESSOR_TYPE, ElementAttributes.class);
			
						// This group has no piston entry, so a piston compressor here returns
						// null; an unknown compressor gives the scroll value, 8.81.
						switch (compressorType) {
							case COMPRESSOR_TYPE_SCROLL: return 8.81;
							case COMPRESSOR_TYPE_WITH_SCREW: return 9.14;
							case COMPRESSOR_TYPE_CENTRIFUGE: return 9.98;
						}
					}
					break;
				}
				default: break;
			}
		}
		return null;
	}
	
	/**
	 * Same dispatch and null rules as getCTheta1 with a second set of constants; the
	 * unknown-compressor defaults are 7.78 and 30.9.
	 */
	public static Double getCTheta2(ColdProductionSystem coolingSystem) {
		ElementAttributes coolingType = coolingSystem.getSubGeneratorType(ServiceOptions.SOURCE_CALCULATION);
		Boolean compressorKnown = coolingSystem.getAttributeValue(ElementAttributes.COMPRESSOR_TYPE_KONWN, Boolean.class);
		
		
		if (coolingType != null && compressorKnown != null) {
			switch (coolingType) {
				case COMPRESSION_TYPE_CONDITIONER_AIR_AIR:
				case COMPRESSION_TYPE_MULTISPLIT_AIR:
				case COMPRESSION_TYPE_VRF:
				case COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER: {
					if (compressorKnown == false) {
						return 7.78;
					} else {
						ElementAttributes compressorType = coolingSystem.getAttribute(ElementAttributes.COMPRESSOR_TYPE, ElementAttributes.class);
			
						switch (compressorType) {
						case COMPRESSOR_TYPE_WITH_PISTON: return 7.78;
						case COMPRESSOR_TYPE_SCROLL: return 18.6;
						case COMPRESSOR_TYPE_WITH_SCREW: return 17D;
						}
					}
					break;
				}
				case COMPRESSION_TYPE_CONDITIONER_WATER_AIR:
				case COMPRESSION_TYPE_MULTISPLIT_WATER:
				case COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER:
				case COMPRESSION_TYPE_VRF_WATER_AIR: {
					if (compressorKnown == false) {
						return 30.9;
					} else {
						ElementAttributes compressorType = coolingSystem.getAttribute(ElementAttributes.COMPRESSOR_TYPE, ElementAttributes.class);
			
						switch (compressorType) {
						case COMPRESSOR_TYPE_SCROLL: return 30.9;
						case COMPRESSOR_TYPE_WITH_SCREW: return 42.8;
						case COMPRESSOR_TYPE_CENTRIFUGE: return 40.1;
						}
					}
					break;
				}
				default: break;
			}
		}
		return null;
	}

}
