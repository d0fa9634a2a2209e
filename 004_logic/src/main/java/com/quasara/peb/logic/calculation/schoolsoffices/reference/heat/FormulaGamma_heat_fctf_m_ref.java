/*
 * Builds the monthly reference ratio of a functional part as the Qg tree divided by the QL tree,
 * with no caching.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaGamma_heat_fctf_m_ref {
  private static Class FORMULA_CLASS = FormulaGamma_heat_fctf_m_ref.class;
  protected static Logger log = LogManager.getLogger(FormulaGamma_heat_fctf_m_ref.class);

  public static ASTNode getTree(FunctionalPart functionalPart, int month) {
    ASTNode Qg_heat_fct_f_m_ref = FormulaQg_heat_fctf_m_ref.getTree(functionalPart, month);
    
    ASTNode QL_heat_fct_f_m_ref = FormulaQL_heat_fctf_m_ref.getTree(functionalPart, month);

    ASTNode node = null;
    // Both trees are built first, and then QL is evaluated once. A QL of zero yields a constant 0
    // instead of a division by zero; any other value keeps the full division tree.
    if (QL_heat_fct_f_m_ref.eval() == 0) {
      node = new ASTNumber(0d);
    } else {
      node = new ASTDiv(Qg_heat_fct_f_m_ref,QL_heat_fct_f_m_ref );
    }

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "Gamma_heat_fct_f_m(" + month + ")", node, functionalPart);
    }
    return node;
  }

}
