/*
 * Gives the heating storage factor for a sector and month by calling Formulanstor_heat_seci_m with
 * its flag set to false.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.EnergeticSector;

public class FormulanEP_stor_heat_seci_m {

  public static ASTNode getTree(EnergeticSector energeticSector, int month) {
      return Formulanstor_heat_seci_m.getTree(energeticSector, month, false);
  }


}
