/*
 * Builds the monthly tree for the pumps serving one sector's free- or geo-cooling coil. Its inputs
 * are gross cooling need, preferential share, both free-cooling fractions and the Wpumps_free
 * weights, each from its own formula class. The tree is cached by class, sector and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Auxiliaires pour les pompes liées à la battrie(s) de Geocooling/freecooling
 *
 * Faux_pumps_free_seci_m = (0.052 /3.6)*Qcool_gross_seci_m*(Wpumps_free_pref*Fcool_pref*Fcool_m_free_pref+ Wpumps_free_npref*(1-Fcool_pref)*Fcool_m_free_npref)
 * 
 */
public class FormulaWaux_pumps_free_seci_m {


  private static Class<FormulaWaux_pumps_free_seci_m> FORMULA_CLASS = FormulaWaux_pumps_free_seci_m.class;
  protected static Logger log = LogManager.getLogger(FormulaWaux_pumps_free_seci_m.class);

  public static ASTNode getTree(EnergeticSector energeticSector, int month) {
    Double val;
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null)
      return new ASTNumber(val);

    ASTNode tree;

    ASTNode Qcool_gross_seci_m = FormulaQ_cool_gross_seci_m.getTree(energeticSector, month);
    ASTNode Fcool_pref = FormulaF_cool_pref.getTree(energeticSector);
    ASTNode Fcool_m_free_pref = FormulaFcool_m_free_pref.getTree(energeticSector, month);
    ASTNode Fcool_m_free_npref = FormulaFcool_m_free_npref.getTree(energeticSector, month);
    ASTNode Wpumps_free_pref = FormulaWpumps_free.getTree(energeticSector, true, month);
    ASTNode Wpumps_free_npref = FormulaWpumps_free.getTree(energeticSector, false, month);

    // Here the free fractions enter directly rather than as (1 − f), so this term grows with free
    // cooling; a fraction of 0.4 with weight 1 and Fcool_pref 1 gives 0.4.
    ASTNode tree_right = new ASTMultiplication(Wpumps_free_pref, Fcool_pref, Fcool_m_free_pref);
    // The non-preferential term is added only when its weight evaluates to non-zero.
    if( Wpumps_free_npref.eval().doubleValue() != 0.0)
      tree_right = new ASTSum( tree_right, new ASTMultiplication(Wpumps_free_npref, new ASTSub(1, Fcool_pref), Fcool_m_free_npref));

    // 0.052/3.6 ≈ 0.0144; continuing the example with Qcool 1000 gives about 0.0144 × 1000 × 0.4 ≈
    // 5.78.
    tree = new ASTMultiplication(new ASTDiv(0.052, 3.6), Qcool_gross_seci_m, tree_right);

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "FormulaWaux_pumps_free_seci_m("+month+")", tree, energeticSector);
    }

    FormulaResultHolder.setResult(FORMULA_CLASS, tree, energeticSector, month);

    return tree;

  }

}
