package com.quasara.peb.model.report.core;

/**
 * Categories for detailed report groups. ResultsReportCategory is satisfied by the enum's own
 * name(), so renaming a constant changes that name.
 */
public enum DetailedResultsReportCategory implements ResultsReportCategory {

	UNDEFINED,

	LEVEL_S_GROUP,

	LEVEL_E,

	E_CHAR,

	E_CHAR_REF,

	/** Besoins primaires en énergie avec déduction des gains internes et solaires**/

	WATER_PRIMARY_NEEDS,

	HEAT_PRIMARY_NEEDS,

	LIGHT_PRIMARY_NEEDS,

	COOL_PRIMARY_NEEDS,

	PV_PRIMARY_NEEDS,

	AUX_PRIMARY_NEEDS,

	COGEN_PRIMARY_NEEDS,

	HEAT_LOSS_DATA,

	CO2_EMISSION,

	ES_HEATING_HUMIDIFICATION,

	FZ_AT,

	PRECOOLING;

}
