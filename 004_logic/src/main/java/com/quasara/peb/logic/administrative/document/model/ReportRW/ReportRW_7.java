/*
 * Builds the top ventilation section for a building from the functional zones chosen for display,
 * taking the building from the first zone. getReportRW_7_0s walks each protected volume's sorted
 * volumes and creates one child section per volume that holds at least one displayed zone and
 * where ventilation applies. Each child receives only the displayed zones that lie inside its own
 * volume.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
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

public class ReportRW_7 extends AbstractReport {

	private String name;
	
	private List<ReportRW_7_0> reportRW_7_0s = new ArrayList<>();
	
	private Building building;
	
	private List<FunctionalZone> displayFunctionalZone;

	/**
	 * The list must not be empty, because the building is read from its first element.
	 */
	public ReportRW_7(List<FunctionalZone> functionalZoneList) {
		this.building = functionalZoneList.get(0).getBuilding();
		this.displayFunctionalZone = functionalZoneList;
	}
	
	public List<ReportRW_7_0> getReportRW_7_0s() {
		reportRW_7_0s = new ArrayList<>();
		for (ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
			for (VolumeK volumeK : AbstractElementUtil.getSortedVolumeKs(protectedVolume)) {
				// Volumes with no displayed zone are skipped. This also keeps ReportRW_7_0 from
				// receiving an empty list, since its constructor reads the list's first element.
				if (!ReportServices.getInstance().getFunctionalZoneInElement(volumeK, displayFunctionalZone).isEmpty()
						&& AbstractElementInfoCheckService.getInstance().isVolumeKVentilationapplicable(volumeK)) {
					reportRW_7_0s.add(new ReportRW_7_0(ReportServices.getInstance()
							.getFunctionalZoneInElement(volumeK, displayFunctionalZone)));

				}
			}

		}
		return reportRW_7_0s;
	}

		
	public String getName() {
		name = building.getName();
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getWorkingNature() {
		// When isRegulationRBCEqualOrAfter2015 is true, the work nature is left blank here.
		// ReportRW_7_1 shows it per functional zone under exactly that condition. A building
		// without a construction type shows "?".
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
			return "";
		}
		return AbstractElementUtil.getConstructionTypeValue(building) != null
				? AbstractElementUtil.getConstructionTypeValue(building).getAttribLabel()
				: "?";
	}
}
