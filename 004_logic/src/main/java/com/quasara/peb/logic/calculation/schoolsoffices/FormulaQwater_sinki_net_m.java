/*
 * Builds the monthly sink water-need tree for one water element, as rwater_sinki_net ×
 * f_sinki_fct_f × Qwater_sinki_net_fct_f_a × (tm / ta). The meal-based daily need comes from
 * FormulaQwater_sinki_net_fct_f_a. A school function in July or August yields zero. A missing
 * connected functional part raises a ValidationException. Otherwise the tree is traced when
 * debugging and cached under the element and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQwater_sinki_net_m {

  private static Class FORMULA_CLASS = FormulaQwater_sinki_net_m.class;

  protected static Logger log = LogManager.getLogger(FormulaQwater_sinki_net_m.class);

  /**
   * Gets the tree for the sinks requirements (lt/m/day) , lt/m²/day
   **/
  public static ASTNode getTree(WaterElement waterElement, int month) {
    Double val = null;
    // A cache hit returns a bare number node.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, waterElement, month)) != null) {
      return new ASTNumber(val);
    }
    // Evaluated before the functional part is checked, so its errors come first.
    ASTNode rwater_sinki_net = FormulaRwater_sinki_net.getTree(waterElement);

    FunctionalPart functionalPart = waterElement.getConnectedFunctionalPart();

    ASTNode res;
    if (functionalPart != null) {
      ElementAttributesExtend function = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
      // no need for schools in July and August
      if (function == ElementAttributesExtend.FP_FUNCTION_SCHOOL && (month == 7 || month == 8)) {
        res = new ASTNumber(0.0);
      } else {
        ASTNode f_sinki_fct_f = FormulaF_sinki_fct_f.getTree(functionalPart);
        // This can throw validation errors about the meal zone, such as a missing kitchen space or
        // no served parts.
        ASTNode Qwater_sinki_net_fct_f = FormulaQwater_sinki_net_fct_f_a.getTree(functionalPart);

        ASTNode tm = Formulatm.getTree(month);
        ASTNode ta = Formulata.getTree();

        // With no meal zone the daily need is zero, so the whole product is zero for every month.
        res = new ASTMultiplication(rwater_sinki_net, f_sinki_fct_f, Qwater_sinki_net_fct_f, new ASTDiv(tm, ta));
      }

      if (FormulaTracer.isDebugEnabled()) {
        FormulaTracer.trace(FORMULA_CLASS, "Qwater_sinki_net_m(" + month + ")", res, waterElement);
      }
      // Nothing is cached when an exception escapes above, so the next call retries the full
      // computation.
      FormulaResultHolder.setResult(FORMULA_CLASS, res, waterElement, month);

      return res;
    } else {
      throw new ValidationException(new ValidationError(waterElement, "connectedFunctionalPart", "validation.error.waterElement.associatedFunctionalPartNotDefined", waterElement));
    }

  }

}
