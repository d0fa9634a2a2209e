/*
 * Builds the reference junction heat-transfer tree of a functional part, with no caching. It is
 * the product of the shape factor of the zone's protected volume, the reference ΔU and the part's
 * total loss area.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.FormulaAt;
import com.quasara.peb.model.core.FunctionalPart;

public class FormulaHT_junction_fctf_ref {
  private static final Class<?> FORMULA_CLASS = FormulaHT_junction_fctf_ref.class;

  public static ASTNode getTree(FunctionalPart functionalPart) {
    ASTNode f_form = FormulaF_form.getTree(functionalPart.getFunctionalZone().getProtectedVolume());
    ASTNode delta_U_ref = FormulaDelta_U_ref.getTree(functionalPart);
    // Unlike the shape factor, this area is taken from the functional part rather than from the
    // protected volume.
    ASTNode A_T_E_fctf = FormulaAt.getTree(functionalPart);

    ASTNode HT_junction_fctf_ref = new ASTMultiplication(f_form, delta_U_ref, A_T_E_fctf);

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "HT_junction_fctf_ref", HT_junction_fctf_ref, functionalPart);
    }
    return HT_junction_fctf_ref;

  }
}
