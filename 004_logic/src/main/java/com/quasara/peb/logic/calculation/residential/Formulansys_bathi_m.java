/*
 * Builds the monthly expression tree for nsys_bathi_m of a WaterElement as a product of factors.
 * The base factor comes from Formulantubing_bathi, multiplied by circulation-pipe factors from
 * Formulanwater_circ_k_m when the installation has a pipe network. When the InstallationECS is
 * connected to a combilus, Formulancombik_m is added as a factor, and under some conditions
 * FormulanEP_stor_water_bathi as well. getTree passes the call to FormulaVersionHelper, which
 * reaches getTreeV1 or getTreeV3. Unlike the other formula classes here, this one does not use
 * FormulaResultHolder.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulansys_bathi_m {

  private static Class FORMULA_CLASS = Formulansys_bathi_m.class;
  protected static transient Logger log = LogManager.getLogger(Formulansys_bathi_m.class);

  public static ASTNode getTree(final WaterElement water_element, final int month) {
    return FormulaVersionHelper.invoke(FORMULA_CLASS, water_element, month);
  }

  @CalculationVersion(version = CalculationsVersion.V1)
  public static ASTNode getTreeV1(final WaterElement water_element, final int month) {
    // Always uses the single-pipe form, whatever the systems flag used in V3.
    ASTNode result = getN_tubing(water_element, month);

    final InstallationECS ecs = water_element.getInstallationECS();
    if (ecs.isConnectedToCombilus()) {
      final CombilusInstallation combilus = ecs.getCombilusInstallation();

      final ASTNode ncombik_m = Formulancombik_m.getTree(combilus, month);
      result = new ASTMul(result, ncombik_m);

      // The extra storage factor is added only under the PER2016 setting and only inside the
      // combilus branch.
      if (VersionDependantValues.getInstance().isPER2016()) {
        result = new ASTMul(result, FormulanEP_stor_water_bathi.getTree(ecs, month));
      }

    }

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "nsys_bathi_m(" + month + ")", result, water_element);
    }
    return result;
  }

  @CalculationVersion(version = CalculationsVersion.V3)
  public static ASTNode getTreeV3(final WaterElement water_element, final int month) {
    ASTNode result;
    // Under isSystems2017 every circulation pipe contributes a factor; otherwise only the single
    // pipe from getCirculationPipe does.
    if (VersionDependantValues.getInstance().isSystems2017()) {
      result = getN_tubings(water_element, month);
    } else {
      result = getN_tubing(water_element, month);
    }

    final InstallationECS ecs = water_element.getInstallationECS();
    if (ecs.isConnectedToCombilus()) {
      // The combilus is read through getCombilus here, where V1 uses getCombilusInstallation.
      final ASTNode ncombik_m = Formulancombik_m.getTree(ecs.getCombilus(), month);
      result = new ASTMul(result, ncombik_m);

      // Here the storage factor depends on all heat production systems being eco-design, not on
      // the PER2016 setting used in V1.
      if (ecs.isAllHeatProductionSystemEcoDesign()) {
        result = new ASTMul(result, FormulanEP_stor_water_bathi.getTree(ecs, month));
      }
    }

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "nsys_bathi_m(" + month + ")", result, water_element);
    }
    return result;
  }

  public static ASTNode getN_tubing(final WaterElement water_element, final int month) {
    ASTNode result;
    final InstallationECS instECS = water_element.getInstallationECS();

    // A circulation factor is used only when there is a pipe network and a circulation pipe is
    // present; either missing gives the bare tubing factor.
    if (instECS.withPipeNetwork() && !water_element.circulationPipeIsNull()) {
      final ASTNode ntubing_bathi = Formulantubing_bathi.getTree(water_element);
      final ASTNode nwater_circk_m = Formulanwater_circ_k_m.getTree(water_element.getCirculationPipe(), month);
      result = new ASTMul(ntubing_bathi, nwater_circk_m);
    } else {
      result = Formulantubing_bathi.getTree(water_element);
    }
    return result;
  }

  private static ASTNode getN_tubings(final WaterElement waterElement, final int month) {
    ASTNode result;
    final InstallationECS instECS = waterElement.getInstallationECS();
    if (!instECS.withPipeNetwork()) {
      result = Formulantubing_bathi.getTree(waterElement);
    } else {
      // The product starts at 1, so with a network but no circulation pipes the result is the
      // tubing factor times 1.
      ASTNode nwater_circk_m = new ASTNumber(1d);
      final ASTNode ntubing_bathi = Formulantubing_bathi.getTree(waterElement);

      for (final PipeNetwork pipeNetwork : waterElement.getCirculationPipes()) {
        // Example: tubing 0.9 and two pipes at 0.95 and 0.8 give 0.9 × 0.95 × 0.8 = 0.684.
        nwater_circk_m = new ASTMul(nwater_circk_m, Formulanwater_circ_k_m.getTree(pipeNetwork, month));
      }
      result = new ASTMul(ntubing_bathi, nwater_circk_m);
    }
    return result;
  }
}
