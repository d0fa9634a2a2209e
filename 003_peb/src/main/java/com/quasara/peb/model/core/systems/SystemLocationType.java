/*
 * Locations of a system; UNKNOWN passes both the central and the local check.
 */
package com.quasara.peb.model.core.systems;

public enum SystemLocationType {
	LOCAL,
	CENTRAL,
	UNKNOWN;

	public boolean isOnlyForCentral() {
		return this != LOCAL;
	}

	public boolean isOnlyForLocal() {
		return this != CENTRAL;
	}
}
