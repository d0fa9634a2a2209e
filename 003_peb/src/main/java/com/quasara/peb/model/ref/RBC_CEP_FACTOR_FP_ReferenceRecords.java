/*
 * Holds a fixed table of factors keyed by FP function and regulation period, and looks up the
 * factor that applies at a given period. Each row is an Object triple whose positions are named by
 * the COLUMN_ constants. getReferenceCEP_FACTOR scans every row and keeps the factor whose period
 * is the greatest one not after the requested period and not before the start period from
 * getFirstPeriod. That start period comes from the region of the project held by the
 * EnergyStructureModel singleton, so a project must be reachable there before any lookup, and any
 * region other than BRUXELLES makes the lookup throw.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.handling.EnergyStructureModel;

/**
 * Only static members are declared, so callers use the table and lookup through the class itself.
 */
public class RBC_CEP_FACTOR_FP_ReferenceRecords {

	/**
	 * Rows are grouped by period (07, 09, 10, 11), and each group lists the same FP functions.
	 * Values are boxed Doubles and are cast back with (Double) on read, so a new row's third entry
	 * must be a Double literal such as 0.5, not an int such as 1.
	 */
	protected static Object[][] records = { { ElementAttributesExtend.FP_FUNCTION_GUEST, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_OFFICE, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.6 },
			{ ElementAttributesExtend.FP_FUNCTION_SCHOOL, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.6 },
			{ ElementAttributesExtend.FP_FUNCTION_HEALTH_WITH_STAY, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_HEALTH_NO_STAY, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_HEALTH_OPERATION, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_LOW_OCCUPATION, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_IMPORTANT_OCCUPATION, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_CAFETERIA, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_KITCHEN, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_TRADE, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_SPORT_GYMNASIUM, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_SPORT_FITNESS, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.6 },
			{ ElementAttributesExtend.FP_FUNCTION_COMMON, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_OTHER, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_UNKNOWN, ElementAttributes.RBC_REGULATION_PERIODE_07, 0.9 },

			{ ElementAttributesExtend.FP_FUNCTION_GUEST, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_OFFICE, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.45 },
			{ ElementAttributesExtend.FP_FUNCTION_SCHOOL, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.45 },
			{ ElementAttributesExtend.FP_FUNCTION_HEALTH_WITH_STAY, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_HEALTH_NO_STAY, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_HEALTH_OPERATION, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_LOW_OCCUPATION, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_IMPORTANT_OCCUPATION, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_CAFETERIA, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_KITCHEN, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_TRADE, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_SPORT_GYMNASIUM, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_SPORT_FITNESS, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.45 },
			{ ElementAttributesExtend.FP_FUNCTION_COMMON, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_OTHER, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.9 },
			{ ElementAttributesExtend.FP_FUNCTION_UNKNOWN, ElementAttributes.RBC_REGULATION_PERIODE_09, 0.9 },

			{ ElementAttributesExtend.FP_FUNCTION_GUEST, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.8 },
			{ ElementAttributesExtend.FP_FUNCTION_OFFICE, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.45 },
			{ ElementAttributesExtend.FP_FUNCTION_SCHOOL, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.45 },
			{ ElementAttributesExtend.FP_FUNCTION_HEALTH_WITH_STAY, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.8 },
			{ ElementAttributesExtend.FP_FUNCTION_HEALTH_NO_STAY, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.8 },
			{ ElementAttributesExtend.FP_FUNCTION_HEALTH_OPERATION, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.6 },
			{ ElementAttributesExtend.FP_FUNCTION_LOW_OCCUPATION, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.8 },
			{ ElementAttributesExtend.FP_FUNCTION_IMPORTANT_OCCUPATION, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.8 },
			{ ElementAttributesExtend.FP_FUNCTION_CAFETERIA, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.7 },
			{ ElementAttributesExtend.FP_FUNCTION_KITCHEN, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.7 },
			{ ElementAttributesExtend.FP_FUNCTION_TRADE, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.7 },
			{ ElementAttributesExtend.FP_FUNCTION_SPORT_GYMNASIUM, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.65 },
			{ ElementAttributesExtend.FP_FUNCTION_SPORT_FITNESS, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.65 },
			{ ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.65 },
			{ ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.45 },
			{ ElementAttributesExtend.FP_FUNCTION_COMMON, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.45 },
			{ ElementAttributesExtend.FP_FUNCTION_OTHER, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.85 },
			{ ElementAttributesExtend.FP_FUNCTION_UNKNOWN, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.8 },

			{ ElementAttributesExtend.FP_FUNCTION_GUEST, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.7 },
			{ ElementAttributesExtend.FP_FUNCTION_OFFICE, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.45 },
			{ ElementAttributesExtend.FP_FUNCTION_SCHOOL, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.45 },
			{ ElementAttributesExtend.FP_FUNCTION_HEALTH_WITH_STAY, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.6 },
			{ ElementAttributesExtend.FP_FUNCTION_HEALTH_NO_STAY, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.7 },
			{ ElementAttributesExtend.FP_FUNCTION_HEALTH_OPERATION, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.55 },
			{ ElementAttributesExtend.FP_FUNCTION_LOW_OCCUPATION, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.55 },
			{ ElementAttributesExtend.FP_FUNCTION_IMPORTANT_OCCUPATION, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.65 },
			{ ElementAttributesExtend.FP_FUNCTION_CAFETERIA, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.55 },
			{ ElementAttributesExtend.FP_FUNCTION_KITCHEN, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.7 },
			{ ElementAttributesExtend.FP_FUNCTION_TRADE, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.5 },
			{ ElementAttributesExtend.FP_FUNCTION_SPORT_GYMNASIUM, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.55 },
			{ ElementAttributesExtend.FP_FUNCTION_SPORT_FITNESS, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.6 },
			{ ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.45 },
			{ ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.1 },
			{ ElementAttributesExtend.FP_FUNCTION_COMMON, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.45 },
			{ ElementAttributesExtend.FP_FUNCTION_OTHER, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.55 },
			{ ElementAttributesExtend.FP_FUNCTION_UNKNOWN, ElementAttributes.RBC_REGULATION_PERIODE_11, 0.8 }

	};

	/**
	 * Indices into each row of records: function at 0, period at 1, factor at 2.
	 */
	public static final int COLUMN_FP_FUNCTION = 0;
	public static final int COLUMN_DATE = 1;
	public static final int COLUMN_CEP_FACTOR = 2;

	// Returns the factor of the latest period not after the given date for this function.
	public static Double getReferenceCEP_FACTOR(ElementAttributesExtend fpFunction, ElementAttributes date) {
		// Stays null when no row matches, so callers get null for a function absent from the table
		// or for a date that compares before every listed period.
		Double valueToReturn = null;
		// Seeds the lower bound with the region's first period; this call runs before the scan, so
		// a non-BRUXELLES region throws even if the table would have no match.
		ElementAttributes periodSave = getFirstPeriod();
		final Object[][] records_to_use = RBC_CEP_FACTOR_FP_ReferenceRecords.records;
		// The result does not depend on row order: a row only wins if its period is at least the
		// best period seen so far, so rows with an earlier period never replace a later one.
		for (final Object[] record : records_to_use) {
			// Functions are matched with ==, so only the exact same instance as in the table
			// matches. The date must compare at or after the row's period; a null date throws
			// NullPointerException here. The >= on periodSave means a second row with the same
			// function and period would override the first.
			if (record[COLUMN_FP_FUNCTION] == fpFunction && date.compareTo((ElementAttributes) record[COLUMN_DATE]) >= 0 && ((ElementAttributes) record[COLUMN_DATE]).compareTo(periodSave) >= 0) {
				// Raising periodSave here blocks later rows with an earlier period. Example for
				// GUEST asked at PERIODE_10, if periods compare 07 < 09 < 10 < 11: 0.9 from 07,
				// then 0.9 from 09, then 0.8 from 10, while 11 fails the date test, so 0.8 is
				// returned.
				periodSave = (ElementAttributes) record[COLUMN_DATE];
				valueToReturn = (Double) record[COLUMN_CEP_FACTOR];
			}
		}
		// The value is the boxed Double stored in the row; unboxing it as a primitive throws if it
		// is null.
		return valueToReturn;
	}

	/**
	 * Gives the earliest period a lookup may return for the current project's region; rows with a
	 * period comparing before it never match.
	 */
	private static ElementAttributes getFirstPeriod() {
		// Reads the region through the EnergyStructureModel singleton on every call; no value is
		// cached between lookups.
		switch (EnergyStructureModel.getInstance().getProject().getRegion()) {
		case BRUXELLES:
			return ElementAttributes.RBC_REGULATION_PERIODE_07;
		default:
			// Any region without a case, including each value added later, stops the lookup with
			// this exception instead of returning a factor.
			throw new IllegalArgumentException("Unknown Region");
		}

	}

}
