/*
 * Formats one wall (paroi) for a requirements report. It decides which thermal value to print from
 * the wall's classification and exposes whether the wall is printed, its fine, its exemption flag
 * and its surface. It reads the fields paroi, paroiClassifier and exigenceResultStructure, and the
 * helpers formatDouble, getCalculationResult, getU and getSurface, none of which are declared here
 * and so come from CommonReport.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.exigences.fines.U_R_Abstract_fine;
import com.quasara.peb.model.exigences.fines.U_R_fine;
import com.quasara.peb.model.exigences.ref.common.U_R_VALUE;
import com.quasara.peb.model.result.Calculation;

public class ReportRW_4_1_1_1 extends CommonReport {
   public ReportRW_4_1_1_1(Paroi paroi) {
      super(paroi);
   }

   public ReportRW_4_1_1_1(Paroi paroi, ParoiClassifier paroiClassifier) {
      super(paroi, paroiClassifier);
   }

   /**
    * Tests the classification in a fixed priority order, and the first match wins: Ug, then Ueq
    * with its A and B sub-cases, then R, then UR, then Url. Url is taken only for LANTERNEAU
    * walls. Every other case falls through to getU, including a Url wall of another type and a UR
    * wall whose fine is not a U_R_fine.
    */
   public String getUorUg() {
      if (paroiClassifier.getParoiClassification().isUg()) {
         return getUg();
      } else if (paroiClassifier.isUeq()) {
         if (paroiClassifier.isAUeq()) {
            return getAueq();
         } else if (paroiClassifier.isBUeqOrBUi()) {
            return getBueqOrBui();
         } else {
            return getU();
         }
      } else if (paroiClassifier.getParoiClassification().isR()) {
         return getR();
      } else if (paroiClassifier.getParoiClassification().isUR()) {
         ExigenceResult result = exigenceResultStructure.getExigenceResult(paroi);
         U_R_VALUE u_r_value = (U_R_VALUE) result.getExigence();
         if (u_r_value.getFine() instanceof U_R_fine) {
            U_R_fine u_r_fine = (U_R_fine) result.getExigence().getFine();
            // Prints the value whose fine is smaller, formatted to two decimals. For example,
            // fine_R 10 and fine_U 25 print value2 followed by " (R)". On a tie the U branch is
            // taken and value1 is printed with " (U)".
            if (u_r_fine.getFine_R() < u_r_fine.getFine_U()) {
               return formatDouble(u_r_value.getValue2(), 2) + " (R)";
            } else {
               return formatDouble(u_r_value.getValue1(), 2) + " (U)";
            }
         }
      } else if (paroiClassifier.getParoiClassification().isUrl() && paroi.getTypeOf() == ParoiType.TypeOf.LANTERNEAU) {
         return getUrl();
      }
      return getU();
   }

   public boolean isUrlDisplay() {
      return paroiClassifier.getParoiClassification().isUrl();
   }

   /**
    * The paroi shall be printed only in the case the result is NOK
    * 
    * @return true when the exigence result of the paroi is NOK
    */
   public boolean isPrinted() {
      ExigenceResult result = exigenceResultStructure.getExigenceResult(paroi);
      return result.getResult() == ExigenceResult.RESULT.NOK;
   }

   /**
    * Formats the fine value held by the paroi's exigence to two decimals.
    */
   public String getFine() {
      ExigenceResult result = exigenceResultStructure.getExigenceResult(paroi);
      return formatDouble(result.getExigence().getFine().getValue(), 2);
   }

   public String getExempted() {
      ExigenceResult result = exigenceResultStructure.getExigenceResult(paroi);
      // With no exigence result this returns an empty string. Otherwise the exigence must be a
      // U_R_VALUE and its fine a U_R_Abstract_fine, or the casts throw.
      if (result != null) {
         U_R_VALUE u_r_value = (U_R_VALUE) result.getExigence();
         return ((U_R_Abstract_fine)u_r_value.getFine()).getExempt().toString();
      }
      return "";
   }

   public String getSurfaceOrGlassSurface() {
      // Compared by identity, so only this exact transparent classification shows the glass area.
      // Every other classification shows the plain surface.
      if (paroiClassifier.getParoiClassification() == ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT) {
         return getGlassSurface();
      }
      return getSurface();
   }

   public String getGlassSurface() {
      // Reads the AG calculation result for the paroi and formats it to two decimals.
      Double ag = getCalculationResult(Calculation.AG);
      return formatDouble(ag, 2);
   }

}
