/*
 * Builds the reference construction heat-transfer tree of a functional part as f_form × (0.5 ×
 * A_T_E_fctf_op + 2 × f_tr_fctf × A_T_E_fctf_tr). The shape factor comes from the protected volume
 * of the part's functional zone, and the other terms come from the part itself.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.residential.FormulaA_T_E_fctf_op;
import com.quasara.peb.logic.calculation.residential.FormulaA_T_E_fctf_tr;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaF_tr_fctf;
import com.quasara.peb.model.core.FunctionalPart;

public class FormulaHT_construction_fctf_ref {
  private static final Class<?> FORMULA_CLASS = FormulaHT_construction_fctf_ref.class;

  public static ASTNode getTree(FunctionalPart functionalPart) {

    // All four terms stay as subtrees rather than numbers. For example, f_form 0.8, A_op 100, f_tr
    // 0.5 and A_tr 200 give 0.8 × (50 + 200) = 200.
    ASTNode f_form = FormulaF_form.getTree(functionalPart.getFunctionalZone().getProtectedVolume());
    ASTNode A_T_E_fctf_op = FormulaA_T_E_fctf_op.getTree(functionalPart);
    ASTNode f_tr_fctf = FormulaF_tr_fctf.getTree(functionalPart);
    ASTNode A_T_E_fctf_tr = FormulaA_T_E_fctf_tr.getTree(functionalPart);

    // f_form * ASOMME(0.5A_T_E_fctf_op;2*f_tr*A_T_E_ fctf_tr)
    ASTNode result = new ASTMul(f_form, new ASTSum(new ASTMul(0.5, A_T_E_fctf_op), new ASTMultiplication(new ASTNumber(2d), f_tr_fctf, A_T_E_fctf_tr)));

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "HT_construction_fctf_ref", result, functionalPart);
    }
    return result;
  }
}
