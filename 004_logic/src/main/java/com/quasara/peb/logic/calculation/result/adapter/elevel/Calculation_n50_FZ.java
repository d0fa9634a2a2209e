/*
 * Computes a single-value n50 result with Formula_n50 for functional zones through the
 * FormulaInvoker singleton. Evaluation needs both a zone flag and a matching regulation version,
 * which is read from the VersionDependantValues singleton. School-and-office zones follow the same
 * rule because their hook delegates to the residential one.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.Formula_n50;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapters for n50 in FUNCTIONALZONE scope
 */
public class Calculation_n50_FZ extends AbstractFunctionalZoneCalculationAdapter {
  public Calculation_n50_FZ() {
    this.formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone zone) throws CalculationException {
    Result result = null;
    // All three conditions must hold: isRB() true, isRegulationRBCBefore2015() false and
    // isRegulationRBCEqualOrAfterJuly2017() false. For example, an isRB() zone still returns null
    // while either version check reports true. Any zone with isRB() false returns null whatever
    // the version.
    if (zone.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015() && !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
      List<Class> contextObjectsClasses = new ArrayList<Class>();
      contextObjectsClasses.add(FunctionalZone.class);
      List<Object> contextObjects = new ArrayList<Object>();
      contextObjects.add(zone);
      FormulaInvokerConfiguration config = new FormulaInvokerConfiguration(Formula_n50.class,
              this.formulaInvokerResultClass, contextObjectsClasses, contextObjects, zone);
      result = FormulaInvoker.getInstance().evaluate(config);
    }
    // Null whenever the gate above fails.
    return result;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone zone) throws CalculationException {
    return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(zone);
  }
}
