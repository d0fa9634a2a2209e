/*
 * Maps a solar energy system's storage type to its storage loss factor: 1.0 for mono storage and
 * 0.6 for bivalent storage. Any other type throws IllegalArgumentException.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

/**
 *
 * Storage loss factor for the installation with the solar water steaming
 *
 */
public class Formulafstor_sys {

	public static ASTNode getTree(SolarEnergySystem solarEnergySystem) {
		ElementAttributesExtend solarEnergyStorageType = solarEnergySystem
				.getAttribute(ElementAttributesExtend.SOLAR_PANEL_STORAGE_TYPE, ElementAttributesExtend.class);
		// A null storage type fails in this switch with NullPointerException, before the default
		// case is reached.
		switch (solarEnergyStorageType)
		{
		case SOLAR_PANEL_STORAGE_MONO:
			return new ASTNumber(1.0);
		case SOLAR_PANEL_STORAGE_BIVALENT:
			return new ASTNumber(0.6);
		default:
			throw new IllegalArgumentException("Unknown storage type " + solarEnergyStorageType);
		}
	}

}
