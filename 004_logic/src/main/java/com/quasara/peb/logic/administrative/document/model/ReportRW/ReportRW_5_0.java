/*
 * Section for one volume K in the K-level report. The constructor takes the volume from the first
 * displayed zone. It reads five calculation results once into strings: level K, lost surface,
 * level value, the RU value and density. The getters return those stored strings unchanged. The
 * child list holds one ReportRW_5_1 for each displayed zone subject to the K_LEVEL exigence.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_5_0 extends AbstractReport {
   private List<ReportRW_5_1>   reportRW_5_1s = new ArrayList<ReportRW_5_1>();
   private VolumeK              volumeK;
   private List<FunctionalZone> displayFunctionalZone;
   private String calculationLevelKValue = null;
   private String calculationLevelSurfaceLostValue = null;
   private String calculationLevelValue = null;
   private String calculationLevelValueRU = null;
   private String calculationDensity = null;
   

   public ReportRW_5_0(List<FunctionalZone> functionalZoneList) {
      // A non-empty list is required. All zones are reported under the first zone's volume K.
      volumeK = functionalZoneList.get(0).getVolumeK();
      this.displayFunctionalZone = functionalZoneList;
      // The results are captured at construction, so results that change later are not shown.
      // isCalculationLevelValueNotNull treats a null string as a missing result.
      calculationLevelKValue = Utils.getCalculationResult(volumeK, Calculation.LEVEL_K);
      calculationLevelSurfaceLostValue = Utils.getCalculationResult(volumeK, Calculation.LEVEL_SURFACE_LOST);
      calculationLevelValue = Utils.getCalculationResult(volumeK, Calculation.LEVEL_VALUE);
      calculationLevelValueRU = Utils.getCalculationResult(volumeK, Calculation.LEVEL_VALUER_U);
      calculationDensity = Utils.getCalculationResult(volumeK, Calculation.DENSITY);
   }

   /**
    * la liste des zones fonctionnelles affichées du volume K soumises à l'exigence de niveau K
    */

   public List<ReportRW_5_1> getReportRW_5_1s() {
      // The list is rebuilt on each call. It keeps the order of the given zone list and drops
      // zones whose K_LEVEL exigence is not applicable.
      reportRW_5_1s = new ArrayList<ReportRW_5_1>();

      for (FunctionalZone functionalZone : displayFunctionalZone) {
         if (functionalZone.getExigence(Exigence.K_LEVEL).isApplicable()) {
            reportRW_5_1s.add(new ReportRW_5_1(functionalZone));
         }
      }
      return reportRW_5_1s;
   }

   public String getName() {
      return volumeK.getName();
   }

   /**
    * Lets the report template test whether a level value exists before printing it.
    */
   public boolean isCalculationLevelValueNotNull() {
      return this.calculationLevelValue != null;
   }

   public VolumeK getVolumeK() {
      return volumeK;
   }

   public List<FunctionalZone> getDisplayFunctionalZone() {
      return displayFunctionalZone;
   }

   public String getCalculationLevelKValue() {
      return calculationLevelKValue;
   }

   public String getCalculationLevelSurfaceLostValue() {
      return calculationLevelSurfaceLostValue;
   }

   public String getCalculationLevelValue() {
      return calculationLevelValue;
   }

   public String getCalculationLevelValueRU() {
      return calculationLevelValueRU;
   }

   public String getCalculationDensity() {
      return calculationDensity;
   }


}
