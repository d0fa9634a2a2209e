/*
 * Computes the cooling system efficiency of an energetic sector in a school or office zone by
 * handing the sector to FormulaN_sys_cool through the shared FormulaInvoker. The result is
 * requested as a single ValueResult, and only the school-and-office hook is overridden in this
 * class.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaN_sys_cool;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_COOL_SYSTEM_EFFICIENCY extends AbstractEnergeticSectorCalculationAdapter {

  public Calculation_COOL_SYSTEM_EFFICIENCY() {

    // Whatever the base constructor sets, the assignment after it wins, because super() always
    // completes first.
    super();
    this.formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector) throws CalculationException {

    // create lists for method signature and parameters
    // the number and order must be exactly identical
    List<Class> formulaParameterClasses = new ArrayList<Class>();
    // A one-entry signature of EnergeticSector; the sector itself is both the single argument and
    // the configuration's last argument.
    formulaParameterClasses.add(EnergeticSector.class);
    List<Object> formulaParameters = new ArrayList<Object>();
    formulaParameters.add(energeticSector);

    // create configuration for formula invoker
    FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
        FormulaN_sys_cool.class,
        this.formulaInvokerResultClass,
        formulaParameterClasses,
        formulaParameters,
        energeticSector);

    // invoke calculation
    return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
  }

}
