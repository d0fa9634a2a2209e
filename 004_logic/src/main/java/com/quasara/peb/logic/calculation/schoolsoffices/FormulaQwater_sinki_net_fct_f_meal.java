/*
 * Returns a functional part's sink water need per meal as a constant taken from
 * FunctionalPartRefData. A kitchen function is rejected with an IllegalArgumentException rather
 * than a validation error. The value is traced when debugging and cached per functional part.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.FunctionalPartRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * [lt/meal]
 */
public class FormulaQwater_sinki_net_fct_f_meal {

  private static Class FORMULA_CLASS = FormulaQwater_sinki_net_fct_f_meal.class;

  protected static Logger log = LogManager.getLogger(FormulaQwater_sinki_net_fct_f_meal.class);

  /**
   * Gets the tree for sink water needs(lt/day) , lt/day/meal
   **/
  public static ASTNode getTree(FunctionalPart functionalPart) {

    Double val = null;
    // A cache hit returns the stored number directly.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
      return new ASTNumber(val);
    }

    ElementAttributesExtend function = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);

    if (function == ElementAttributesExtend.FP_FUNCTION_KITCHEN) {
      // This is thrown before any reference lookup, so nothing is cached for such a part.
      throw new IllegalArgumentException("Function not supported : " + function);
    }

    // The tree is a single number leaf with no sub-formulas.
    ASTNode res = new ASTNumber(FunctionalPartRefData.getQwater_sinki_net_fct_f_meal(functionalPart).doubleValue());

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "Qwater_sinki_net_fct_f_meal", res, functionalPart);
    }
    FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart);

    return res;
  }
}
