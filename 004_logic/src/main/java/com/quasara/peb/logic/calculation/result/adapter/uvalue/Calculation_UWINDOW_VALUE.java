/*
 * Computes a value result with FormulaUwindow for a Paroi whose type is a Window. The Window
 * itself, not the Paroi, is the formula argument and the configuration's last argument. The Paroi
 * is then set on the result. Other types return null.
 */
package com.quasara.peb.logic.calculation.result.adapter.uvalue;

import com.quasara.peb.logic.calculation.residential.FormulaUwindow;
import com.quasara.peb.logic.calculation.result.adapter.AbstractParoiCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_UWINDOW_VALUE extends AbstractParoiCalculationAdapter {

  public Calculation_UWINDOW_VALUE() {
    formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE(Paroi pParoi) throws CalculationException {
    Result result = null;

    // Tested with instanceof on the type rather than getTypeOf, so a CURTAIN_WALL or LANTERNEAU
    // Paroi qualifies only if its type object is a Window.
    if (pParoi.getType() instanceof Window) {
      List<Class> classList = new ArrayList<>();
      // Window.class pairs with the Window type placed at the same index of objectList.
      classList.add(Window.class);

      List<Object> objectList = new ArrayList<>();
      objectList.add(pParoi.getType());

      FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaUwindow.class, formulaInvokerResultClass, classList, objectList, pParoi.getType());

      result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
      // Relies on a non-null Result before attaching the Paroi.
      result.setObject(pParoi);
    }
    return result;
  }

}
