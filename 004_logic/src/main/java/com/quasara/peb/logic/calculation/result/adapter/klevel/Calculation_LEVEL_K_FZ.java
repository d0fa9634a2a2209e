/*
 * Computes the K level of a FunctionalZone with FormulaK through the FormulaInvoker singleton and
 * returns the invoker's ValueResult without rounding. The residential method is the only one that
 * builds a configuration. School-and-office calls it, and industrial and other call
 * school-and-office, so all four zone classes share one computation.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaK;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_LEVEL_K_FZ extends AbstractFunctionalZoneCalculationAdapter {

  public Calculation_LEVEL_K_FZ() {
    this.formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone p_functionalZone) throws CalculationException {
    // Meme calcul que pour le residentiel
    return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(p_functionalZone);
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone p_functionalZone) throws CalculationException {
    // The parallel lists hold one pair in matching order, FunctionalZone.class and the zone.
    List<Class> muclasses = new ArrayList<Class>();
    muclasses.add(FunctionalZone.class);

    List<Object> mlisteParams = new ArrayList<Object>();
    mlisteParams.add(p_functionalZone);

    FormulaInvokerConfiguration myconf =
            new FormulaInvokerConfiguration(
                    FormulaK.class, this.formulaInvokerResultClass, muclasses, mlisteParams, p_functionalZone);
    // No rounding is applied here, unlike the VolumeK K-level calculation, which rounds its value
    // to an integer.
    return FormulaInvoker.getInstance().evaluate(myconf);
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(FunctionalZone p_functionalZone) throws CalculationException, NoCalculationApplicableException {
    // Two-step delegation: industrial reaches residential through the school-and-office method.
    return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(p_functionalZone);
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(FunctionalZone p_functionalZone) throws CalculationException, NoCalculationApplicableException {
    // Other zones follow the same delegation chain as industrial.
    return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(p_functionalZone);
  }
}
