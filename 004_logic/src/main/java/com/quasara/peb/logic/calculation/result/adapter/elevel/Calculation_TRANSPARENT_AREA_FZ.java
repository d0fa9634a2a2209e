/*
 * Computes a single-value result for a functional zone by running FormulaA_tr through the shared
 * FormulaInvoker singleton, but only for zones whose isVL() is true. The residential hook builds
 * the invoker configuration. The school-and-office hook reuses it unchanged, so both zone classes
 * share one gate and one formula.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaA_tr;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_TRANSPARENT_AREA_FZ extends AbstractFunctionalZoneCalculationAdapter {
  public Calculation_TRANSPARENT_AREA_FZ() {
    // The inherited result type is fixed here, so each configuration built below asks the invoker
    // for a ValueResult.
    this.formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone zone) throws CalculationException {
    // Stays null when isVL() is false, so such zones get no result rather than an exception.
    Result result = null;
    if (zone.isVL()) {
      List<Class> contextObjectsClasses = new ArrayList<Class>();
      contextObjectsClasses.add(FunctionalZone.class);
      List<Object> contextObjects = new ArrayList<Object>();
      contextObjects.add(zone);
      FormulaInvokerConfiguration config = new FormulaInvokerConfiguration(FormulaA_tr.class, this.formulaInvokerResultClass,
              contextObjectsClasses, contextObjects, zone);
      result = FormulaInvoker.getInstance().evaluate(config);
    }
    return result;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone zone) throws CalculationException {
    return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(zone);
  }
}
