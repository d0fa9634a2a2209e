/*
 * Builds the SCOP expression tree as 2.5 * ((eta_s - 0.005) + 0.03 + F2). The eta_s subtree comes
 * from FormulaEta_S for the same generator. F2 is 0.05 unless HeatPumpService reports an air
 * source, in which case it is 0.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.HeatPumpService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class FormulaSCOP
 */
public class FormulaSCOP {

  //
  // Fields
  //

  @SuppressWarnings({
      "rawtypes",
      "unused"
  })
  private static Class FORMULA_CLASS = FormulaSCOP.class;
  protected static Logger log = LogManager.getLogger(FormulaSCOP.class);

  //
  // Static Methods
  //

  /**
     * $SCOP$ = {$ CC * (\eta_{S} - 0.005 + F_1 + F_2) $}
     * 
     * with $F_2 = 0$ if the source is air, 0.05 otherwise.
     * @param generator
     * @return
     */
    public static ASTNode getTree(IGenerator generator) {
    ASTNode CC = new ASTNumber(2.5);
    ASTNumber F1 = new ASTNumber(0.03);
    ASTNode F2 = new ASTNumber(0.05);

    HeatPumpService heatPumpService = new HeatPumpService(generator, ServiceOptions.SOURCE_CALCULATION);
    // For example, eta_s 0.40 with a non-air source gives 2.5 * (0.395 + 0.03 + 0.05) = 1.1875.
    // With an air source it gives 2.5 * 0.425 = 1.0625.
    if (heatPumpService.isHeatPumpSourceAir()) {
      F2 = new ASTNumber(0.0);
    }
    // The summation takes its three terms in order: corrected eta_s, F1, then F2.
    ASTNode SCOP = new ASTMul(CC, new ASTSummation(
            new ASTSub(FormulaEta_S.getTree(generator),0.005),
            F1,
            F2));
    return SCOP;
  }
}
