/*
 * Maps a construction attribute to a thermal capacity value, choosing between two value sets by
 * calculation version. Before MC2019 it returns the values stored in the enum constants; from
 * MC2019 on it returns the literal values in the second switch. Each level accepts either its
 * energetic-sector attribute or its thermal-capacity attribute.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Manage the value of the thermal capacity.
 *
 */
public enum ThermalCapacityData {

	TC_LOURD(217000), TC_MILOURD(117000), TC_PEULOURD(67000), TC_LEGER(27000);

	private double value;

	ThermalCapacityData(double value) {
		this.value = value;
	}

	/**
	 * Compute thermalCapacity value
	 * @param typeConstruction
	 * @return double
	 */
	public static double getValue(IElementAttributes typeConstruction) {
		// The constants are read only in this branch. For example, a LOURD attribute gives 217000
		// before MC2019 but 123000 from MC2019 on.
		if(!VersionDependantValues.getInstance().isEqualOrAfterMC2019()){
			switch (typeConstruction.getElementAttributes()) {
			case ENERGETIC_SECTOR_CONSTRUCTION_LEGER :
			case THERMAL_CAPACITY_CONSTRUCTION_LEGER: return TC_LEGER.value;
			case ENERGETIC_SECTOR_CONSTRUCTION_PEULOURD :
			case THERMAL_CAPACITY_CONSTRUCTION_PEULOURD: return TC_PEULOURD.value;
			case ENERGETIC_SECTOR_CONSTRUCTION_MILOURD :
			case THERMAL_CAPACITY_CONSTRUCTION_MILOURD: return TC_MILOURD.value;
			case ENERGETIC_SECTOR_CONSTRUCTION_LOURD :
			case THERMAL_CAPACITY_CONSTRUCTION_LOURD: return TC_LOURD.value;
			default: break;
			}
		} else {
			switch (typeConstruction.getElementAttributes()) {
			case ENERGETIC_SECTOR_CONSTRUCTION_LEGER :
			case THERMAL_CAPACITY_CONSTRUCTION_LEGER: return 37000;
			case ENERGETIC_SECTOR_CONSTRUCTION_PEULOURD :
			case THERMAL_CAPACITY_CONSTRUCTION_PEULOURD: return 55000;
			case ENERGETIC_SECTOR_CONSTRUCTION_MILOURD :
			case THERMAL_CAPACITY_CONSTRUCTION_MILOURD: return 87000;
			case ENERGETIC_SECTOR_CONSTRUCTION_LOURD :
			case THERMAL_CAPACITY_CONSTRUCTION_LOURD: return 123000;
			default: break;
			}
		}
		// Reached when neither switch matched the attribute, so any other attribute value is
		// rejected.
		throw new IllegalArgumentException();
	}
}
