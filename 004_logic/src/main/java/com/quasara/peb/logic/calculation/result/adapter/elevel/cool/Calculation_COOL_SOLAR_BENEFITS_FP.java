/*
 * Evaluates the cooling solar-benefit formula FormulaQs_cool_seci_m for a single functional part
 * and asks the FormulaInvoker for a ValueListResult. It runs under the opposite condition from the
 * energetic-sector version: here the formula is called only when the PEN2017 flag is set, and null
 * is returned otherwise.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalPartCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQs_cool_seci_m;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_COOL_SOLAR_BENEFITS_FP extends AbstractFunctionalPartCalculationAdapter {

  public Calculation_COOL_SOLAR_BENEFITS_FP() {

    this.formulaInvokerResultClass = ValueListResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalPart functionalPart) throws CalculationException {

    // Returned unchanged as null when PEN2017 is off, so a null result from this hook means the
    // version check failed.
    Result result = null;

    if (VersionDependantValues.getInstance().isPEN2017()) {
      // create lists for method signature and parameters
      // the number and order must be exactly identical
      List<Class> formulaParameterClasses = new ArrayList<Class>();
      // Unlike the sector adapter, the signature here is FunctionalPart, so FormulaQs_cool_seci_m
      // is addressed with a functional-part parameter.
      formulaParameterClasses.add(FunctionalPart.class);
      List<Object> formulaParameters = new ArrayList<Object>();
      formulaParameters.add(functionalPart);

      // create configuration for formula invoker
      FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
          FormulaQs_cool_seci_m.class,
          this.formulaInvokerResultClass,
          formulaParameterClasses,
          formulaParameters,
          functionalPart);

      // invoke calculation
      result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

    return result;
  }

}
