/*
 * Derives a ventilation zone's natural supply value as the largest reference value of the class
 * attribute over all adjustable supply openings in the zone's spaces, falling back to 0.2 when
 * that maximum is zero. The value is stored on the zone as a calculation result, optionally
 * traced, and returned as a constant node.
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
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.ref.ReferenceValueService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formular_nat_supply_zonez {
  private static Class FORMULA_CLASS = Formular_nat_supply_zonez.class;
  protected static Logger log = LogManager.getLogger(Formular_nat_supply_zonez.class);

  public static ASTNode getTree(VentilationZone ventilation_zone) {
    ASTNode result = null;
    // The running maximum starts at 0.0 so that the zero check below can tell when no opening
    // contributed a positive value.
    ASTNode tmp = new ASTNumber(0.0);
    for (EnergeticSector energeticSector : ventilation_zone.getEnergeticSectors()) {
      for (Space space : energeticSector.getSpaces()) {
        for (Opening opening : space.getSpaceVentilation().getOpeningVentilation(AlimentationReglableOpening.class)) {
          opening.getAttribute(ElementAttributes.OPENING__CLASSE_OAR, ElementAttributes.class);
          result = new ASTNumber(ReferenceValueService.getReferenceValue(opening, ElementAttributes.OPENING__CLASSE_OAR));
          tmp = new ASTNumber(Math.max(tmp.eval().doubleValue(), result.eval().doubleValue()));
        }
      }
    }
    // This covers both a zone with no openings and openings whose reference values are all 0.0;
    // e.g. values 0.3 and 0.5 give 0.5, while no openings give 0.2.
    if (tmp.eval() == 0.0) {
      tmp = new ASTNumber(0.2);
    }
    ventilation_zone.setAttributeValue(ElementAttributesExtend.R_NAT_SUPPLY_ZONEZ, tmp.eval(), Source.CALCUL_RESULT);
    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "r_nat_supply_zonez", tmp, ventilation_zone);
    }
    return tmp;
  }
}
