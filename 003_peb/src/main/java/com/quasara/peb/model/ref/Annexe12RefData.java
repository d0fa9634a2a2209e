/*
 * Tabulates a value against 17 pipe diameters. There are four heating rows, split by regime and by
 * segment location environment, and two cooling rows, split by regime only. A lookup derives the
 * regime from a design temperature or from a cooling-regime attribute. It then takes the first
 * constant that matches, clamps the diameter to the table's range and passes the row to
 * LinearInterpolation. If nothing matches, the result is 0.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;

public enum Annexe12RefData {

	//@formatter:off
	V1(true, Regime.REGIME_1, ElementAttributes.ET_SEGMENT_LOCATION_ENVIRONMENT_1, new double[] { 5.92, 5.49, 5.08, 4.65, 4.26, 4.03, 3.66, 3.3, 3.08, 2.72, 2.45, 2.22, 1.92, 1.68, 1.52, 1.43, 1.31 }),
	V2(true, Regime.REGIME_1, ElementAttributes.ET_SEGMENT_LOCATION_ENVIRONMENT_2, new double[] { 5.21, 4.81, 4.42, 4.05, 3.69, 3.48, 3.15, 2.84, 2.62, 2.31, 2.08, 1.87, 1.61, 1.4, 1.26, 1.18, 1.08 }),
	V3(true, Regime.REGIME_2, ElementAttributes.ET_SEGMENT_LOCATION_ENVIRONMENT_1, new double[] { 6.41, 5.95, 5.49, 5.08, 4.65, 4.41, 4.02, 3.64, 3.39, 3.0, 2.72, 2.47, 2.14, 1.88, 1.7, 1.61, 1.48 }),
	V4(true, Regime.REGIME_2, ElementAttributes.ET_SEGMENT_LOCATION_ENVIRONMENT_2, new double[] { 5.92, 5.49, 5.08, 4.65, 4.26, 4.03, 3.66, 3.3, 3.08, 2.72, 2.45, 2.22, 1.92, 1.68, 1.52, 1.43, 1.31 }),
	V5(false, Regime.REGIME_1, new double[] {3.44, 3.13, 2.84, 2.58, 2.33, 2.2, 1.96, 1.73, 1.61, 1.4, 1.24, 1.1, 0.93, 0.8, 0.71, 0.67, 0.6 }),
	V6(false, Regime.REGIME_2, new double[] {3.37, 2.98, 2.48, 2.15, 1.83, 1.67, 1.41, 1.15, 1.03, 0.85, 0.72, 0.62, 0.5, 0.43, 0.37, 0.34, 0.31 });
	//@formatter:on

	static final double[] diameters = new double[] { 17.2, 21.3, 26.9, 33.7, 42.4, 48.3, 60.3, 76.1, 88.9, 114.3, 139.7, 168.3, 219.1, 273.0, 323.9, 355.6, 406.4 };

	private boolean heat;
	private Regime regime;
	/**
	 * Stays null for the cooling constants, which are matched without a location.
	 */
	private ElementAttributes segLocation = null;
	private double[] values;

	Annexe12RefData(boolean heat, Regime regime, double... values) {
		this.heat = heat;
		this.regime = regime;
		this.values = values;
	}

	Annexe12RefData(boolean heat, Regime regime, ElementAttributes segLocation, double... values) {
		this.heat = heat;
		this.regime = regime;
		this.segLocation = segLocation;
		this.values = values;
	}

	/**
	 * The heating branch needs a constant that matches the heat flag, the regime and the segment
	 * location (by identity). For example, at thetaDesign 70 with environment 1, the regime is
	 * REGIME_2, so V3 is used. A diameter of 10 is then raised to 17.2 and gives V3's first value,
	 * 6.41. A location that no constant carries falls through and gives 0.
	 */
	public static double getRl_min(ElementAttributes segment_location, double thetaDesign, double diameter, boolean heat) {

		// Find the ref data.
		if (heat) {
			for (Annexe12RefData refData : Annexe12RefData.values()) {
				if (refData.heat && refData.regime == Regime.getRegime(thetaDesign, true) && refData.segLocation == segment_location) {

					// Check diameterbounds
					if (diameter < Annexe12RefData.diameters[0]) {
						diameter = Annexe12RefData.diameters[0];
					}
					if (diameter > Annexe12RefData.diameters[Annexe12RefData.diameters.length - 1]) {
						diameter = Annexe12RefData.diameters[Annexe12RefData.diameters.length - 1];
					}

					LinearInterpolation linearInterpolation = new LinearInterpolation(Annexe12RefData.diameters, refData.values);
					return linearInterpolation.interpolate(diameter);
				}
			}
		} else {
			// Cooling ignores segment_location. For example, a thetaDesign of 12 picks V5, and a
			// diameter of 500 is lowered to 406.4, which gives 0.6.
			for (Annexe12RefData refData : Annexe12RefData.values()) {
				if (!refData.heat && refData.regime == Regime.getRegime(thetaDesign, false)) {
					// Check diameterbounds
					if (diameter < Annexe12RefData.diameters[0]) {
						diameter = Annexe12RefData.diameters[0];
					}
					if (diameter > Annexe12RefData.diameters[Annexe12RefData.diameters.length - 1]) {
						diameter = Annexe12RefData.diameters[Annexe12RefData.diameters.length - 1];
					}
					LinearInterpolation linearInterpolation = new LinearInterpolation(Annexe12RefData.diameters, refData.values);
					return linearInterpolation.interpolate(diameter);
				}
			}
		}
		// Reached only when no constant matches the heat flag, regime and location.
		return 0d;
	}

	/**
	 * Handles cooling only, with the regime taken from an attribute rather than a temperature. For
	 * example, THETA_DESIGN_SUPPLY_REGIME2 selects V6, and diameter 21.3 gives 2.98. An
	 * unrecognised attribute throws from getRegimeByCoolingRegimeAttribute instead of returning 0.
	 */
	public static double getRl_min_by_cooling_regime(IElementAttributes thetaDesignRegime, double diameter) {

		// Find the ref data.
		for (Annexe12RefData refData : Annexe12RefData.values()) {

			// Only consider the data representing distribution losses for cooling
			if (!refData.heat && refData.regime == Regime.getRegimeByCoolingRegimeAttribute(thetaDesignRegime)) {

				// Check diameterbounds
				if (diameter < Annexe12RefData.diameters[0]) {
					diameter = Annexe12RefData.diameters[0];
				}
				if (diameter > Annexe12RefData.diameters[Annexe12RefData.diameters.length - 1]) {
					diameter = Annexe12RefData.diameters[Annexe12RefData.diameters.length - 1];
				}

				LinearInterpolation linearInterpolation = new LinearInterpolation(Annexe12RefData.diameters, refData.values);
				return linearInterpolation.interpolate(diameter);
			}

		}

		return 0d;
	}

	private enum Regime {
		//@formatter:off
		REGIME_1, 
		REGIME_2; 
		//@formatter:on

		public static Regime getRegime(double temp, boolean heat) {
			if (heat) {
				if (temp <= 55d) {
					return REGIME_1;
				} else {
					return REGIME_2;
				}
			} else {
				if (temp < 14d) {
					return REGIME_1;
				} else {
					return REGIME_2;
				}
			}
		}

		/**
		 * Gets the regime 1 or 2 for cooling depending on the element attribute used when the cooling regime is given
		 * 
		 * @param regimeOption A cooling regime element attribute
		 * @return The regime linked to the given element attribute
		 */
		public static Regime getRegimeByCoolingRegimeAttribute(IElementAttributes regimeOption) {
			// The null check is left to equals on regimeOption, so a null argument throws
			// NullPointerException.
			if (regimeOption.equals(ElementAttributesExtend.THETA_DESIGN_SUPPLY_REGIME1)) {
				return Regime.REGIME_1;
			}
			if (regimeOption.equals(ElementAttributesExtend.THETA_DESIGN_SUPPLY_REGIME2)) {
				return Regime.REGIME_2;
			}

			throw new IllegalArgumentException("Failed to find cooling regime with provided element attribute (" + regimeOption + ")!");
		}

	}
}
