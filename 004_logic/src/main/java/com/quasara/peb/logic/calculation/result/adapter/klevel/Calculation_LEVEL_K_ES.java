/*
 * Computes the K level of an EnergeticSector with FormulaK, called through the FormulaInvoker
 * singleton, for all four functional-zone classes. Only the residential method builds a
 * configuration. Industrial and other delegate to school-and-office, which delegates to
 * residential, so every class yields the same unrounded ValueResult for the same sector.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaK;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class Calculation_LEVEL_K_ES
        extends AbstractEnergeticSectorCalculationAdapter {

  public Calculation_LEVEL_K_ES() {
    this.formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector p_energeticSector) throws CalculationException {
    // Meme calcul que pour le residentiel
    return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(p_energeticSector);
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector p_energeticSector) throws CalculationException {
    // Type and value lists are filled in matching order, the single pair being
    // EnergeticSector.class and the sector, which is also passed as the configuration's element.
    List<Class> muclasses = new ArrayList<Class>();
    muclasses.add(EnergeticSector.class);

    List<Object> mlisteParams = new ArrayList<Object>();
    mlisteParams.add(p_energeticSector);

    FormulaInvokerConfiguration myconf =
            new FormulaInvokerConfiguration(
                    FormulaK.class, this.formulaInvokerResultClass, muclasses, mlisteParams, p_energeticSector);
    return FormulaInvoker.getInstance().evaluate(myconf);
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(EnergeticSector p_energeticSector) throws CalculationException, NoCalculationApplicableException {
    // Goes through school-and-office rather than straight to residential, so overriding that
    // method would also change this path.
    return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(p_energeticSector);
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(EnergeticSector p_energeticSector) throws CalculationException, NoCalculationApplicableException {
    // Same two-step delegation as the industrial case.
    return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(p_energeticSector);
  }


}
