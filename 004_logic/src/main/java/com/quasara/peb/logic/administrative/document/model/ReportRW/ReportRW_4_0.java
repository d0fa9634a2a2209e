/*
 * Report section for one K-volume in the building-wide listing. It takes the K-volume from the
 * first given zone and makes one ReportRW_4_1 per given zone.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_4_0 extends AbstractReport
{
    private String name;
    private List<ReportRW_4_1> reportRW_4_1s = new ArrayList<>();
    private VolumeK volumeK;
    private List<FunctionalZone> displayFunctionalZone;

    public ReportRW_4_0(List<FunctionalZone> functionalZoneList)
    {
        // The list must not be empty. The zones are not filtered again here, because ReportRW_4
        // already grouped them by K-volume.
        this.volumeK = functionalZoneList.get(0).getVolumeK();
        displayFunctionalZone = functionalZoneList;
    }

    public List<ReportRW_4_1> getReportRW_4_1s()
    {
        // The list is rebuilt on every call and keeps the given zone order. Each new ReportRW_4_1
        // classifies its zone's walls in its constructor, so every call repeats that work.
        reportRW_4_1s = new ArrayList<>();
            for (FunctionalZone functionalZone : displayFunctionalZone)
        {
            reportRW_4_1s.add(new ReportRW_4_1(functionalZone));
        }
        return this.reportRW_4_1s;
    }

    public String getName()
    {
        this.name = volumeK.getLabel();
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isNeworAllocationChange()
    {
        Building building = volumeK.getBuilding();
        // Returns false when no construction type is set, and otherwise true only for the same two
        // type names that ReportRW_3_1_1 accepts.
        return (AbstractElementUtil.getConstructionTypeValue(building) != null && (AbstractElementUtil.getConstructionTypeValue(building).getName().equals("BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW") || AbstractElementUtil.getConstructionTypeValue(building).getName().equals("BUILDING_NEW_RW")));
    }
}
