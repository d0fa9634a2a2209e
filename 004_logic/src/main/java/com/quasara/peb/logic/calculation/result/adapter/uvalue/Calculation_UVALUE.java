/*
 * Computes a value result with FormulaUi for any Paroi, with no condition on type or environment.
 * It passes the Paroi as the single formula argument and sets it on the returned result.
 */
package com.quasara.peb.logic.calculation.result.adapter.uvalue;

import com.quasara.peb.logic.calculation.residential.FormulaUi;
import com.quasara.peb.logic.calculation.result.adapter.AbstractParoiCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_UVALUE extends AbstractParoiCalculationAdapter {
  /**
   * The constructor.
   */
  public Calculation_UVALUE() {
    formulaInvokerResultClass = ValueResult.class;
  }


  @Override
  protected Result evaluate_FUNCTIONALZONE(Paroi pParoi) throws CalculationException {
    // Initialized to null but always reassigned below; no path returns it unset.
    Result result = null;
    List<Class> classList = new ArrayList<>();
    classList.add(Paroi.class);

    List<Object> objectList = new ArrayList<>();
    objectList.add(pParoi);

    // The Paroi is both the formula argument and the configuration's last argument.
    FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaUi.class, formulaInvokerResultClass, classList, objectList, pParoi);

    result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    // Dereferences the invoker's result directly, so this method does not return null; a null from
    // evaluate would fail here.
    result.setObject(pParoi);

    return result;
  }

}
