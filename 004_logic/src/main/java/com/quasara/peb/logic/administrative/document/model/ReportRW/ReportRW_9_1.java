/*
 * Describes one functional zone in the HE report: its name, construction and function class
 * labels, and overall HE result image. It also builds one ReportRW_9_1_1 per HE exigence of the
 * zone returned by FunctionalZoneServices.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_AbstractExigence;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_9_1 extends AbstractReport {

	private FunctionalZone functionalZone;
	private String name;
	private List<ReportRW_9_1_1> reportRW_9_1_1s = new ArrayList<>();

	public ReportRW_9_1(FunctionalZone functionalZone) {
		super();
		this.functionalZone = functionalZone;
	}

	public String getName() {

		return functionalZone.getName();
	}
	
	public String getWorkingNature() {
		
		// The zone's construction type is shown only from RBC 2015 on, the reverse of ReportRW_9's
		// building-level rule. "?" means the zone has no construction type value.
		if (!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
			return "";
		}

		return AbstractElementUtil.getConstructionTypeValue(functionalZone) == null ? 
				"?" : AbstractElementUtil.getConstructionTypeValue(functionalZone).getAttribLabel();
		
	}

	public String getFunctionZoneType() {
		return AbstractElementUtil.getFunctionalClassTypeValue(functionalZone).getAttribLabel();
	}
	
	public Object getFunctionZoneHEExigence() {
		// A NOT_APPLICABLE summary gives null, so no image is shown; any other summary is turned
		// into its result image.
		if (functionalZone.getExigenceResultResume(Exigence.HE_LEVEL) == ExigenceResult.RESULT.NOT_APPLICABLE) {
			return null;
		}
		return DocumentToolsUtil.getExigenceResultImg(functionalZone.getExigenceResultResume(Exigence.HE_LEVEL));
	}

	public List<ReportRW_9_1_1> getReportRW_9_1_1s() {
		reportRW_9_1_1s = new ArrayList<ReportRW_9_1_1>();
		// Only exigences that are HE_AbstractExigence instances become rows. The list is rebuilt
		// on every call.
		for (IExigence exigence : FunctionalZoneServices.getHE_AbstractExigences(functionalZone)) {
			if (exigence instanceof HE_AbstractExigence) {
				reportRW_9_1_1s.add(new ReportRW_9_1_1((HE_AbstractExigence) exigence));
			}
		}
		return reportRW_9_1_1s;
	}

}
