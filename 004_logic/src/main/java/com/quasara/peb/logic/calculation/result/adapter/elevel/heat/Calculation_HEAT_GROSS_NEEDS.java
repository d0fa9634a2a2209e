/*
 * Computes the gross heating needs result for one energetic sector by choosing a formula class
 * from the zone class and handing it to the shared FormulaInvoker singleton. Each branch passes
 * the sector as the only argument, with its declared type at the same position in a parallel list,
 * and asks for the ValueListResult set by the constructor.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci_m;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_GROSS_NEEDS
  extends AbstractEnergeticSectorCalculationAdapter {

  public Calculation_HEAT_GROSS_NEEDS() {
    // The inherited result class field is set once here, so both branches request ValueListResult
    // from the invoker; changing it changes the result type of every evaluation.
    formulaInvokerResultClass = ValueListResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(
    EnergeticSector energeticSector)
    throws CalculationException {
    List<Class> classList = new ArrayList<>();
    classList.add(EnergeticSector.class);

    List<Object> objectList = new ArrayList<>();
    objectList.add(energeticSector);

    FormulaInvokerConfiguration formulaInvokerConfiguration =
      new FormulaInvokerConfiguration(
        FormulaQheat_gross_seci_m.class,
        formulaInvokerResultClass,
        classList,
        objectList,
        energeticSector);
    return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(
    EnergeticSector energeticSector)
    throws CalculationException {
   List<Class> classList = new ArrayList<>();
   classList.add(EnergeticSector.class);

   List<Object> objectList = new ArrayList<>();
   objectList.add(energeticSector);

    // The residential formula is written with its full package because the imported simple name
    // FormulaQheat_gross_seci_m already refers to the schoolsoffices class.
    FormulaInvokerConfiguration formulaInvokerConfiguration =
      new FormulaInvokerConfiguration(
        com.quasara.peb.logic.calculation.residential.FormulaQheat_gross_seci_m.class,
        formulaInvokerResultClass,
        classList,
        objectList,
        energeticSector);


    return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
  }
}
