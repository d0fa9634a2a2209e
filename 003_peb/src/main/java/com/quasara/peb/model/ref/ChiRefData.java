/*
 * Converts Z or A to chi with fixed linear formulas; for example, Z=1 gives 4.73.
 */
package com.quasara.peb.model.ref;

public class ChiRefData implements RefData {

	public static double getChiFromZ(double Z) {
		return 4.7 * Z + 0.03;
	}

	public static double getChiFromA(double A) {
		return 3.8 * A + 0.1;
	}
}
