/*
 * Gives the bath storage factor by delegating to FormulanEP_stor_water_m, so it equals the whole
 * installation's monthly value.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.systems.InstallationECS;

public class FormulanEP_stor_water_bathi {

  public static ASTNode getTree(InstallationECS installationECS, int month) {
      return FormulanEP_stor_water_m.getTree(installationECS, month);
  }

}
