/*
 * Computes a value result with Formula_aUeq for a Paroi whose type is a HorizontalParoi or a Wall
 * and that ParoiClassifier places in a ground environment. The Paroi is the single formula
 * argument and is attached to the result. Every other Paroi returns null.
 */
package com.quasara.peb.logic.calculation.result.adapter.uvalue;

import com.quasara.peb.logic.calculation.residential.Formula_aUeq;
import com.quasara.peb.logic.calculation.result.adapter.AbstractParoiCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.util.ParoiClassifier;

import java.util.ArrayList;
import java.util.List;

public class Calculation_A_UEQ_VALUE extends AbstractParoiCalculationAdapter {

  public Calculation_A_UEQ_VALUE() {
    formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE(Paroi pParoi) throws CalculationException {
    Result result = null;

    // Both tests must hold. A horizontal element or wall whose environment is not ground still
    // gives null.
    if ((pParoi.getType() instanceof HorizontalParoi || pParoi.getType() instanceof Wall) && ParoiClassifier.isGroundEnvironment(pParoi)) {
      List<Class> classList = new ArrayList<>();
      classList.add(Paroi.class);

      List<Object> objectList = new ArrayList<>();
      objectList.add(pParoi);

      // The Paroi appears twice: as the formula argument in objectList and as the configuration's
      // last argument.
      FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formula_aUeq.class, formulaInvokerResultClass, classList, objectList, pParoi);

      result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
      // Links the result to the Paroi, which assumes evaluate returned a non-null Result.
      result.setObject(pParoi);
    }

    return result;
  }
}
