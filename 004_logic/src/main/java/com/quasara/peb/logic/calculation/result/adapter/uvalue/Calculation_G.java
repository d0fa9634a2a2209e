/*
 * Computes a value result with Formula_gg_i for a Paroi whose type is a TranslucidElement with
 * solar gains and for which ParoiClassifier says E attributes are needed. The Paroi is the single
 * formula argument and is attached to the result. Any Paroi failing one of the three tests yields
 * null.
 */
package com.quasara.peb.logic.calculation.result.adapter.uvalue;

import com.quasara.peb.logic.calculation.residential.Formula_gg_i;
import com.quasara.peb.logic.calculation.result.adapter.AbstractParoiCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.util.ParoiClassifier;

import java.util.ArrayList;
import java.util.List;

public class Calculation_G extends AbstractParoiCalculationAdapter {
  public Calculation_G() {
    formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE(Paroi pParoi) throws CalculationException {
    Result result = null;

    // The three tests run in order with short-circuit &&, so hasSolarGains and the classifier are
    // reached only for translucent types.
    if (pParoi.getType() instanceof TranslucidElement && pParoi.getType().hasSolarGains() && ParoiClassifier.isEAttributesNeeded(pParoi)) {
      List<Class> classList = new ArrayList<>();
      classList.add(Paroi.class);

      List<Object> objectList = new ArrayList<>();
      objectList.add(pParoi);

      // The Paroi is also the configuration's last argument.
      FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formula_gg_i.class, formulaInvokerResultClass, classList, objectList, pParoi);

      result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
      // Assumes evaluate returned a Result.
      result.setObject(pParoi);
    }

    return result;

  }
}
