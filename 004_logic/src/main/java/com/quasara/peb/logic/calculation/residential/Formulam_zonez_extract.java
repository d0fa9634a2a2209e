/*
 * Builds m_zonez for a simple-extraction zone. The zone's natural-supply and mechanical-extraction
 * rates are summed and divided by the sum of their defaults, 0.2 and 0.38, and the result is 1 +
 * 0.5 times that ratio.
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

public class Formulam_zonez_extract {

  private static Class FORMULA_CLASS = Formulam_zonez_extract.class;
  protected static Logger log = LogManager.getLogger(Formulam_zonez_extract.class);

  /**
   * m_zonez_extract = 1 + 0.5 * (sum of actual rates) / (sum of default rates)
   */
  public static ASTNode getTree(VentilationZone ventilation_zone) {
    // A zone without spaces fails validation here instead of producing a tree.
    if (ventilation_zone.getSpaces().isEmpty()) {
      throw new ValidationException(new ValidationError("validation.error.spaces.mandatory"));
    }

    ASTNode r_nat_supply_zonez = Formular_nat_supply_zonez.getTree(ventilation_zone);
    ASTNode r_nat_supply_zonez_def = new ASTNumber(0.2);

    ASTNode r_mech_extr_zonez = Formular_mech_extr_zonez.getTree(ventilation_zone);
    ASTNode r_mech_extr_zonez_def = new ASTNumber(0.38);

    ASTNode term1 = new ASTSum(r_nat_supply_zonez, r_mech_extr_zonez);
    ASTNode term2 = new ASTSum(r_nat_supply_zonez_def, r_mech_extr_zonez_def);
    // Example: actual rates of 0.3 and 0.57 sum to 0.87, and 0.87 / 0.58 = 1.5, so m_zonez = 1 +
    // 0.75 = 1.75 before Formulam_zonez bounds it.
    ASTNode quotient = new ASTDiv(term1, term2);
    ASTNode fact = new ASTMul(new ASTNumber(0.5), quotient);
    ASTNode m_zonez_extract = new ASTSum(new ASTNumber(1.0), fact);

    return m_zonez_extract;
  }
}
