/*
 * Builds the report section for a whole building, taking the building from the first given zone.
 * getReportRW_4_0s flattens the sorted K-volumes of every protected volume into one list of
 * ReportRW_4_0 children. Each child holds the given zones that ReportServices places in its
 * K-volume.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.report.ReportServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_4 extends AbstractReport
{
    private String name;
    private List<ReportRW_4_0> reportRW_4_0s = new ArrayList<>();
    private Building building;
    private List<FunctionalZone> displayFunctionalZone;

    public ReportRW_4(List<FunctionalZone> functionalZoneList)
    {
        // get(0) needs a non-empty list; the other zones are used only as the filter set.
        this.building = functionalZoneList.get(0).getBuilding();
        displayFunctionalZone = functionalZoneList;
    }

    public List<ReportRW_4_0> getReportRW_4_0s()
    {
        reportRW_4_0s = new ArrayList<>();
        // Children are ordered by the building's protected volumes, then by the sorted K-volumes
        // inside each. K-volumes with no matching zone are skipped, and the list is rebuilt on
        // every call.
        for(ProtectedVolume protectedVolume : building.getProtectedVolumes())
        {
            for(VolumeK volumeK : AbstractElementUtil.getSortedVolumeKs(protectedVolume))
            {
                if (!ReportServices.getInstance().getFunctionalZoneInElement(volumeK, displayFunctionalZone).isEmpty())
                {
                    reportRW_4_0s.add(new ReportRW_4_0(ReportServices.getInstance().getFunctionalZoneInElement(volumeK, displayFunctionalZone)));
                }
            }
        }
        return this.reportRW_4_0s;
    }

    public String getName()
    {
        this.name = building.getName();
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getWorkingNature()
    {
        // Uses the same version switch as ReportRW_3_1_1: blank from RBC 2015 on, otherwise the
        // building's construction type label, or "?" when none is set.
        if(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015())
            return "";
        else
            return AbstractElementUtil.getConstructionTypeValue(building) != null ? AbstractElementUtil.getConstructionTypeValue(building).getAttribLabel() : "?";
    }
}
