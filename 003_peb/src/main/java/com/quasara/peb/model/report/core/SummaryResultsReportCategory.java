/*
 * Categories for summary report groups. Implementing ResultsReportCategory lets a
 * CalculationResultGroup hold them as well as the detailed categories.
 */
package com.quasara.peb.model.report.core;

public enum SummaryResultsReportCategory implements ResultsReportCategory {

	UNDEFINED,

	PVOLUME_DEFAULT,

	VK_DEFAULT,

	FZ_DEFAULT,

	FP_FFORM,

	ES_HEATING,

	ES_HEATING_HUMIDIFICATION,

	ES_PV,

	ES_COOLING,

	ES_INERTIE,

	VOLUME_DEFAULT,

	SPACE_DEFAULT,

	PAROI_DEFAULT,

	FZ_SOLAR;


}
