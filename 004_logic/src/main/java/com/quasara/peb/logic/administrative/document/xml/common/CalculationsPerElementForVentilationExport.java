/*
 * Reuses the common per-element calculation table as one eager instance and changes only the Space
 * entry, to the seven hygienic ventilation space calculations.
 */
package com.quasara.peb.logic.administrative.document.xml.common;

import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.Arrays;

public class CalculationsPerElementForVentilationExport extends CalculationsPerElementForAll {

	private static CalculationsPerElementForVentilationExport instance = new CalculationsPerElementForVentilationExport();

	private CalculationsPerElementForVentilationExport() {
		super();
		// Must follow super(): put replaces any list the parent constructor registered for Space
		// rather than extending it.
		map.put(Space.class, new ArrayList<>(Arrays.asList(
				Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE,
				Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE,
				Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE,
				Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE,
				Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE,
				Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE,
				Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE)));
	}

	public static CalculationsPerElementForVentilationExport getInstance() {
		return instance;
	}
}
