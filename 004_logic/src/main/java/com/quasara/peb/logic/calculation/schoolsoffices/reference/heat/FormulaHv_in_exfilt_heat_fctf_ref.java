/*
 * Builds the reference in/exfiltration term 0.16 × f_form × A_T_E_fctf for a functional part,
 * uncached. The shape factor comes from the zone's protected volume and the area from the part.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.FormulaAt;
import com.quasara.peb.model.core.FunctionalPart;

public class FormulaHv_in_exfilt_heat_fctf_ref {
  private static final Class<?> FORMULA_CLASS = FormulaHv_in_exfilt_heat_fctf_ref.class;

  public static ASTNode getTree(FunctionalPart functionalPart) {

    // 0.16*f_form*A_T_E_fctf
    ASTNode f_form = FormulaF_form.getTree(functionalPart.getFunctionalZone().getProtectedVolume());
    ASTNode A_T_E_fctf = FormulaAt.getTree(functionalPart);

    // For example, f_form 0.8 and an area of 500 give 0.16 × 0.8 × 500 = 64.
    ASTNode res = new ASTMultiplication(new ASTNumber(0.16), f_form, A_T_E_fctf);

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "Hv_in_exfilt_heat_fctf_ref", res, functionalPart);
    }
    return res;
  }
}
