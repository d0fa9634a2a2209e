/*
 * Each constant holds two reference values, and getValue returns one of them depending on the
 * current calculation version.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Use Rate values.
 *
 */
public enum UseRateRefData {

	A0_HEAT(0.8, 1.0),
	TAU0_HEAT(70.0, 15.0),
	B0_COOL(1.83, 1.0),
	TAU0_COOL(83.0, 15.0);

	private double 	beforeValue;
	private double 	afterValue;

	UseRateRefData(double beforeValue, double afterValue) {
		this.beforeValue =  beforeValue;
		this.afterValue =  afterValue;
	}

	/**
	 * Gives the value.
	 *
	 * @return double
	 */
	public double getValue() {
		// V1 and every earlier version take the first value, and later versions take the second.
		// For example, TAU0_HEAT gives 70.0 up to V1 and 15.0 after it.
		if(VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)){
			return beforeValue;
		}
		else {
			return afterValue;
		}
	}

}
