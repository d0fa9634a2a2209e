/*
 * Lists structure display sizes and sorts them with isLong, isMidLong and isShort, where each
 * constant answers true to exactly one of the three.
 */
package com.quasara.peb.model.services;

/**
 * Les différentes tailles de structure.
 */
public enum StructureViewMode {
	SHORT,
	LONG_NON_RESIDENTIAL,
	// Variante de LONG_NON_RESIDENTIAL.
	LONG_NON_RESIDENTIAL_2017,
	LONG_RESIDENTIAL,
	MID_LONG,
	VERY_SHORT;
	
	public boolean isLong() {
		return this == LONG_RESIDENTIAL || this == LONG_NON_RESIDENTIAL || this == LONG_NON_RESIDENTIAL_2017;
	}
	
	public boolean isMidLong() {
		return this == MID_LONG;
	}
	
	public boolean isShort() {
		return this == SHORT || this == VERY_SHORT;
	}
}
