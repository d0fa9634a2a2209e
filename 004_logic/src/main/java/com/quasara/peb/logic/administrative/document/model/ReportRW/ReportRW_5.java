/*
 * Top section of the K-level report for one building, built from the functional zones chosen for
 * display. On each call it walks the building's protected volumes and their volume Ks. It keeps
 * every volume K that passes the applicability check and holds at least one displayed zone, and
 * creates a ReportRW_5_0 from those zones. The working nature label appears here only under
 * regulations before 2015.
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

public class ReportRW_5 extends AbstractReport {
   private String                  name;
   private List<ReportRW_5_0>      reportRW_5_0s = new ArrayList<ReportRW_5_0>();
   private Building                building;
   private List<FunctionalZone>    displayFunctionalZone;

   public ReportRW_5(List<FunctionalZone> functionalZoneList) {
      // The zone list must be non-empty, or get(0) throws. The building is taken from the first
      // zone alone.
      this.building = functionalZoneList.get(0).getBuilding();
      this.displayFunctionalZone = functionalZoneList;
   }

   public List<ReportRW_5_0> getReportRW_5_0s() {
      // The list is rebuilt on every call, so repeated calls do not pile up duplicate sections.
      reportRW_5_0s = new ArrayList<ReportRW_5_0>();
      for (ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
         for (VolumeK volumeK : protectedVolume.getVolumeKs()) {
            // The zone filter runs twice for each kept volume: once to test it is non-empty and
            // once to build the child section.
            if (AbstractElementInfoCheckService.getInstance().isVolumeKKapplicable(volumeK)
                  && !ReportServices.getInstance().getFunctionalZoneInElement(volumeK, displayFunctionalZone).isEmpty()) {
               reportRW_5_0s.add(new ReportRW_5_0(ReportServices.getInstance().getFunctionalZoneInElement(volumeK, displayFunctionalZone)));
            }
         }
      }
      return reportRW_5_0s;
   }

   public String getName() {
      // Each call overwrites name with the building's name, so a value passed to setName does not
      // survive the next getName.
      name = this.building.getName();
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }
   
   public String getWorkingNature() {
      // Under 2015-or-later regulations this returns an empty string, while ReportRW_5_1 and
      // ReportRW_6_1 show the label at zone level instead. Otherwise it returns the construction
      // type label, or "?" when the building has none.
      if(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
         return "";
      }
      return (AbstractElementUtil.getConstructionTypeValue(building) != null) ? AbstractElementUtil.getConstructionTypeValue(building).getAttribLabel() : "?";
   }

}
