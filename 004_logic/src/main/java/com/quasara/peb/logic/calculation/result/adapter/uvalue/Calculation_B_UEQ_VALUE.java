/*
 * Computes a value result with Formula_bUeq for a Paroi whose PAROI_ENVIRONMENT attribute is one
 * of three constants: PAROI_ENV_CAVE, PAROI_ENV_VIDE_SANITAIRE or
 * PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE. The Paroi is passed as the single formula argument and
 * attached to the result. A missing environment, or any other environment, returns null.
 */
package com.quasara.peb.logic.calculation.result.adapter.uvalue;

import com.quasara.peb.logic.calculation.residential.Formula_bUeq;
import com.quasara.peb.logic.calculation.result.adapter.AbstractParoiCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_B_UEQ_VALUE extends AbstractParoiCalculationAdapter {

  public Calculation_B_UEQ_VALUE() {
    formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE(Paroi pParoi) throws CalculationException {
    Result result = null;

    // The attribute read can be null, which the null test in the condition below handles before
    // any comparison.
    IElementAttributes env = (IElementAttributes) pParoi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);

    // Compared by identity (==) against the three constants. For example, a Paroi with
    // PAROI_ENV_CAVE runs the formula, while a null environment skips it and returns null.
    if (env != null && (
                           env == ElementAttributes.PAROI_ENV_CAVE
                               || env == ElementAttributes.PAROI_ENV_VIDE_SANITAIRE
                               || env == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE)) {
      List<Class> classList = new ArrayList<>();
      classList.add(Paroi.class);

      List<Object> objectList = new ArrayList<>();
      objectList.add(pParoi);

      // Formula_bUeq gets the Paroi itself, and the Paroi is also the configuration's last
      // argument.
      FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formula_bUeq.class, formulaInvokerResultClass, classList, objectList, pParoi);

      result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
      // Assumes evaluate returned a non-null Result before tagging it with the Paroi.
      result.setObject(pParoi);
    }
    return result;
  }
}
