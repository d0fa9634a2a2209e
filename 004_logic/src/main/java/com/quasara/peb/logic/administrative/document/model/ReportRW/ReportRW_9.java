/*
 * Builds the top level of the HE report for a building. It makes one ReportRW_9_0 for each volume
 * K that holds at least one of the displayed functional zones and for which the HE check applies.
 * The building comes from the first zone given to the constructor, and the child list is rebuilt
 * on every call.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.report.ReportServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_9 {
	
	private String name;
	private List<ReportRW_9_0> reportRW_9_0s = new ArrayList<>();
	private Building building;
	private List<FunctionalZone> displayFunctionalZone;

	
	public ReportRW_9(List<FunctionalZone> functionalZoneList) {
		super();
		// The building is taken from the first zone, so an empty list fails here.
		this.building = functionalZoneList.get(0).getBuilding();
		this.displayFunctionalZone = functionalZoneList;
	}
	
	public List<ReportRW_9_0> getReportRW_9_0s() {
		// Protected volumes are walked in building order and their volume Ks in sorted order. The
		// zone lookup runs twice per kept volume K: once to test that it is not empty, and again
		// to build the child.
		reportRW_9_0s = new ArrayList<ReportRW_9_0>();
		for (ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
			for (VolumeK volumeK : AbstractElementUtil.getSortedVolumeKs(protectedVolume)) {
				if (!ReportServices.getInstance().getFunctionalZoneInElement(volumeK, displayFunctionalZone).isEmpty()) {
					if (AbstractElementInfoCheckService.getInstance().isVolumeKHEapplicable(volumeK)) {
						reportRW_9_0s.add(new ReportRW_9_0(ReportServices.getInstance().getFunctionalZoneInElement(volumeK, displayFunctionalZone)));
					}
				}
			}
		}
		return reportRW_9_0s;
	}

	public String getName() {
		// Each call returns the building's name, replacing any value stored through setName.
		name = building.getName();
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWorkingNature() {

		// From RBC 2015 on the building-level construction type is left empty; ReportRW_9_1 shows
		// it per zone under that same condition.
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
			return "";
		}

		return AbstractElementUtil.getConstructionTypeValue(building).getAttribLabel();

	}
}
