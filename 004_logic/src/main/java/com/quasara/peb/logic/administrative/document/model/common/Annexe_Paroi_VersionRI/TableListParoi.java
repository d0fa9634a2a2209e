/*
 * Wraps one paroi as a row of a wall list table, reading its results once at construction from the
 * project's calculation and requirement structures, which it reaches through the
 * EnergyStructureModel singleton. The constructor fixes the U, UG, Utp and R values and the
 * requirement result. The getters then only format these stored values, so an instance does not
 * see results recalculated after it was built. U, UG and Utp print a dash when the paroi does not
 * need calculating, and the orientation is worked out from the paroi's PHI attribute on each call.
 */
package com.quasara.peb.logic.administrative.document.model.common.Annexe_Paroi_VersionRI;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.util.Messages;

import java.io.InputStream;

public class TableListParoi {

   Paroi              paroi;
   /**
    * Holds the Ueq result for parois the classifier marks as Ueq, and the plain U value for all
    * others; it is null when no result is stored.
    */
   Double             U;
   Double             UG;
   Double             Utp;
   Double             R;
   /**
    * Stays null when the project has no requirement result for this paroi.
    */
   ExigenceResult.RESULT exigenceResult;
   ParoiClassification classification;

   /**
    * @param par the paroi
    */

   public TableListParoi(Paroi par) {
      this.paroi = par;
      ParoiClassifier paroiClassifier = new ParoiClassifier(par);
      classification = paroiClassifier.getParoiClassification();
      // For Ueq parois the A variant is read first and the B variant only when A gives null, so A
      // wins when both exist.
      if (paroiClassifier.isUeq()) {
         U = getResultStructure().getResultDouble(Calculation.A_UEQ_VALUE, par);
         if (U == null) {
            U = getResultStructure().getResultDouble(Calculation.B_UEQ_VALUE, par);
         }
      } else {
         U = getResultStructure().getResultDouble(Calculation.UVALUE, par);
      }
      UG = getResultStructure().getResultDouble(Calculation.UG_VALUE, par);
      Utp = getResultStructure().getResultDouble(Calculation.Utp_VALUE, par);
      R = getResultStructure().getResultDouble(Calculation.R_VALUE, par);
      ExigenceResult er = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure().getExigenceResult(par);
      if (er != null) {
         exigenceResult = er.getResult();
      }
   }

   /**
    * @return the paroi
    */
   public Paroi getParoi() {
      return paroi;
   }

   /**
    * @return the U
    */
   public String getU() {
      // A paroi that needs no calculation prints a dash before U is looked at; getUg and getUrl
      // use the same guard.
      if (!isCalculationNeeded()) {
         return "-";
      }
      return Utils.formatDouble(U, 2, "?");
   }

   /**
    * @return the UG
    */
   public String getUg() {
      if (!isCalculationNeeded()) {
         return "-";
      }
      return Utils.formatDouble(UG, 2, "?");
   }

   /**
    * @return the Utp
    */
   public String getUrl() {
      // Returns the Utp value, not a link, formatted to two decimals under the same dash rule as
      // getU.
      if (!isCalculationNeeded()) {
         return "-";
      }
      return Utils.formatDouble(Utp, 2, "?");
   }

   /**
    * @return the R
    */
   public String getR() {
      // There is no dash guard here; the classification only picks the text passed for a missing
      // R: a question mark for R or UR parois, and a blank for the rest.
      if (classification.isR() || classification.isUR()) {
         return Utils.formatDouble(R, 2, "?");
      }
      return Utils.formatDouble(R, 2, " ");
   }

   /**
    * @return the Phi
    */
   public String getPhi() {
      Double phi = paroi.getAttributeValue(ElementAttributes.PHI, Double.class);
      return Utils.formatDouble(phi, 2, "?");
   }

   private CalculationResultStructure getResultStructure() {
      return EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
   }

   public InputStream getExigenceImage() {
      // The helper returns Object, so a null is passed through and any other value is cast to
      // InputStream.
      Object obj = DocumentToolsUtil.getExigenceResultImg(exigenceResult);
      return obj == null? null: (InputStream) obj;
   }

   public boolean isGroup() {
      return paroi.getParoiTypeGroup() != null;
   }

   public String getGroupName() {
      return isGroup()? paroi.getParoiTypeGroup().getName(): "";
   }

   public boolean isCalculationNeeded() {
      return com.quasara.peb.model.util.ParoiClassifier.hasParoiToBeCalculated(paroi);
   }

   public boolean isWithSolarProtection() {
      return !paroi.getProtections().isEmpty();
   }

   public InputStream getParoiImg() {
      return DocumentToolsUtil.getParoiImg(paroi.getType());
   }

   /**
    * Get the orientation
    *
    * @return
    */
   public String getOrientationPhi() {
      Double phi = paroi.getAttributeValue(ElementAttributes.PHI, Double.class);
      return getOrientation(phi);
   }

   /**
    * Get the orientation
    *
    * @return
    */
   public String getOrientation(Double directionDegree) {
      // A null angle skips every range and yields a question mark, and so does NaN, which fails
      // every comparison. Each sector is 45 degrees wide, open at the lower bound and closed at
      // the upper: 0 gives South, 30 gives SouthWest, -22.5 gives SouthEast.
      if (null != directionDegree) {
         if ((directionDegree > -22.5) && (directionDegree <= 22.5)) {
            return Messages.getString("Orientation.South");
         } else if ((directionDegree > 22.5) && (directionDegree <= 67.5)) {
            return Messages.getString("Orientation.SouthWest");
         } else if ((directionDegree > 67.5) && (directionDegree <= 112.5)) {
            return Messages.getString("Orientation.West");
         } else if ((directionDegree > 112.5) && (directionDegree <= 157.5)) {
            return Messages.getString("Orientation.NorthWest");
         } else if ((directionDegree > 157.5) || (directionDegree <= -157.5)) {
            return Messages.getString("Orientation.North");
         } else if ((directionDegree > -157.5) && (directionDegree <= -112.5)) {
            return Messages.getString("Orientation.NorthEast");
         } else if ((directionDegree > -112.5) && (directionDegree <= -67.5)) {
            return Messages.getString("Orientation.East");
         } else if ((directionDegree > -67.5) && (directionDegree <= -22.5)) {
            return Messages.getString("Orientation.SouthEast");
         }
      }
      return "?";
   }

   public String getType() {
      return Paroi.toString(paroi);
   }

   public String getGroupNameWithBrackets() {
      return isGroup()? " ( " + paroi.getParoiTypeGroup().getName() + " )": "";
   }

}
