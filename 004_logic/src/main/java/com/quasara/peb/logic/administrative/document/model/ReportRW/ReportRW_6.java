/*
 * Top section of the E-level report for one building. It lists the displayed functional zones
 * subject to the E-level equivalent exigence, in the building's own zone order, each as a
 * ReportRW_6_1. The building comes from the first zone in the list passed in. The working nature
 * label appears here only under regulations before 2015.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_6 extends AbstractReport {
   private String name;
   private List<ReportRW_6_1> reportRW_6_1s = new ArrayList<ReportRW_6_1>();
   private Building building;
   private List<FunctionalZone> displayFunctionalZone;

   public ReportRW_6(List<FunctionalZone> functionalZoneList) {
      // The zone list must be non-empty, or get(0) throws.
      this.building = functionalZoneList.get(0).getBuilding();
      this.displayFunctionalZone = functionalZoneList;
   }

   /**
    * la liste ordonnée des zones fonctionnelles affichées du bâtiment soumises à l'exigence de niveau E
    */
   public List<ReportRW_6_1> getReportRW_6_1s() {
      // Iterates the building's ordered zone list rather than the list passed in, so the output
      // follows the building order. displayFunctionalZone only filters, through contains and
      // equals.
      reportRW_6_1s = new ArrayList<ReportRW_6_1>();

      for (FunctionalZone functionalZone : AbstractElementUtil.getOrderedFunctionZoneList(this.building)) {
         if(displayFunctionalZone.contains(functionalZone)) {
            // Which exigence is tested is decided by ExigenceService.eLevelEquivalentExigence, not
            // fixed here.
            if (functionalZone.getExigence(ExigenceService.eLevelEquivalentExigence()).isApplicable()) {
               reportRW_6_1s.add(new ReportRW_6_1(functionalZone));
            }
         }
      }
      return reportRW_6_1s;
   }

   public String getName() {
      // Overwrites name on each call, so a value given to setName is lost on the next read.
      name = this.building.getName();
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getWorkingNature() {
      // Same rule as ReportRW_5: empty under 2015-or-later regulations, otherwise the construction
      // type label or "?".
      if(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
         return "";
      }
      return (AbstractElementUtil.getConstructionTypeValue(building) != null) ? AbstractElementUtil.getConstructionTypeValue(building).getAttribLabel() : "?";
   }

}
