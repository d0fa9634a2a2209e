/*
 * Provides the cooling transmission loss of an energetic sector, with one formula per zone class,
 * each returning a ValueListResult. For schools and offices, FormulaQT_cool_seci_m runs only when
 * the PEN2017 flag is off, and the hook returns null otherwise.
 * Calculation_COOL_TRANSMISSION_LOSS_FP evaluates that same school formula only under the opposite
 * condition. Residential sectors always use FormulaQt_cool_seci_m with no version check. Both
 * hooks pass the sector as the only argument and delegate to the FormulaInvoker singleton.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.residential.FormulaQt_cool_seci_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQT_cool_seci_m;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_COOL_TRANSMISSION_LOSS extends AbstractEnergeticSectorCalculationAdapter {

  public Calculation_COOL_TRANSMISSION_LOSS() {

    this.formulaInvokerResultClass = ValueListResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector) throws CalculationException {

    // Null is the result under PEN2017, because the block that assigns it is skipped.
    Result result = null;

    // The check is negated, so this sector-level school formula runs only for versions other than
    // PEN2017.
    if (!VersionDependantValues.getInstance().isPEN2017()) {
      // create lists for method signature and parameters
      // the number and order must be exactly identical
      List<Class> formulaParameterClasses = new ArrayList<Class>();
      formulaParameterClasses.add(EnergeticSector.class);
      List<Object> formulaParameters = new ArrayList<Object>();
      formulaParameters.add(energeticSector);

      // create configuration for formula invoker
      FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
              FormulaQT_cool_seci_m.class,
              this.formulaInvokerResultClass,
              formulaParameterClasses,
              formulaParameters,
              energeticSector);

      // invoke calculation
      result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

    return result;
  }

  /**
   * The residential formula class differs from the school one only by letter case (Qt versus QT);
   * both are imported, so picking the wrong one still compiles.
   */
  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {
    // create lists for method signature and parameters
    // the number and order must be exactly identical
    List<Class> formulaParameterClasses = new ArrayList<Class>();
    formulaParameterClasses.add(EnergeticSector.class);
    List<Object> formulaParameters = new ArrayList<Object>();
    formulaParameters.add(energeticSector);

    // create configuration for formula invoker
    FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
            FormulaQt_cool_seci_m.class,
            this.formulaInvokerResultClass,
            formulaParameterClasses,
            formulaParameters,
            energeticSector);

    // invoke calculation
    return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
  }

}
