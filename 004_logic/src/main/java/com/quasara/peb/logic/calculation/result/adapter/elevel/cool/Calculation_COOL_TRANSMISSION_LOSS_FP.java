/*
 * Evaluates the school-and-office cooling transmission loss formula FormulaQT_cool_seci_m for one
 * functional part and requests a ValueListResult from the FormulaInvoker singleton. It applies
 * only under the PEN2017 flag and skips parts whose service is a technical space or a sport sauna,
 * returning null for them.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalPartCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQT_cool_seci_m;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Calculation_COOL_TRANSMISSION_LOSS_FP extends AbstractFunctionalPartCalculationAdapter {

  public Calculation_COOL_TRANSMISSION_LOSS_FP() {

    this.formulaInvokerResultClass = ValueListResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalPart functionalPart) throws CalculationException {

    Result result = null;

    // The && short-circuits, so getService() is dereferenced only when PEN2017 is on, and it must
    // then be non-null. Example: under PEN2017, a part whose service is FP_FUNCTION_SPORT_SAUNA
    // passes the positive type test, the negation makes the condition false, and it gets null; any
    // other function type reaches the formula.
    if (VersionDependantValues.getInstance().isPEN2017() && !functionalPart.getService().isFunctionOfType(
        Arrays.asList(
            ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES,
            ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA))) {
      // create lists for method signature and parameters
      // the number and order must be exactly identical
      List<Class> formulaParameterClasses = new ArrayList<Class>();
      formulaParameterClasses.add(FunctionalPart.class);
      List<Object> formulaParameters = new ArrayList<Object>();
      formulaParameters.add(functionalPart);

      // create configuration for formula invoker
      FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
          FormulaQT_cool_seci_m.class,
          this.formulaInvokerResultClass,
          formulaParameterClasses,
          formulaParameters,
          functionalPart);

      // invoke calculation
      result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

    // Null covers both skip cases: the version flag and the excluded function types.
    return result;
  }

}
