/*
 * Computes the K level of a VolumeK. FormulaK runs through the FormulaInvoker singleton with the
 * volume as its only argument, and the ValueResult it returns is rounded to a whole number in
 * place before being returned.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaK;
import com.quasara.peb.logic.calculation.result.adapter.AbstractVolumeKCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_LEVEL_K extends AbstractVolumeKCalculationAdapter {

  public Calculation_LEVEL_K() {
    this.formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_VOLUMEK(VolumeK p_volumeK)
          throws CalculationException, NoCalculationApplicableException {
    List<Class> muclasses = new ArrayList<Class>();
    muclasses.add(VolumeK.class);

    List<Object> mlisteParams = new ArrayList<Object>();
    mlisteParams.add(p_volumeK);

    FormulaInvokerConfiguration myconf =
            new FormulaInvokerConfiguration(
                    FormulaK.class, this.formulaInvokerResultClass, muclasses, mlisteParams, p_volumeK);
    // The cast relies on the invoker returning a ValueResult, matching the result class set in the
    // constructor; its value must be non-null for the rounding below.
    ValueResult result = (ValueResult) FormulaInvoker.getInstance().evaluate(myconf);
    // Le niveau K est arrondi a l'entier le plus proche
    long value = Math.round(result.getValue().doubleValue());
    // Math.round rounds halves upward, so 45.5 becomes 46, 45.49 becomes 45 and -0.5 becomes 0;
    // the long is stored back as a double on the same result object.
    result.setValue((double) value);
    return result;
  }
}
