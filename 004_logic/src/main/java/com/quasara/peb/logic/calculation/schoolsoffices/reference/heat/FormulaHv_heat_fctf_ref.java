/*
 * Adds the reference in/exfiltration and hygienic ventilation terms of a functional part. The sum
 * is cached per part in FormulaResultHolder, so each part builds its tree and trace once.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaHv_hyg_heat_fctf_ref;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaHv_heat_fctf_ref {
  private static Class FORMULA_CLASS = FormulaHv_heat_fctf_ref.class;
  protected static Logger log = LogManager.getLogger(FormulaHv_heat_fctf_ref.class);

  public static ASTNode getTree(FunctionalPart functionalPart) {
    Double val;
    // Once a value is cached, later calls get only the number, so the two sub-formulas and the
    // trace below run on the first call only.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
      return new ASTNumber(val);
    }

    ASTNode Hv_inexfilt_ref = FormulaHv_in_exfilt_heat_fctf_ref.getTree(functionalPart);
    ASTNode Hv_hyg_ref = FormulaHv_hyg_heat_fctf_ref.getTree(functionalPart);
    ASTNode res = new ASTSum(Hv_inexfilt_ref, Hv_hyg_ref);
    FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart);

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "Hv_heat_fcf_f_ref", res, functionalPart);
    }
    return res;
  }
}
