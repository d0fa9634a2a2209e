/*
 * Holds the E_ETECH section for one building, built from that building's displayed zones. It lists
 * one row per zone that is both displayed and has E_ETECH applicable, in the building's zone
 * order. It also supplies the building's name and a construction type label.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_10 {
    private String         name;
    private List<ReportRW_10_1> ReportRW_10_1s = new ArrayList<>();
    private Building       building;
    private List<FunctionalZone> displayFunctionalZone;

    /**
     * The building is taken from the first zone, so the list must not be empty; getReportRW_10s
     * only passes non-empty lists.
     */
    public ReportRW_10(List<FunctionalZone> functionalZoneList) {
        this.building = functionalZoneList.get(0).getBuilding();
        this.displayFunctionalZone = functionalZoneList;
    }

    public List<ReportRW_10_1> getReportRW_10_1s() {
        //  get units for this buildings: the list by order and unit exigence
        this.ReportRW_10_1s = new ArrayList<>();
        // Walking the building's ordered list instead of the given list fixes the row order.
        for (FunctionalZone functionalZone : AbstractElementUtil.getOrderedFunctionZoneList(building)) {
            if (displayFunctionalZone.contains(functionalZone) && functionalZone.getExigence(Exigence.E_ETECH).isApplicable()) {
                ReportRW_10_1s.add(new ReportRW_10_1(functionalZone));
            }
        }
        return ReportRW_10_1s;
    }

    /**
     * The name is reread from the building on each call, which overwrites any value set through
     * setName.
     */
    public String getName() {
        this.name = building.getName();
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns an empty string from RBC 2015 on; otherwise it returns the construction type label,
     * or "?" when none is set.
     */
    public String getWorkingNature() {

        if(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
            return "";
        }
        return AbstractElementUtil.getConstructionTypeValue(building) != null ? AbstractElementUtil.getConstructionTypeValue(building).getAttribLabel() : "?";
    }
}
