/*
 * Wraps one calculation result group as a report section. getName builds a message key from the
 * group's report category and looks up a localized title, preferring a region-specific variant
 * when one is defined. getReportRW_6_1_1_1s turns each entry of the group's table into one row
 * object. Both methods read the group again on every call, so nothing is cached between calls.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.report.core.CalculationResultGroup;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_6_1_1 {

	private CalculationResultGroup calculationResultGroup;

	private List<ReportRW_6_1_1_1> reportRW_6_1_1_1s = new ArrayList<>();

	private String name;

	public ReportRW_6_1_1(CalculationResultGroup calculationResultGroup) {
		this.calculationResultGroup = calculationResultGroup;
	}

	public String getName() {
		// The base key ends with the enum name of the report category, and the region suffix is
		// appended to it below.
		String keyLabel = "AbstractElementResultView." + calculationResultGroup.getResultsReportCategory().name();

		String keyLabelRegion = null;
		ElementAttributes region = EnergyStructureModel.getInstance().getProject().getRegion();
		// Only the three listed regions are handled; any other region throws, so no title is
		// produced for it.
		switch (region) {
		case WALLONIE: {
			keyLabelRegion = keyLabel + ".RW";
			break;
		}
		case BRUXELLES: {
			keyLabelRegion = keyLabel + ".RB";
			break;
		}
		case VLAANDEREN: {
			keyLabelRegion = keyLabel + ".VL";
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown Region : " + region);
		}

		// Falls back to the base key when no message exists for the region-specific key.
		if (Messages.isStringDefined(keyLabelRegion)) {
			return Messages.getString(keyLabelRegion);
		}
		return Messages.getString(keyLabel);
	}

	public List<ReportRW_6_1_1_1> getReportRW_6_1_1_1s() {
		// The list is rebuilt on each call, and a missing table or result list yields an empty
		// list.
		reportRW_6_1_1_1s = new ArrayList<>();
		if (calculationResultGroup.getTableCalculationResult() != null
				&& calculationResultGroup.getTableCalculationResult().getCalculationResultList() != null) {
			for (CalculationResult calculationResult : calculationResultGroup.getTableCalculationResult()
					.getCalculationResultList()) {
				reportRW_6_1_1_1s.add(new ReportRW_6_1_1_1(calculationResult));
			}
		}
		return reportRW_6_1_1_1s;
	}
}
