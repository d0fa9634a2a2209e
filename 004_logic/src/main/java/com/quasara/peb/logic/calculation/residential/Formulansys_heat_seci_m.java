/*
 * Computes nsys_heat_seci_m for an EnergeticSector: a monthly product of the factors from
 * Formulanem_heat_seci_m, Formulandistr_heat_seci_m, a storage factor and, when the heating
 * installation is connected to a combilus, Formulancombik_m. getTree(sector, month) checks
 * FormulaResultHolder first, picks the PER2016 or earlier rule, traces the tree and caches it.
 * getTree(sector) returns the plain mean of the twelve monthly values.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class Formulansys_heat_seci_m {
  private static Class FORMULA_CLASS = Formulansys_heat_seci_m.class;

  public static ASTNode getTree(final EnergeticSector energeticSector, final int month) {
    // A cache hit comes back as a number node, so the factor trees are not rebuilt and no trace is
    // written.
    final Double val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month);
    if (val != null)
      return new ASTNumber(val);

    ASTNode nsys_heat_seci_m;
    // The PER2016 setting decides which of the two builders is used.
    if (VersionDependantValues.getInstance().isPER2016()) {
      nsys_heat_seci_m = getTreeAfter2016(energeticSector, month);
    } else {
      nsys_heat_seci_m = getTreeBefore2016(energeticSector, month);
    }

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "nsys_heat_seci_m(" + month + ")", nsys_heat_seci_m, energeticSector);
    }
    FormulaResultHolder.setResult(FORMULA_CLASS, nsys_heat_seci_m, energeticSector, month);
    return nsys_heat_seci_m;
  }

  public static ASTNode getTreeBefore2016(final EnergeticSector energeticSector, final int month) {
    final ASTNode nem_heat_seci_m = Formulanem_heat_seci_m.getTree(energeticSector, month);
    final ASTNode ndistr_heat_seci_m = Formulandistr_heat_seci_m.getTree(energeticSector, month);
    final ASTNode nstor_heat_seci_m = Formulanstor_heat_seci_m.getTree(energeticSector, month);

    final InstallationHeating installationHeating = energeticSector.getInstallationHeating();
    final ASTNode nsys_heat_seci_m;
    if (installationHeating.isConnectedToCombilus()) {
      // Before PER2016 the combilus factor is read through getCombilusInstallation, and the
      // ordinary storage factor is kept next to it.
      final ASTNode ncombik_m = Formulancombik_m.getTree(installationHeating.getCombilusInstallation(), month);

      nsys_heat_seci_m = new ASTMultiplication(nem_heat_seci_m, ndistr_heat_seci_m, nstor_heat_seci_m, ncombik_m);
    } else {
      nsys_heat_seci_m = new ASTMultiplication(nem_heat_seci_m, ndistr_heat_seci_m, nstor_heat_seci_m);
    }
    return nsys_heat_seci_m;
  }

  private static ASTNode getTreeAfter2016(final EnergeticSector energeticSector, final int month) {
    final ASTNode nem_heat_seci_m = Formulanem_heat_seci_m.getTree(energeticSector, month);
    final ASTNode ndistr_heat_seci_m = Formulandistr_heat_seci_m.getTree(energeticSector, month);

    final InstallationHeating installationHeating = energeticSector.getInstallationHeating();
    final ASTNode nsys_heat_seci_m;
    if (installationHeating.isConnectedToCombilus()) {
      // From PER2016 on, the combilus factor is built from the heating installation itself.
      final ASTNode ncombik_m = Formulancombik_m.getTree(installationHeating, month);
      // On a combilus, FormulanEP_stor_heat_seci_m takes the place of Formulanstor_heat_seci_m, so
      // the storage factor appears only once in the product.
      final ASTNode nEPstor_heat_seci_m = FormulanEP_stor_heat_seci_m.getTree(energeticSector, month);

      nsys_heat_seci_m = new ASTMultiplication(nem_heat_seci_m, ndistr_heat_seci_m, nEPstor_heat_seci_m, ncombik_m);
    } else {
      // Without a combilus the product has three factors, the same as the pre-2016 case without a
      // combilus.
      final ASTNode nstor_heat_seci_m = Formulanstor_heat_seci_m.getTree(energeticSector, month);

      nsys_heat_seci_m = new ASTMultiplication(nem_heat_seci_m, ndistr_heat_seci_m, nstor_heat_seci_m);
    }
    return nsys_heat_seci_m;
  }

  public static ASTNode getTree(final EnergeticSector energeticSector) {

    double sum = 0;

    // Months run from 1 to 12, and each monthly call goes through the cache in getTree(sector,
    // month).
    for (int month = 1; month <= 12; month++) {
      sum += getTree(energeticSector, month).eval();
    }

    // The mean is unweighted: six months at 0.8 and six at 0.9 give (4.8 + 5.4) / 12 = 0.85.
    return new ASTNumber(sum / 12d);
  }
}
