/*
 * Static-only helper, with a private constructor, that gives the non-residential outdoor-air heat
 * pump share by forwarding to the singleton of the residential data.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;

/**
 * Monthly share of the heat delivered by a preferred outdoor-air heat pump in a non-residential
 * unit, by the xm ratio, the heat pump performance and the peak regulation type. The values are
 * read from the tables of HeatPumpFPrefResRefData (commutation or additional regulation, bands of
 * performance), which are the only ones held for this share; they are used for constant and
 * variable heat needs alike.
 */
public final class HeatPumpFPrefNonResRefData {

	private HeatPumpFPrefNonResRefData() {
	}

	/**
	 * The result depends only on xm, xHP and the regulation type; hasConstantNeed is accepted but
	 * not passed on.
	 */
	public static Double getFHeatPumpAirFromExt(double xm, double xHP, boolean hasConstantNeed, ElementAttributes powerPeakRegulationType) {
		return HeatPumpFPrefResRefData.getInstance().getFHeatPumpAirFromExt(xm, xHP, powerPeakRegulationType);
	}
}
