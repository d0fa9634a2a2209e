/*
 * Builds the monthly "other" water-need tree for one water element, as rwater_other_net ×
 * f_other_fct_f × Qwater_other_net_fct_f_a × (tm / ta). The per-part daily need comes from
 * FormulaQwater_other_net_fct_f_a. A school function in July or August yields zero. It differs
 * from the bath formula in that the non-residential flag is not checked. A missing connected
 * functional part raises a ValidationException; otherwise the result is traced and cached per
 * element and month.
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

public class FormulaQwater_other_net_m {

  private static Class FORMULA_CLASS = FormulaQwater_other_net_m.class;

  protected static Logger log = LogManager.getLogger(FormulaQwater_other_net_m.class);

  /**
   * Gets the tree for the other water needs(lt/m/day) , lt/m²/day
   **/
  public static ASTNode getTree(WaterElement waterElement, int month) {
    Double val = null;
    // A cache hit returns a bare number node.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, waterElement, month)) != null) {
      return new ASTNumber(val);
    }
    // Evaluated before the null check, so its own errors surface before the missing-part error.
    ASTNode rwater_other_net = FormulaRwater_other_net.getTree(waterElement);

    FunctionalPart functionalPart = waterElement.getConnectedFunctionalPart();

    ASTNode res;
    if (functionalPart != null) {
      ElementAttributesExtend function = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
      // no need for schools in July and August
      if (function == ElementAttributesExtend.FP_FUNCTION_SCHOOL && (month == 7 || month == 8)) {
        res = new ASTNumber(0.0);
      } else {

        ASTNode f_other_fct_f = FormulaF_other_fct_f.getTree(functionalPart);
        ASTNode Qwater_other_net_fct_f = FormulaQwater_other_net_fct_f_a.getTree(functionalPart);

        ASTNode tm = Formulatm.getTree(month);
        ASTNode ta = Formulata.getTree();

        res = new ASTMultiplication(rwater_other_net, f_other_fct_f, Qwater_other_net_fct_f, new ASTDiv(tm, ta));
      }

      // Tracing and caching happen only in this branch, so a failed validation leaves nothing in
      // the cache.
      if (FormulaTracer.isDebugEnabled()) {
        FormulaTracer.trace(FORMULA_CLASS, "Qwater_other_net_m(" + month + ")", res, waterElement);
      }
      FormulaResultHolder.setResult(FORMULA_CLASS, res, waterElement, month);

      return res;
    } else {
      throw new ValidationException(new ValidationError(waterElement, "connectedFunctionalPart", "validation.error.waterElement.associatedFunctionalPartNotDefined", waterElement));
    }

  }

}
