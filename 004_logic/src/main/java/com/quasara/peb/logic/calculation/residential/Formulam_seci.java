/*
 * Builds the expression tree for m_seci, the multiplier for an energetic sector: a fixed 1.0 when
 * either BNC flag is set in the shared CalculationContext, otherwise the tree that Formulam_zonez
 * derives from the sector's ventilation zone and heating type.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.VentilationZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulam_seci {

  private static Class FORMULA_CLASS = Formulam_seci.class;
  protected static Logger log = LogManager.getLogger(Formulam_seci.class);

  /**
   * m_seci = m_zonez, or 1 when a BNC requirement applies.
   */
  public static ASTNode getTree(EnergeticSector energetic_sector, HeatingType heating) {
    VentilationZone ventilation_zone = energetic_sector.getVentilationZone();

    ASTNode m_seci;

    // Either flag alone is enough; the second is only read when the first is false.
    if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BNC_EXIGNECE) || CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BNC_EXIGNECE_LEVEL_X)){
      m_seci = new ASTNumber(1.0);
    } else {
      m_seci = Formulam_zonez.getTree(ventilation_zone, heating);
    }

    return m_seci;
  }
}
