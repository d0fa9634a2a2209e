/*
 * Computes U_g as a value result with FormulaUg for a Paroi whose kind is WINDOW, CURTAIN_WALL or
 * LANTERNEAU. First, a ParoiClassification is built for the Paroi. A Paroi classified as url
 * without a Utp max returns null early, before the kind check. The formula receives the Paroi's
 * type as a TranslucidElement plus Boolean true. The type, not the Paroi, is the configuration's
 * last argument, while the result is set to the Paroi.
 */
package com.quasara.peb.logic.calculation.result.adapter.uvalue;

import com.quasara.peb.logic.calculation.residential.FormulaUg;
import com.quasara.peb.logic.calculation.result.adapter.AbstractParoiCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_UG_VALUE extends AbstractParoiCalculationAdapter {
  /**
   * The constructor.
   */
  public Calculation_UG_VALUE() {
    formulaInvokerResultClass = ValueResult.class;
  }

  /**
   * Calcul U_g value.
   */
  @Override
  protected Result evaluate_FUNCTIONALZONE(Paroi pParoi) throws CalculationException {
    Result result = null;

    // pour les parois url, on fait apparaitre la valeur seulement si la Utp max est renseignée
    ParoiClassification classification = new ParoiClassifier(pParoi).getParoiClassification();
    if (classification.isUrl() && null == classification.getUtpMax()) {
      return null;
    }

    // Only these three kinds run the formula. A url Paroi that has a Utp max but another kind
    // still ends with null.
    if (pParoi.getTypeOf() == ParoiType.TypeOf.WINDOW || pParoi.getTypeOf() == ParoiType.TypeOf.CURTAIN_WALL
            || pParoi.getTypeOf() == ParoiType.TypeOf.LANTERNEAU) {
      List<Class> classList = new ArrayList<>();
      classList.add(TranslucidElement.class);
      classList.add(Boolean.class);

      List<Object> objectList = new ArrayList<>();
      // The two lists stay in step: TranslucidElement pairs with the Paroi's type, and Boolean
      // pairs with true.
      objectList.add(pParoi.getType());
      objectList.add(Boolean.valueOf(true));

      // The Paroi's type, not the Paroi, is passed as the last argument; the Paroi is attached
      // only to the result afterwards.
      FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaUg.class, formulaInvokerResultClass, classList, objectList, pParoi.getType());

      result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
      result.setObject(pParoi);
    }

    return result;
  }
}
