/*
 * Computes a ventilation zone's natural exhaust value as the largest value over the adjustable
 * exhaust openings in every space of every energetic sector of the zone, never below 0.2. Each
 * opening contributes its reference value unless it qualifies to use its own entered value. The
 * result is written back onto the zone as a calculation result, optionally traced, and returned as
 * a constant node.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.ref.ReferenceValueService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formular_nat_exh_zonez {
  private static Class FORMULA_CLASS = Formular_nat_exh_zonez.class;
  protected static Logger log = LogManager.getLogger(Formular_nat_exh_zonez.class);

  public static ASTNode getTree(VentilationZone ventilation_zone) {
    // Floor value: the running maximum can only rise from 0.2, so a zone with no such openings
    // yields 0.2.
    ASTNode res = new ASTNumber(0.2);

    for (EnergeticSector energeticSector : ventilation_zone.getEnergeticSectors()) {
      for (Space space : energeticSector.getSpaces()) {
        for (Opening opening : space.getSpaceVentilation().getOpeningVentilation(EvacuationReglableOpening.class)) {
          Double val_r_nat_exh_zonez = ReferenceValueService.getReferenceValue(opening, ElementAttributes.R_NAT_EXH_ZONE);
          // The opening's entered value replaces the reference value only when all three
          // conditions hold; the two Boolean attributes are unboxed here, so they must be
          // non-null.
          if ((opening.getAttribute(ElementAttributes.ENOUGH_REGLABLE_ER, Boolean.class)) && (opening.getAttribute(ElementAttributes.CORRECTION_FACTOR_KNOWN, Boolean.class)) && (opening.isVL())) {
            val_r_nat_exh_zonez = opening.getAttribute(ElementAttributes.R_NAT_EXH_ZONE);
          }
          // The maximum is collapsed to a number at each step; e.g. openings worth 0.1 then 0.35
          // give max(0.2, 0.1) = 0.2, then max(0.2, 0.35) = 0.35.
          res = new ASTNumber(Math.max(res.eval().doubleValue(), val_r_nat_exh_zonez));
        }
      }
    }

    ventilation_zone.setAttributeValue(ElementAttributesExtend.R_NAT_EXH_ZONEZ, res.eval(), Source.CALCUL_RESULT);
    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "r_nat_exh_zonez", res, ventilation_zone);
    }
    return res;
  }
}
