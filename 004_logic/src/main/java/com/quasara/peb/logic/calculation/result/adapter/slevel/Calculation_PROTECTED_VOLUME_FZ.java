/*
 * Computes a value result for a functional zone by passing the zone to the FormulaVolume formula
 * through the FormulaInvoker singleton. The formula runs only when the zone's service reports that
 * the S-level or the form-efficiency calculation applies. The residential handler does the work.
 * The non-residential, school-and-office, other and common-area handlers each delegate to it, so
 * all five zone classes shown follow the same rule. When neither flag is set, the handler returns
 * null instead of a result.
 */
package com.quasara.peb.logic.calculation.result.adapter.slevel;

import com.quasara.peb.logic.calculation.residential.FormulaVolume;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.FunctionalZoneServices;

import java.util.ArrayList;
import java.util.List;

public class Calculation_PROTECTED_VOLUME_FZ extends AbstractFunctionalZoneCalculationAdapter {

  /**
   * The constructor.
   */
  public Calculation_PROTECTED_VOLUME_FZ() {
    // Result class handed to the FormulaInvokerConfiguration built below; this is an inherited
    // field, so each adapter sets it in its constructor before any evaluation.
    formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone pFZ)
      throws CalculationException {
    // Built in step with objectList: index 0 of each holds FunctionalZone.class and the zone
    // itself.
    List<Class> classList = new ArrayList<Class>();
    classList.add(FunctionalZone.class);

    List<Object> objectList = new ArrayList<Object>();
    objectList.add(pFZ);

    FunctionalZoneServices functionalZoneService = pFZ.getService();
    boolean isSLevelCalculated = functionalZoneService.isSLevelCalculated();
    boolean isFormEfficiencyCalculated = functionalZoneService.isFormEfficiencyCalculated();

    // Either flag is enough. With both false, no formula runs and null is returned.
    if (isSLevelCalculated || isFormEfficiencyCalculated) {
      FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
          FormulaVolume.class, formulaInvokerResultClass, classList, objectList, pFZ);

      return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    } else {
      return null;
    }


  }


  @Override
  protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(FunctionalZone pFZ)
      throws CalculationException {

    // Non-residential zones reuse the residential rule and formula unchanged.
    return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(pFZ);
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone pFZ)
      throws CalculationException, NoCalculationApplicableException {
    // Same delegation as above, so school and office zones get the identical flag test.
    return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(pFZ);
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(FunctionalZone pFZ)
      throws CalculationException, NoCalculationApplicableException {
    return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(pFZ);
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(FunctionalZone pFZ)
      throws CalculationException, NoCalculationApplicableException {

    // Common areas also delegate, so a change to the residential handler changes every zone class
    // here.
    return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(pFZ);
  }
}
