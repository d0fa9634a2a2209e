/*
 * Computes a value result with FormulaR through two gates. The first requires a Paroi that is a
 * WALL, or a FLOOR_CEILING that ParoiClassifier says should be a floor or floor hatch. The second
 * requires an environment that is ground, PAROI_ENV_CAVE or PAROI_ENV_VIDE_SANITAIRE. Unlike most
 * Paroi adapters here, the formula receives the Paroi's ParoiType rather than the Paroi. The Paroi
 * is still the configuration's last argument and is set on the result. Failing either gate returns
 * null.
 */
package com.quasara.peb.logic.calculation.result.adapter.uvalue;

import com.quasara.peb.logic.calculation.residential.FormulaR;
import com.quasara.peb.logic.calculation.result.adapter.AbstractParoiCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.util.ParoiClassifier;

import java.util.ArrayList;
import java.util.List;

/**
 * must applied for {@link ParoiType.TypeOf#WALL} and {@link ParoiType.TypeOf#FLOOR_CEILING}
 * in ground, in cave and in crawl space.
 */
public class Calculation_R_VALUE extends AbstractParoiCalculationAdapter {

  public Calculation_R_VALUE() {
    formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE(Paroi pParoi) throws CalculationException {
    Result result = null;

    // First gate, on element kind. A WALL passes directly, while a FLOOR_CEILING also needs the
    // classifier's floor check, which is evaluated before the kind comparison.
    if (pParoi.getTypeOf() == ParoiType.TypeOf.WALL
            || (ParoiClassifier.isParoiShouldBeFloorOrFloorHatch(pParoi) && pParoi.getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING)) {

      IElementAttributes paroiEnv = (IElementAttributes) pParoi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
      // Second gate. Ground comes from the classifier, and cave and crawl space come from an
      // identity comparison on the attribute; a WALL whose environment fails all three tests
      // returns null.
      if (ParoiClassifier.isGroundEnvironment(pParoi) || paroiEnv == ElementAttributes.PAROI_ENV_CAVE || paroiEnv == ElementAttributes.PAROI_ENV_VIDE_SANITAIRE) {
        List<Class> classList = new ArrayList<>();
        // The formula sees only the type object, so two Paroi sharing a type get the same formula
        // input.
        classList.add(ParoiType.class);

        List<Object> objectList = new ArrayList<>();
        objectList.add(pParoi.getType());

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaR.class, formulaInvokerResultClass, classList, objectList, pParoi);

        result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        // Assumes a non-null Result from evaluate before attaching the Paroi.
        result.setObject(pParoi);
      }
    }

    return result;
  }


}
