/*
 * Computes a ValueResult for a FunctionalZone through the FormulaAt_renov formula, invoked via the
 * FormulaInvoker singleton. evaluate admits only a FunctionalZone with isRB() true and isBN_RBC()
 * false. It then delegates to evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL, which wraps the zone in a
 * FormulaInvokerConfiguration together with the ValueResult class set by the constructor.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaAt_renov;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneATCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_FZ_AT_RENOV extends AbstractFunctionalZoneATCalculationAdapter {

  public Calculation_FZ_AT_RENOV() {
    formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone p_functionalZone)
          throws CalculationException {
    // Type list and value list are filled in matching order; their single entries pair
    // FunctionalZone.class with the zone.
    List<Class> muclasses = new ArrayList<Class>();
    muclasses.add(FunctionalZone.class);

    List<Object> mlisteParams = new ArrayList<Object>();
    mlisteParams.add(p_functionalZone);

    FormulaInvokerConfiguration myconf =
            new FormulaInvokerConfiguration(
                    FormulaAt_renov.class,
                    formulaInvokerResultClass,
                    muclasses,
                    mlisteParams,
                    p_functionalZone);

    return FormulaInvoker.getInstance().evaluate(myconf);
  }

  @Override
  public Result evaluate(AbstractElement p_abstractElement)
          throws CalculationException, NoCalculationApplicableException {
    Result res = null;

    // All three tests must pass, so a zone with isRB() true but isBN_RBC() also true is rejected
    // just like an element of the wrong type.
    if ((p_abstractElement instanceof FunctionalZone)
            && (p_abstractElement.isRB())
            && !(p_abstractElement.isBN_RBC())) {
      FunctionalZone p_functionalZone = (FunctionalZone) p_abstractElement;
      res = evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(p_functionalZone);
      if (res == null) {
        // Keeps evaluate from ever returning null; exceptions thrown by the invoker itself are not
        // caught and pass straight out.
        throw new CalculationException("result == null after evaluation");
      }
      return res;
    } else {
      // Same exception and message for a wrong element type and for a zone that fails either flag
      // test.
      throw new NoCalculationApplicableException("abstractElement must be of type : FunctionalZone !");
    }
  }
}
