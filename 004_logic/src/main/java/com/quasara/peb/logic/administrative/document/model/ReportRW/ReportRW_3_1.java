/*
 * Builds the report section for one protected volume from a list of functional zones. The first
 * zone fixes the protected volume. Each call to getReportRW_3_1_1s walks that volume's sorted
 * K-volumes and makes one ReportRW_3_1_1 for every K-volume where ReportServices finds at least
 * one of the given zones. Each child gets only those matching zones, so zones left out of the list
 * never reach it.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.report.ReportServices;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_3_1
{
    private ProtectedVolume protectedVolume;
    private String name;
    private List<ReportRW_3_1_1> reportRW_3_1_1s = new ArrayList<>();
    private List<FunctionalZone> displayFunctionalZone;
    //*************************
    public ReportRW_3_1(List<FunctionalZone> functionalZoneList)
    {
        // The list must hold at least one zone, since get(0) throws on an empty list. Only the
        // first zone is read here, and every zone is later matched against this volume's
        // K-volumes.
        this.protectedVolume = functionalZoneList.get(0).getProtectedVolume();
        displayFunctionalZone = functionalZoneList;
    }
    //*************************
    public ProtectedVolume getProtectedVolume()
    {
        return this.protectedVolume;
    }
    //*************************
    public void setProtectedVolume(ProtectedVolume protectedVolume)
    {
        this.protectedVolume = protectedVolume;
    }
    //*************************
    public String getName()
    {
        // The name is read again from the protected volume on every call, so a name given to
        // setName is replaced at the next read.
        this.name = protectedVolume.getName();
        return this.name;
    }
    //*************************
    public void setName(String name)
    {
        this.name = name;
    }
    //*************************
    public List<ReportRW_3_1_1> getReportRW_3_1_1s()
    {
        // The list is rebuilt on every call and replaces any list given to setReportRW_3_1_1s. A
        // K-volume with no matching zone adds no child, so an empty result means ReportServices
        // found none of the given zones in this volume.
        reportRW_3_1_1s = new ArrayList<>();
        for(VolumeK volumeK : AbstractElementUtil.getSortedVolumeKs(protectedVolume))
        {
            if (!ReportServices.getInstance().getFunctionalZoneInElement(volumeK, displayFunctionalZone).isEmpty())
            {
                // The filter runs a second time here so the child gets the same matching zones
                // that passed the emptiness test.
                ReportRW_3_1_1 reportRW_3_1_1 = new ReportRW_3_1_1(ReportServices.getInstance().getFunctionalZoneInElement(volumeK, displayFunctionalZone));
                reportRW_3_1_1s.add(reportRW_3_1_1);
            }
        }
        return this.reportRW_3_1_1s;
    }
    //*************************
    public void setReportRW_3_1_1s(List<ReportRW_3_1_1> reportRW_3_1_1s)
    {
        this.reportRW_3_1_1s = reportRW_3_1_1s;
    }
    //*************************
    private List<FunctionalZone> getNoKFunctionalZones(ProtectedVolume protectedVolume)
    {
        List<FunctionalZone> fzs_no_ex = new ArrayList<>();
        for (FunctionalZone fz : displayFunctionalZone)
        {
            IExigence k_level = fz.getExigence(Exigence.K_LEVEL);
            if (k_level == null || k_level.getReferenceValue() == null)
            {
                fzs_no_ex.add(fz);
            }
        }
        return fzs_no_ex;
    }
}
