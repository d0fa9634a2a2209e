/*
 * Builds m_zonez for a simple-supply zone from three rates: mechanical supply, natural exhaust and
 * stack leakage, each paired with a fixed default of 0.38, 0.2 and 0.025. The sum of the actual
 * rates over the sum of the defaults gives a ratio, and the result is 1 + 0.5 times it.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulam_zonez_insufflat {

  private static Class FORMULA_CLASS = Formulam_zonez_insufflat.class;
  protected static Logger log = LogManager.getLogger(Formulam_zonez_insufflat.class);

  /**
   * m_zonez_insufflat = 1 + 0.5 * (sum of actual rates) / (sum of default rates)
   */
  public static ASTNode getTree(VentilationZone ventilation_zone) {
    // A zone with no spaces raises a validation error.
    if (ventilation_zone.getSpaces().isEmpty()) {
      throw new ValidationException(new ValidationError("validation.error.spaces.mandatory"));
    }

    ASTNode r_mech_supply_zonez = Formular_mech_supply_zonez.getTree(ventilation_zone);
    ASTNode r_mech_supply_zonez_def = new ASTNumber(0.38);

    ASTNode r_nat_exh_zonez = Formular_nat_exh_zonez.getTree(ventilation_zone);
    ASTNode r_nat_exh_zonez_def = new ASTNumber(0.2);

    ASTNode r_leak_stack_zonez = Formular_leak_stack_zonez.getTree(ventilation_zone);
    ASTNode r_leak_stack_zonez_def = new ASTNumber(0.025);

    ASTNode term1 = new ASTSum(r_mech_supply_zonez, r_nat_exh_zonez);
    // The actual rates are summed pairwise in the same order as the defaults below.
    ASTNode term2 = new ASTSum(term1, r_leak_stack_zonez);

    ASTNode term3 = new ASTSum(r_mech_supply_zonez_def, r_nat_exh_zonez_def);
    ASTNode term4 = new ASTSum(term3, r_leak_stack_zonez_def);

    // The defaults total 0.605, so actual rates summing to 0.605 give a quotient of 1 and an
    // m_zonez of 1.5; a sum of 0.3025 gives 1.25.
    ASTNode quotient = new ASTDiv(term2, term4);
    ASTNode fact = new ASTMul(new ASTNumber(0.5), quotient);
    ASTNode m_zonez_insufflat = new ASTSum(new ASTNumber(1.0), fact);

    return m_zonez_insufflat;
  }
}
