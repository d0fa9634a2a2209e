/*
 * Describes one functional zone in the ventilation report. It exposes the zone's name, functional
 * type, construction type and ventilation requirement outcome, plus one child section per
 * ventilation zone it contains. Each getter reads the zone again on every call.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_7_1 extends AbstractReport {

	private FunctionalZone functionalZone;

	private String name;

	private List<ReportRW_7_1_1> reportRW_7_1_1s = new ArrayList<>();

	public ReportRW_7_1(FunctionalZone functionalZone) {
		this.functionalZone = functionalZone;
	}

	public String getName() {
		return functionalZone.getName();
	}

	public List<ReportRW_7_1_1> getReportRW_7_1_1s() {
		// Creates one child per ventilation zone, with no filtering and in the order the zone
		// returns them.
		reportRW_7_1_1s = new ArrayList<>();

		for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
			reportRW_7_1_1s.add(new ReportRW_7_1_1(ventilationZone));
		}

		return reportRW_7_1_1s;
	}
	
	
	public String getWorkingNature() {
		// Filled in only when isRegulationRBCEqualOrAfter2015 is true, which complements
		// ReportRW_7, where the building-level value is shown in the other case. A zone without a
		// construction type shows "?".
		if (!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
			return "";
		}
		return AbstractElementUtil.getConstructionTypeValue(functionalZone) != null
				? AbstractElementUtil.getConstructionTypeValue(functionalZone).getAttribLabel()
				: "?";
	}

	public String getFunctionZoneType() {
		// The zone must have a functional class type, because the result is dereferenced without a
		// null check.
		return AbstractElementUtil.getFunctionalClassTypeValue(functionalZone).getAttribLabel();
	}

	/**
	 * Returns Object because the value is whatever DocumentToolsUtil.getExigenceResultImg produces
	 * for the summarized ventilation result.
	 */
	public Object getFunctionZoneVentilationExigence() {
		if (functionalZone.getExigenceResultResume(Exigence.VENTILATION) == ExigenceResult.RESULT.NOT_APPLICABLE) {
			return null; // nothing displayed when the requirement is not applicable
		}
		return DocumentToolsUtil.getExigenceResultImg(functionalZone.getExigenceResultResume(Exigence.VENTILATION));
	}

	/**
	 * Applies the same rule as ReportRW_7_0.getAllocationChange, reaches the building through the
	 * functional zone and returns a primitive boolean.
	 */
	public boolean isAllocationChange() {
		return AbstractElementUtil.getConstructionTypeValue(this.functionalZone.getBuilding()) != null
				&& AbstractElementUtil.getConstructionTypeValue(this.functionalZone.getBuilding()).getName()
						.equals("BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW");
	}
}
