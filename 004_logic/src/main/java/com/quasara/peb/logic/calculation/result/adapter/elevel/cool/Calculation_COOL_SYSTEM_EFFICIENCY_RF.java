/*
 * Computes the residential cooling system efficiency of an energetic sector by passing it to
 * FormulaP_cool_seci through the FormulaInvoker singleton, expecting a single ValueResult. Only
 * the residential hook is overridden here, while Calculation_COOL_SYSTEM_EFFICIENCY overrides only
 * the school-and-office hook with FormulaN_sys_cool.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.residential.FormulaP_cool_seci;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_COOL_SYSTEM_EFFICIENCY_RF extends AbstractEnergeticSectorCalculationAdapter {

  public Calculation_COOL_SYSTEM_EFFICIENCY_RF() {

    super();
    // The residential hook reads this field for every call, so changing it here changes what the
    // invoker is asked to return.
    this.formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {

    // create lists for method signature and parameters
    // the number and order must be exactly identical
    List<Class> formulaParameterClasses = new ArrayList<Class>();
    // The formula is addressed with a single EnergeticSector parameter; any added parameter must
    // go into both lists at the same index.
    formulaParameterClasses.add(EnergeticSector.class);
    List<Object> formulaParameters = new ArrayList<Object>();
    formulaParameters.add(energeticSector);

    // create configuration for formula invoker
    FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
            FormulaP_cool_seci.class,
            this.formulaInvokerResultClass,
            formulaParameterClasses,
            formulaParameters,
            energeticSector);

    // invoke calculation
    return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
  }

}
