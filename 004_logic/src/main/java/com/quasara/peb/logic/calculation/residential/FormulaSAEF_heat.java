/*
 * Builds an expression tree for a seasonal factor of a heat production system. It combines the
 * eta_s tree, a pump allowance and the SGUE_heat tree into 2.5 * n * SGUE / (SGUE - n), where n =
 * eta_s - 0.0049 + 0.03 + a_pumps. Nothing is evaluated here; the caller receives an unevaluated
 * ASTDiv node.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class FormulaSAEF_heat
 */
public class FormulaSAEF_heat {

  //
  // Fields
  //

  @SuppressWarnings({
      "rawtypes",
      "unused"
  })
  private static Class FORMULA_CLASS = FormulaSAEF_heat.class;
  protected static Logger log = LogManager.getLogger(FormulaSAEF_heat.class);

  //
  // Static Methods
  //

  /**
   * $n_{SAEF}$ = {$2.5 * (\eta_{s} - 0.0049 + 0.03 + a_{pumps}) * SGUE_{heat}$}
   * /{$SGUE_{heat} - (\eta_{s} - 0.0049 + 0.03 + a_{pumps})$}
   * 
   * @param parentInstallation
   * @param heatProductionSystem
   * @return
   */
  public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation, IGenerator heatProductionSystem) {

    ASTNode eta_S = FormulaEta_S.getTree(heatProductionSystem);
    ASTNode a_pumps = getA_pumps(heatProductionSystem);
    ASTNode SGUE_heat = FormulaSGUE_heat.getTree(parentInstallation, heatProductionSystem);
    // Dividend and divisor share the same nsTerm node, so both use one value of n. For example,
    // eta_s 0.40 and a_pumps 0.05 give n = 0.40 - 0.0049 + 0.03 + 0.05 = 0.4751.
    ASTNode nsTerm = new ASTSum(new ASTSum(new ASTSub(eta_S, 0.0049), 0.03), a_pumps);
    ASTNode dividend = new ASTMultiplication(new ASTNumber(2.5), nsTerm, SGUE_heat);
    // When SGUE_heat equals n this divisor is zero, and the result then depends on how ASTDiv
    // evaluates.
    ASTNode divisor = new ASTSub(SGUE_heat, nsTerm);
    return new ASTDiv(dividend, divisor);
  }

  private static ASTNode getA_pumps(IGenerator heatProductionSystem) {

    ASTNode result = null;

    ElementAttributes source =
        heatProductionSystem.getAttribute(ElementAttributes.SOURCE_CHALLEUR,
            ElementAttributes.class);

    // Only the three air sources (new outside air, rejected air, and their mix) get a_pumps 0. Any
    // other source value reaches the else branch and gets 0.05.
    if ((source == ElementAttributes.AIR_NEW_EXTERIEUR) || (source == ElementAttributes.AIR_REJECTED)
        || (source == ElementAttributes.AIR_REJECTED_MIXED_AIR_NEW)) {

      result = new ASTNumber(0.0);

    } else {
      result = new ASTNumber(0.05);
    }

    return result;

  }

}
