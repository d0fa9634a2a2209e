/*
 * Computes a single-value result with FormulaV_50_heat for functional zones, through the
 * FormulaInvoker singleton. Unlike the neighbouring adapters, the gate accepts a zone when either
 * isVL() or isRW() is true. School-and-office zones take the same path because their hook
 * delegates to the residential one.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaV_50_heat;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_V50_FZ extends AbstractFunctionalZoneCalculationAdapter {
  public Calculation_V50_FZ() {
    this.formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL (FunctionalZone zone) throws CalculationException {
    Result result = null;
    // Either flag is enough: a zone with isVL() false but isRW() true is still evaluated, and only
    // a zone with both false returns null.
    if (zone.isVL() || zone.isRW()) {
      List<Class> contextObjectsClasses = new ArrayList<Class>();
      contextObjectsClasses.add(FunctionalZone.class);
      List<Object> contextObjects = new ArrayList<Object>();
      contextObjects.add(zone);
      FormulaInvokerConfiguration config = new FormulaInvokerConfiguration(FormulaV_50_heat.class,
              this.formulaInvokerResultClass, contextObjectsClasses, contextObjects, zone);
      result = FormulaInvoker.getInstance().evaluate(config);
    }
    return result;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone zone) throws CalculationException {
    // Delegating keeps one gate for both zone classes; this method has to be given its own body if
    // the two should diverge.
    return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(zone);
  }
}
