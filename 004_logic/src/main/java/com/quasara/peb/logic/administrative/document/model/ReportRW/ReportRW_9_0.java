/*
 * Groups the displayed functional zones of one volume K and creates a ReportRW_9_1 for each zone
 * whose HE level exigence is applicable. The volume K is read from the first zone, so the list
 * must not be empty.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.exigences.ref.Exigence;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_9_0 {

	private List<ReportRW_9_1> reportRW_9_1s = new ArrayList<>();
	private VolumeK voumeK;
	private List<FunctionalZone> displayFunctionalZone;
	
	

	public ReportRW_9_0(List<FunctionalZone> functionalZoneList) {
		super();
		this.voumeK = functionalZoneList.get(0).getVolumeK();
		this.displayFunctionalZone = functionalZoneList;
	}

	public List<ReportRW_9_1> getReportRW_9_1s() {
		// The list is rebuilt on every call and keeps the order of the zone list.
		reportRW_9_1s = new ArrayList<ReportRW_9_1>();
		for (FunctionalZone functionalZone : displayFunctionalZone) {
			if (functionalZone.getExigence(Exigence.HE_LEVEL).isApplicable()) {
				reportRW_9_1s.add(new ReportRW_9_1(functionalZone));
			}
		}
		return reportRW_9_1s;
	}

	public String getName() {
		return voumeK.getLabel();
	}

}
