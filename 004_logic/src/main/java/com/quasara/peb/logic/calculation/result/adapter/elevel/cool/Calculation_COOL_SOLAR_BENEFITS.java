/*
 * Provides the cooling solar-benefit result for an energetic sector and chooses a different
 * formula per zone class. The school-and-office hook calls FormulaQs_cool_seci_m only when the
 * PEN2017 version flag is off and returns null otherwise. The residential hook always calls the
 * residential FormulaQs_heat_seci_m, passing HeatingType.COOLING as a second argument. Both hooks
 * build matching type and value lists, wrap them with the ValueListResult type in a
 * FormulaInvokerConfiguration and delegate to the FormulaInvoker singleton.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.residential.FormulaQs_heat_seci_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQs_cool_seci_m;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_COOL_SOLAR_BENEFITS extends AbstractEnergeticSectorCalculationAdapter {

  public Calculation_COOL_SOLAR_BENEFITS() {

    this.formulaInvokerResultClass = ValueListResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector) throws CalculationException {

    // Stays null when the version check below fails, so under PEN2017 this hook evaluates nothing
    // and returns null.
    Result result = null;

    if (!VersionDependantValues.getInstance().isPEN2017()) {
      // create lists for method signature and parameters
      // the number and order must be exactly identical
      List<Class> formulaParameterClasses = new ArrayList<Class>();
      formulaParameterClasses.add(EnergeticSector.class);
      List<Object> formulaParameters = new ArrayList<Object>();
      formulaParameters.add(energeticSector);

      // create configuration for formula invoker
      FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
          FormulaQs_cool_seci_m.class,
          this.formulaInvokerResultClass,
          formulaParameterClasses,
          formulaParameters,
          energeticSector);

      // invoke calculation
      result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

    return result;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {
    List<Class> formulaParameterClasses = new ArrayList<Class>();
    formulaParameterClasses.add(EnergeticSector.class);
    // The residential formula takes a second HeatingType parameter, and this class entry must stay
    // at index 1 to line up with HeatingType.COOLING in the argument list.
    formulaParameterClasses.add(HeatingType.class);
    List<Object> formulaParameters = new ArrayList<Object>();
    formulaParameters.add(energeticSector);
    // HeatingType.COOLING goes in after the sector, keeping the same order as the type list;
    // adding it before the sector would no longer match the signature.
    formulaParameters.add(HeatingType.COOLING);

    // create configuration for formula invoker
    FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
        FormulaQs_heat_seci_m.class,
        this.formulaInvokerResultClass,
        formulaParameterClasses,
        formulaParameters,
        energeticSector);

    // invoke calculation
    return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
  }

}
