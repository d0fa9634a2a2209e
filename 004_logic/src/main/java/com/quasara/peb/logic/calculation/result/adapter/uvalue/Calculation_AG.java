/*
 * Produces a value result for a Paroi whose type is a TranslucidElement that is also a Window or a
 * Lanterneau. It passes the Paroi to the FormulaAg formula through the FormulaInvoker singleton
 * and attaches the Paroi to the returned result. Every other Paroi type yields null.
 */
package com.quasara.peb.logic.calculation.result.adapter.uvalue;

import com.quasara.peb.logic.calculation.residential.FormulaAg;
import com.quasara.peb.logic.calculation.result.adapter.AbstractParoiCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_AG extends AbstractParoiCalculationAdapter {
  /**
   * The constructor.
   */
  public Calculation_AG() {
    formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE(Paroi pParoi) throws CalculationException {
    Result result = null;
    // The type must be translucent and also a Window or a Lanterneau. A translucent type of
    // another kind, or a non-translucent type, leaves result null.
    if (pParoi.getType() instanceof TranslucidElement && (
                                                             pParoi.getType() instanceof Window
                                                                 || pParoi.getType() instanceof Lanterneau)) {
      List<Class> classList = new ArrayList<>();
      classList.add(Paroi.class);

      List<Object> objectList = new ArrayList<>();
      objectList.add(pParoi);

      // The Paroi is both the single formula argument and the configuration's last argument.
      FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
          FormulaAg.class, formulaInvokerResultClass, classList, objectList, pParoi);

      result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
      // Called without a null check, so this line relies on evaluate returning a Result.
      result.setObject(pParoi);
    }

    return result;
  }

}
