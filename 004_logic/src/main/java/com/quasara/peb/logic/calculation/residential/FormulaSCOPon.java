/*
 * Builds the SCOP_on expression tree for a heat pump generator after first checking that each
 * visible and editable SCOP attribute is at most 10. Direct entry applies before MC2018, for an
 * air-air electrical pump with a double conduit, or when direct-entry encoding is chosen; it reads
 * entered values, chosen by emission mode and temperature range. Simplified encoding derives
 * SCOP_on from a seasonal SCOP, corrected by a timing-power term over a nominal power term.
 * Detailed encoding and unmatched cases return null.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class FormulaSCOPon
 */
public class FormulaSCOPon {

  //
  // Fields
  //

  @SuppressWarnings({
      "rawtypes",
      "unused"
  })
  private static Class FORMULA_CLASS = FormulaSCOPon.class;
  protected static Logger log = LogManager.getLogger(FormulaSCOPon.class);

  //
  // Static Methods
  //

  /**
   *
   * 
   *$SCOP_{on} = interpolation(SCOP_{on;35}; SCOP_{on;55})$
   * 
   * 
   * 
   * @param parentInstallation
   * @param generator
   * @return
   */
  public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation,
      IGenerator generator) {

    ASTNode SCOP_on = null;

    // Validation runs before any branch, so an out-of-range value stops the build even on paths
    // that do not read that attribute.
    FormulaSCOPon.validateScopData(generator);

    // Whenever this test is true, direct entry takes precedence over the SCOP_ON_ENCODING value.
    if (isIntroDirecteCalculation(generator)) {

      // Intro directe
      ElementAttributes fluidCalop =
          generator.getAttribute(ElementAttributes.EMISSION_HEAT_MODE,
              ElementAttributes.class);

      // Switching on a null enum throws NullPointerException, so the emission mode has to be set
      // on this path. Unlisted modes leave SCOP_on null.
      switch (fluidCalop) {
        case WATER:
          // Water
          ElementAttributesExtend temperatureRange =
              generator.getAttribute(
                  ElementAttributesExtend.TEMPERATURE_RANGE, ElementAttributesExtend.class);
          // Scop intro directe
          switch (temperatureRange) {
            // low
            case TEMPERATURE_RANGE_LOW:
            // An unknown range falls through to the low-range case and uses the 35 °C value.
            case TEMPERATURE_RANGE_UNKNOW:
              SCOP_on = new ASTNumber(generator.getAttribute(ElementAttributesExtend.SCOP_ON_35C));
              break;
            case TEMPERATURE_RANGE_MEDIUM:
              SCOP_on = new ASTNumber(generator.getAttribute(ElementAttributesExtend.SCOP_ON_55C));
              break;
            case TEMPERATURE_RANGE_LOW_AND_MEDIUM:
              ASTNode SCOP_35C =
                  new ASTNumber(generator.getAttribute(ElementAttributesExtend.SCOP_ON_35C));
              ASTNode SCOP_55C =
                  new ASTNumber(generator.getAttribute(ElementAttributesExtend.SCOP_ON_55C));
              ASTNode thetaDeltaDesign = FormulaThetaSupplyDesign.getTree(parentInstallation, generator);
              // This is linear interpolation: SCOP_35 + (SCOP_55 - SCOP_35) * (theta - 35) / 20.
              // For example, 4.5 and 3.0 with theta 45 give 4.5 - 1.5 * 0.5 = 3.75. A theta
              // outside 35 to 55 extrapolates.
              SCOP_on = new ASTSum(SCOP_35C,
                  new ASTMul(new ASTSub(SCOP_55C, SCOP_35C), new ASTDiv(new ASTSub(thetaDeltaDesign, 35), 20)));
              break;
            // An unlisted range leaves SCOP_on null.
            default:
          }
          break;
        case INTERIEUR_AIR:
        case AIR_VENTILATION:
        case AIR_VENTILATION_AIR_RECYCLED:
          // The Boolean result is unboxed, so it must not be null here. With a double conduit, the
          // nominal COP is scaled by 0.7 (for example, COP 3.0 gives 2.1). Otherwise the entered
          // SCOP_on is used as is.
          if (generator.getAttribute(
              ElementAttributesExtend.HEAT_PUMP_WITH_DOUBLE_CONDUIT, Boolean.class)) {
            ASTNode cop = new ASTNumber(generator.getAttribute(ElementAttributesExtend.COP_NOM));
            SCOP_on = new ASTMul(0.7, cop);
          } else {
            SCOP_on = new ASTNumber(generator.getAttribute(ElementAttributesExtend.SCOP_ON));
          }
          break;
        default:
          break;
      }
    } else {
      // Encodage
      ElementAttributesExtend scopOnEncoding =
          generator.getAttribute(ElementAttributesExtend.SCOP_ON_ENCODING,
              ElementAttributesExtend.class);
      // Only simplified encoding is computed; detailed encoding leaves SCOP_on null.
      if (scopOnEncoding == ElementAttributesExtend.SCOP_ON_ENCODING_SIMPLIFIED) {

          // to_sb_cch_off is the timing-power summation from the electrical heat pump formula. It
          // is divided by QH below.
          ASTSummation to_sb_cch_off = Formulangen_heat_electrical_heat_pump.getTimingPowerTerm(generator);
          ASTNode SCOP;
          // Electrical air-air pumps use the entered SCOP instead of the FormulaSCOP tree.
          if (!new HeatPumpService(generator, ServiceOptions.SOURCE_CALCULATION).isElectricalHeatPumpAirAir()) {
              SCOP = FormulaSCOP.getTree(generator);
          } else {
              // The entered SCOP is reduced by 0.005, the same offset FormulaSCOP applies to
              // eta_s.
              SCOP = new ASTSub((Number)generator.getAttribute(ElementAttributesExtend.SCOP,
                      Double.class), 0.005);
          }

          ASTNode QH = Formulangen_heat_electrical_heat_pump.getPnom_ton_term(generator);

          // SCOP_on = 1 / (1/SCOP - to/QH). For example, SCOP 4 and to/QH 0.05 give 1 / (0.25 -
          // 0.05) = 5, so a positive timing term raises SCOP_on.
          SCOP_on = new ASTDiv(1, new ASTSub(new ASTDiv(1, SCOP), new ASTDiv(to_sb_cch_off, QH)));
      } else if (scopOnEncoding == ElementAttributesExtend.SCOP_ON_ENCODING_DETAILED) {
        // Encodage détaillé : non calculé
      }
    }
    // The result is null for detailed encoding, an unlisted emission mode, or an unlisted
    // temperature range.
    return SCOP_on;
  }

    /**
     * Intro directe calculation necessity criterion
     * @param generator
     * @return necessity of direct introduction
     */
    private static boolean isIntroDirecteCalculation(IGenerator generator) {
        // Three conditions are joined by OR, and evaluation short-circuits. The generator
        // attributes are read only when the pre-MC2018 test is false, and the encoding is read
        // only when the double-conduit test fails.
        return !VersionDependantValues.getInstance().isEqualOrAfterMC2018()
                || (new HeatPumpService(generator, ServiceOptions.SOURCE_CALCULATION).isElectricalHeatPumpAirAir()
                && generator.getAttribute(ElementAttributesExtend.HEAT_PUMP_WITH_DOUBLE_CONDUIT, Boolean.class))
                || generator.getAttribute(ElementAttributesExtend.SCOP_ON_ENCODING,ElementAttributesExtend.class) == ElementAttributesExtend.SCOP_ON_ENCODING_INTRO_DIRECTE;
    }

    /**
     * Validate new SCOP values
     * @throws ValidationException if a visible and editable SCOP value is above 10
     * @param generator holds the SCOP data
     */
    public static void validateScopData(IGenerator generator) {
        // Visibility and editability come from the generator's attribute dependencies, built with
        // an empty editor context. Hidden or read-only SCOP attributes are not checked.
        AttributeDependency<IGenerator> attributeDependency = AttributeDependency.attributeDependencyFactory(generator, new EditorContext[0]);
        List<ElementAttributesExtend> scopAttributes = List.of(
                ElementAttributesExtend.SCOP,
                ElementAttributesExtend.SCOP_ON,
                ElementAttributesExtend.SCOP_ON_35C,
                ElementAttributesExtend.SCOP_ON_55C);

        // The four attributes are checked in list order, and the first one above 10 throws.
        scopAttributes.forEach(attribute -> {
            if (attributeDependency.isVisibleAndEditable(attribute)) {
                validateScopAttribute(generator,attribute);
            }
        });
    }

    private static void validateScopAttribute(IGenerator generator, ElementAttributesExtend attribute) {
        // The test is strictly greater than 10, so exactly 10.0 passes. Unboxing a null Double
        // here would throw NullPointerException.
        if (generator.getAttribute(attribute, Double.class) > 10.0)
            throw new ValidationException(new ValidationError(generator, attribute, "error.scop.limit", new Object[]{"10,0"}));
    }
}
