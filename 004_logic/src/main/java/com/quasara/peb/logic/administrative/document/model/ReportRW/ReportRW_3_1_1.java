/*
 * Report section for one K-volume. It exposes the volume's label, flags read from the building's
 * construction type and display switches that depend on the regulation version. The requirement
 * results for each zone come from a Subdivision_Exigence built from the K-volume and the zones the
 * parent section passes in.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.logic.administrative.document.model.common.FZExigenceResult;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_Exigence;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.DeclarationType;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_3_1_1 extends AbstractReport
{
    private VolumeK volumeK;
    private String name;
    private List<FZExigenceResult> reportRW_3_1_1_1s = new ArrayList<>();
    private List<FunctionalZone> displayFunctionalZone;

    /**
     * This constructor leaves displayFunctionalZone unset, so getReportRW_3_1_1_1s then hands null
     * to Subdivision_Exigence as the zone list.
     */
    public ReportRW_3_1_1(VolumeK volumeK)
    {
        this.volumeK = volumeK;
    }

    public ReportRW_3_1_1(List<FunctionalZone> functionalZoneList)
    {
        // The K-volume comes from the first zone, so the list must not be empty.
        this.volumeK = functionalZoneList.get(0).getVolumeK();
        displayFunctionalZone = functionalZoneList;
    }

    public VolumeK getVolumeK()
    {
        return this.volumeK;
    }

    public String getWorkingNature()
    {
        // From the RBC 2015 regulation on, the nature is left blank at this level, and
        // ReportRW_4_1 shows it per functional zone instead. Before that, the building's
        // construction type label is used, or "?" when the building has none.
        if(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015())
            return "";
        else
            return AbstractElementUtil.getConstructionTypeValue(volumeK.getBuilding()) != null ? AbstractElementUtil.getConstructionTypeValue(volumeK.getBuilding()).getAttribLabel() : "?";
    }

    public boolean isNeworAllocationChange()
    {
        Building building = volumeK.getBuilding();
        // Returns false when no construction type is set. Otherwise it is true only for the type
        // names BUILDING_NEW_RW and BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW, while
        // isAllocationChange accepts only the second.
        return (AbstractElementUtil.getConstructionTypeValue(building) != null && (AbstractElementUtil.getConstructionTypeValue(building).getName().equals("BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW") || AbstractElementUtil.getConstructionTypeValue(building).getName().equals("BUILDING_NEW_RW")));
    }

    public boolean isAllocationChange()
    {
        Building building = volumeK.getBuilding();
        return (AbstractElementUtil.getConstructionTypeValue(building) != null && AbstractElementUtil.getConstructionTypeValue(building).getName().equals("BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW"));
    }

    public void setVolumeK(VolumeK volumeK)
    {
        this.volumeK = volumeK;
    }

    public String getName()
    {
        return volumeK.getLabel();
    }

    public boolean isHeDisplay()
    {
        return VersionDependantValues.getInstance().isHECouldPresent();
    }

    public boolean  iseTechDisplay() {return VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2015();}

    public List<FZExigenceResult> getReportRW_3_1_1_1s()
    {
        // The results are computed again on every call, replacing the previous list.
        reportRW_3_1_1_1s = new ArrayList<>();
        Subdivision_Exigence subdivision_exigence = new Subdivision_Exigence(volumeK, displayFunctionalZone);
        // The declaration type is set only for RW K-volumes: INITIAL while the RW recast is in its
        // initial stage, FINAL otherwise. Other volumes keep whatever type Subdivision_Exigence
        // starts with.
        if(volumeK.isRW())
        {
            if (VersionDependantValues.getInstance().isRWRecastInitialStage())
                subdivision_exigence.setDeclarationType(DeclarationType.INITIAL);
            else
                subdivision_exigence.setDeclarationType(DeclarationType.FINAL);
        }
        reportRW_3_1_1_1s = subdivision_exigence.getExigenceResults();
            return this.reportRW_3_1_1_1s;
    }
}
