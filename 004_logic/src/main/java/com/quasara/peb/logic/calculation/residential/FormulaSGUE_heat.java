/*
 * Builds the SGUE_heat expression tree for a generator, either from entered values or, under
 * simplified encoding, from a weighted ratio over outdoor temperatures. Direct entry applies
 * before MC2018 or when the encoding attribute asks for it. It picks the 35 °C or 55 °C value by
 * temperature range, or interpolates between them using the design supply temperature from
 * FormulaThetaSupplyDesign. Simplified encoding divides the sum of weighted heating power by the
 * same sum with each power divided by PER_d. Detailed encoding returns null.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class FormulaSGUE_heat
 */
public class FormulaSGUE_heat {

  //
  // Fields
  //

  @SuppressWarnings({
      "rawtypes",
      "unused"
  })
  private static Class FORMULA_CLASS = FormulaSGUE_heat.class;
  protected static Logger log = LogManager.getLogger(FormulaSGUE_heat.class);

  //
  // Static Methods
  //
  /**
     *
     *  Encodage simplifié : {$\frac{\sum_{j=-10°C} ^{j=15°C} h_{j} \times P_{h}}{\sum_{j=-10°C} ^{j=15°C} h_{j} \times P_{h}/PER_{d}}$}
     *
    *   SGUE_{heat} = {$ \frac {\text{Consommation énergie nécessaire au bâtiment}}
     *                         {\text{Consommation énergie produite par les pompes à chaleur}}  $}
     * @param parentInstallation
     * @param generator
     * @return
     */
  public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation,
      IGenerator generator) {

    ASTNode SGUE_heat = null;

    // Before MC2018 the encoding attribute is never read, and direct entry is always used.
    if (!VersionDependantValues.getInstance().isEqualOrAfterMC2018()
        || generator.getAttribute(ElementAttributesExtend.SGUE_HEAT_ENCODING,
            ElementAttributesExtend.class) == ElementAttributesExtend.SGUE_HEAT_ENCODING_INTRO_DIRECTE) {

      // Intro directe par défaut
      ElementAttributesExtend temperatureRange =
          generator.getAttribute(
              ElementAttributesExtend.TEMPERATURE_RANGE, ElementAttributesExtend.class);
      // Scop intro directe
      switch (temperatureRange) {
        case TEMPERATURE_RANGE_LOW:
        // An unknown range is treated like the low range and takes the 35 °C value.
        case TEMPERATURE_RANGE_UNKNOW:
          SGUE_heat = new ASTNumber(generator.getAttribute(ElementAttributesExtend.SGUE_HEAT_35C));
          break;
        case TEMPERATURE_RANGE_MEDIUM:
          SGUE_heat = new ASTNumber(generator.getAttribute(ElementAttributesExtend.SGUE_HEAT_55C));
          break;
        case TEMPERATURE_RANGE_LOW_AND_MEDIUM:
          ASTNode SGUE_35C =
              new ASTNumber(generator.getAttribute(ElementAttributesExtend.SGUE_HEAT_35C));
          ASTNode SGUE_55C =
              new ASTNumber(generator.getAttribute(ElementAttributesExtend.SGUE_HEAT_55C));
          ASTNode thetaDeltaDesign = FormulaThetaSupplyDesign.getTree(parentInstallation, generator);
          // This uses the same interpolation as SCOP_on. For example, 1.4 and 1.2 at theta 50 give
          // 1.4 - 0.2 * 0.75 = 1.25.
          SGUE_heat = new ASTSum(SGUE_35C,
              new ASTMul(new ASTSub(SGUE_55C, SGUE_35C), new ASTDiv(new ASTSub(thetaDeltaDesign, 35), 20)));
          break;
        default:
      }
    } else {

      ElementAttributesExtend sgueHeatEncoding = generator
          .getAttribute(
              ElementAttributesExtend.SGUE_HEAT_ENCODING,
              ElementAttributesExtend.class);
      // Encodage
      if (sgueHeatEncoding == ElementAttributesExtend.SGUE_HEAT_ENCODING_SIMPLIFIED) {
        // Encodage simplifié
        ArrayList<ASTNode> divident = new ArrayList<>();
        // The two lists must stay index-aligned, with one numerator term and one denominator term
        // per temperature.
        ArrayList<ASTNode> divisor = new ArrayList<>();
        // T°c de j =-10 à j=15, T°c extérieur de -10°c a 15°c
        for (int Tj = -10; Tj <= 15; Tj++) {
          ASTNode ph = FormulaPh.getTree(generator, Tj);
          // The h_j weight for each temperature comes from the Heatpump_Ton_TemperatureRef
          // singleton.
          double hj = Heatpump_Ton_TemperatureRef.getInstance().getHj(Tj);
          divident.add(new ASTMul(hj, ph));
          divisor.add(new ASTMul(hj, new ASTDiv(ph, FormulaPERd.getTree(generator, Tj))));
        }
        // The result is a weighted harmonic mean of PER_d. For example, two temperatures with h*P
        // = 1 each and PER_d 1.0 and 2.0 give 2 / (1 + 0.5) = 1.333.
        SGUE_heat = new ASTDiv(new ASTSummation(divident), new ASTSummation(divisor));

      } else if (sgueHeatEncoding == ElementAttributesExtend.SGUE_HEAT_ENCODING_DETAILED) {
        // Encodage détaillé : non calculé
      }

    }
    // The result is null for detailed encoding or an unlisted temperature range.
    return SGUE_heat;
  }

}
