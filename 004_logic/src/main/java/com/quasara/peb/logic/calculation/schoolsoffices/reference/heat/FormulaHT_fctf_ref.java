/*
 * Computes the reference heat-transfer coefficient of a functional part as the construction term
 * plus the junction term, in heating mode or not. While the sub-formulas are built, it sets the
 * HT_SECI_HEAT flag in the shared CalculationContext to the requested mode. It caches the sum per
 * part and mode, and puts the caller's previous flag value back before returning.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaHT_fctf_ref {
  private static Class FORMULA_CLASS = FormulaHT_fctf_ref.class;
  protected static Logger log = LogManager.getLogger(FormulaHT_fctf_ref.class);

  public static ASTNode getTree(FunctionalPart functionalPart, boolean heat) {
    // set value before call
    Boolean initialContextValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.HT_SECI_HEAT);
    // The flag is set before the cache lookup and restored on both return paths. Any new return
    // must restore it too, or later readers of the context would see this call's mode.
    CalculationContext.getInstance().addBoolean(CalculationContext.Key.HT_SECI_HEAT, heat);

    Double val;
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, heat)) != null) {
      CalculationContext.getInstance().addBoolean(CalculationContext.Key.HT_SECI_HEAT, initialContextValue); 
      return new ASTNumber(val);
    }

    ASTNode ht_construction_fctf_ref = FormulaHT_construction_fctf_ref.getTree(functionalPart);
    ASTNode ht_junction_fctf_ref = FormulaHT_junction_fctf_ref.getTree(functionalPart);

    ASTSum sum = new ASTSum(ht_construction_fctf_ref, ht_junction_fctf_ref);

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "HT_fctf_ref", sum, functionalPart);
    }

    FormulaResultHolder.setResult(FORMULA_CLASS, sum, functionalPart, heat);
    CalculationContext.getInstance().addBoolean(CalculationContext.Key.HT_SECI_HEAT, initialContextValue);
    
    return sum;
  }
}
