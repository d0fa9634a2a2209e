/*
 * Supplies a report template with a building's name, work nature, protected volume and loss
 * surface, plus one ReportRW_3_1 sub-report per protected volume that holds at least one displayed
 * functional zone. The list constructor restricts the displayed zones to the given ones, while the
 * building constructor starts with an empty display list.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.report.ReportServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

import static com.quasara.peb.model.result.Calculation.BUILDING_AT;
import static com.quasara.peb.model.result.Calculation.PROTECTED_VOLUME_BUILDING;
import static com.quasara.peb.model.util.AbstractElementUtil.getConstructionTypeValue;

public class ReportRW_3 extends AbstractReport {
	private Building building;
	private List<ReportRW_3_1> reportRW_3_1s = new ArrayList<>();
	private String name;
	private List<FunctionalZone> displayFunctionalZone;

	public ReportRW_3(Building building) {
		this.building = building;
		this.displayFunctionalZone = new ArrayList<>();
	}

	public ReportRW_3(List<FunctionalZone> functionalZoneList) {
		// The building is taken from the first zone, so the list must not be empty.
		this.building = functionalZoneList.get(0).getBuilding();
		this.displayFunctionalZone = functionalZoneList;
	}

	public Building getBuilding() {
		return this.building;
	}

	public void setBuilding(Building building) {
		this.building = building;
	}

	public List<FunctionalZone> getDisplayFunctionalZone() {
		return displayFunctionalZone;
	}

	public List<ReportRW_3_1> getReportRW_3_1s() {
		// Rebuilt on every call; a protected volume with none of the displayed zones gets no
		// sub-report.
		this.reportRW_3_1s = new ArrayList<>();
		for (ProtectedVolume protectedVolume : this.building.getProtectedVolumes())
			if (!ReportServices.getInstance().getFunctionalZoneInElement(protectedVolume, this.displayFunctionalZone).isEmpty())
				this.reportRW_3_1s.add(new ReportRW_3_1(ReportServices.getInstance()
						.getFunctionalZoneInElement(protectedVolume, this.displayFunctionalZone)));
		return reportRW_3_1s;
	}

	public String getName() {
		// Always overwritten with the building name, so a value passed to setName does not survive
		// the next getName.
		this.name = this.building.getName();
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWorkingNature() {
		// Empty from the 2015 regulation onward; "?" when no construction type is set.
		if(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015())
			return "";
		return getConstructionTypeValue(building)!=null?getConstructionTypeValue(building).getAttribLabel():"?";
	}

	public boolean isNeworAllocationChange() {
		// Matches construction types by their name strings, guarded against an unset type.
		return (getConstructionTypeValue(building) != null &&
				(getConstructionTypeValue(building).getName().equals("BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW")
						|| getConstructionTypeValue(building).getName().equals("BUILDING_NEW_RW")));
	}

	public boolean isAllocationChange() {
		return (getConstructionTypeValue(building) != null &&
				getConstructionTypeValue(building).getName().equals("BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW"));
	}

	public String getProtectedVolume() {
		return Utils.getCalculationResult(building, PROTECTED_VOLUME_BUILDING);
	}

	public String getLossOfSurfaceArea() {
		// Non-new buildings show " / " instead of a computed loss surface.
		if (!building.isNewBuilding()) {
			return " / ";
		} else {
			return Utils.getCalculationResult(building, BUILDING_AT);
		}
	}


}
