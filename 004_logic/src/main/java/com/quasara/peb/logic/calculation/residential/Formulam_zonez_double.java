/*
 * Builds m_zonez for a zone with mechanical supply and extraction as 1 + 0.5 times the ratio of
 * the zone's r_allmech value to a default of 0.38.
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

public class Formulam_zonez_double {

  private static Class FORMULA_CLASS = Formulam_zonez_double.class;
  protected static Logger log = LogManager.getLogger(Formulam_zonez_double.class);

  /**
   * m_zonez_double = 1 + 0.5 * r_allmech_zonez / r_allmech_zonez_def
   */
  public static ASTNode getTree(VentilationZone ventilation_zone) {

    // A zone without spaces is rejected with a validation error before any sub-formula is built.
    if (ventilation_zone.getSpaces().isEmpty()) {
      throw new ValidationException(new ValidationError("validation.error.spaces.mandatory"));
    }

    ASTNode r_allmech_zonez_def = new ASTNumber(0.38);

    ASTNode r_allmech_zonez = Formular_allmech_zonez.getTree(ventilation_zone);

    // Worked example: r_allmech_zonez = 0.38 gives a quotient of 1 and an m_zonez of 1.5, while
    // 0.19 gives 1.25. Formulam_zonez later floors the value at 1.0 and, under pre-2014 rules,
    // caps it at 1.5.
    ASTNode quotient = new ASTDiv(r_allmech_zonez, r_allmech_zonez_def);

    ASTNode term1 = new ASTNumber(1.0);
    ASTNode term2 = new ASTMul(new ASTNumber(0.5), quotient);
    ASTNode m_zonez_double = new ASTSum(term1, term2);

    return m_zonez_double;
  }
}
