/*
 * Groups the displayed functional zones that lie in one volume, taking the volume from the first
 * zone. Its region flags override the AbstractReport ones by asking that volume. getReportRW_7_1s
 * keeps only zones whose ventilation requirement is applicable, and the other getters derive the
 * building and construction-type checks from the volume.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_7_0 extends AbstractReport {
	
	private VolumeK voumeK;

	private List<ReportRW_7_1> reportRW_7_1s = new ArrayList<>();
	
	private List<FunctionalZone> displayFunctionalZone;

	@Override
	public boolean isRw() {
		return this.voumeK.isRW();
	}

	@Override
	public boolean isRbc() {
		return this.voumeK.isRB();
	}
	
	/**
	 * Every zone is assumed to share the first zone's volume, which holds because ReportRW_7
	 * builds this list per volume. An empty list throws.
	 */
	public ReportRW_7_0(List<FunctionalZone> functionalZoneList) {
		this.voumeK = functionalZoneList.get(0).getVolumeK();
		this.displayFunctionalZone = functionalZoneList;
	}

	public List<ReportRW_7_1> getReportRW_7_1s() {
		// The list is rebuilt on each call from the zones given at construction.
		reportRW_7_1s = new ArrayList<>();
		for (FunctionalZone functionalZone : this.displayFunctionalZone) {
			if (functionalZone.getExigence(Exigence.VENTILATION).isApplicable()) {
				reportRW_7_1s.add(new ReportRW_7_1(functionalZone));
			}
		}
		return reportRW_7_1s;
	}

	public String getName() {
		return voumeK.getLabel();
	}
	
	public Building getBuilding() {
		return this.voumeK.getFunctionalZone().getBuilding();
	}
	
	/**
	 * True only when the construction type name is exactly
	 * BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW. A missing construction type gives
	 * false, never null.
	 */
	public Boolean getAllocationChange() {
		return AbstractElementUtil.getConstructionTypeValue(this.voumeK.getBuilding()) != null
				&& AbstractElementUtil.getConstructionTypeValue(this.voumeK.getBuilding()).getName()
						.equals("BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW");
	}
	
	/**
	 * Extends the check in getAllocationChange so that BUILDING_NEW_RW is also accepted.
	 */
	public boolean isNeworAllocationChange() {
		Building building = this.voumeK.getBuilding();
		return AbstractElementUtil.getConstructionTypeValue(building) != null
				&& (AbstractElementUtil.getConstructionTypeValue(building).getName()
						.equals("BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW")
						|| AbstractElementUtil.getConstructionTypeValue(building).getName()
								.equals("BUILDING_NEW_RW"));
	}
}
