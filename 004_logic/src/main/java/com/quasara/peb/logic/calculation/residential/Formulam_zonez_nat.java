/*
 * Builds m_zonez for a naturally ventilated zone from its natural supply, natural exhaust and
 * stack leakage rates, set against fixed defaults of 0.2, 0.2 and 0.025. The result is 1 + 0.5
 * times the ratio of the actual sum to the default sum, and it is traced when formula debugging is
 * on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.VentilationZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulam_zonez_nat {

  private static Class FORMULA_CLASS = Formulam_zonez_nat.class;
  protected static Logger log = LogManager.getLogger(Formulam_zonez_nat.class);

  /**
   * m_zonez_nat = 1 + 0.5 * (sum of actual rates) / (sum of default rates)
   */
  public static ASTNode getTree(VentilationZone ventilation_zone) {
    ASTNode r_nat_supply_zonez = Formular_nat_supply_zonez.getTree(ventilation_zone);
    ASTNode r_nat_supply_zonez_def = new ASTNumber(0.2);

    ASTNode r_nat_exh_zonez = Formular_nat_exh_zonez.getTree(ventilation_zone);
    ASTNode r_nat_exh_zonez_def = new ASTNumber(0.2);

    ASTNode r_leak_stack_zonez = Formular_leak_stack_zonez.getTree(ventilation_zone);
    ASTNode r_leak_stack_zonez_def = new ASTNumber(0.025);

    // term1 and term2 accumulate the actual rates, and term3 and term4 the defaults, in matching
    // order.
    ASTNode term1 = new ASTSum(r_nat_supply_zonez, r_nat_exh_zonez);
    ASTNode term2 = new ASTSum(term1, r_leak_stack_zonez);

    ASTNode term3 = new ASTSum(r_nat_supply_zonez_def, r_nat_exh_zonez_def);
    ASTNode term4 = new ASTSum(term3, r_leak_stack_zonez_def);

    // The defaults total 0.425; actual rates of 0.25, 0.15 and 0.025 also sum to 0.425, giving a
    // quotient of 1 and an m_zonez of 1.5.
    ASTNode quotient = new ASTDiv(term2, term4);

    ASTNode fact = new ASTMul(new ASTNumber(0.5), quotient);
    ASTNode m_zonez_nat = new ASTSum(new ASTNumber(1.0), fact);

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "m_zonez_nat", m_zonez_nat, ventilation_zone);
    }
    return m_zonez_nat;
  }
}
