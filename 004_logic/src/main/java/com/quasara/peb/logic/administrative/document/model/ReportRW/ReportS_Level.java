/*
 * Builds the building-level S-level report: the building name, its construction type, and one
 * ReportS_Level_1 for every functional zone of the building, in the building's order. The building
 * is read from the first zone given to the constructor, so that list must not be empty.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class ReportS_Level extends AbstractReport {
	
	private String name;
	private List<ReportS_Level_1> reportS_Level_1 = new ArrayList<>();
	private Building building;
	private List<FunctionalZone> displayFunctionalZone;

	
	public ReportS_Level(List<FunctionalZone> functionalZoneList) {
		super();
		this.building = functionalZoneList.get(0).getBuilding();
		this.displayFunctionalZone = functionalZoneList;
	}
	
	public List<ReportS_Level_1> getReportS_Level_1() {
		// Rows come from all of the building's functional zones, and the list is rebuilt on every
		// call.
		reportS_Level_1 = new ArrayList<ReportS_Level_1>();
		for (FunctionalZone functionalZone : building.getFunctionalZones()) {
			reportS_Level_1.add(new ReportS_Level_1(functionalZone));
		}
		return reportS_Level_1;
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
		
		// From RBC 2015 on this is empty; before that it is the building's construction type
		// label, or "?" when the building has none.
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
			return "";
		}

		return AbstractElementUtil.getConstructionTypeValue(building) != null ? AbstractElementUtil.getConstructionTypeValue(building).getAttribLabel() : "?";
	}
}
