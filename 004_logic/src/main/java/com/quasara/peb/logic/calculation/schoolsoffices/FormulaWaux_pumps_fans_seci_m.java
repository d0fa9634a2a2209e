/*
 * Builds one energetic sector's monthly pumps-and-fans auxiliary tree and only does so under the
 * simplified method. It first settles which method applies, then gathers gross cooling need,
 * preferential share, free-cooling fractions, generator efficiencies and Wpumps_fans weights from
 * their formula classes. It combines them and caches the tree by class, sector and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <pre>
 *
 * Faux_pumps_fans_seci_m=(0.08/3.6)*(Qcool_gross_seci_m*(Wpumps_fans_pref*Fcool_pref*(1-Fcool_m_free_pref)*(1+ngen_cool_pref)/ngen_cool_pref+Wpumps_fans_npref*(1- Fcool_pref)*(1-Fcool_m_free_npref)*(1+ngen_cool_npref)/ngen_cool_npref))
 *
 * Zero when there is no cooling installation (or no project system) or when the detailed method is used.
 *
 * </pre>
 **/
public class FormulaWaux_pumps_fans_seci_m {


  private static Class<FormulaWaux_pumps_fans_seci_m> FORMULA_CLASS = FormulaWaux_pumps_fans_seci_m.class;
  protected static Logger log = LogManager.getLogger(FormulaWaux_pumps_fans_seci_m.class);

  public static ASTNode getTree(EnergeticSector energeticSector, int month) {
    Double val;
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null)
      return new ASTNumber(val);

    ASTNode tree;

    InstallationCooling cooling = energeticSector.getInstallation(InstallationCooling.class);
    // Starting at true sends a sector without any cooling installation into the zero branch below.
    boolean isDetailedMethod = true;
    if (cooling != null) {
      if (VersionDependantValues.getInstance().isSystems2017() && !cooling.isCoolingTypeLocal()) {
        // The short-circuit OR counts a missing project system as the detailed method without
        // dereferencing it.
        isDetailedMethod = cooling.getProjectSystem() == null
            || cooling.getProjectSystem().getAttribute(ElementAttributes.AUXILAIR_COOLING_PRODUCTION_DETAILED_METHOD, Boolean.class);
      } else {
        isDetailedMethod = cooling.getAttribute(ElementAttributes.AUXILAIR_COOLING_PRODUCTION_DETAILED_METHOD, Boolean.class);
      }
    }

    // This zero is returned before tracing and caching, so it is recomputed on every call.
    if (isDetailedMethod) {
      // no result for detailed method
      return new ASTNumber(0.0);
    }

    ASTNode qcool_gross_seci_m = FormulaQ_cool_gross_seci_m.getTree(energeticSector, month);
    ASTNode fcool_pref = FormulaF_cool_pref.getTree(energeticSector);
    ASTNode fcool_pref_m_free = FormulaFcool_m_free_pref.getTree(energeticSector, month);
    ASTNode ngen_cool_pref = FormulaNgen_cool_pref.getTree(energeticSector, month);
    ASTNode wpumps_fans_pref = FormulaWpumps_fans.getTree(energeticSector, true, month);
    ASTNode wpumps_fans_npref = FormulaWpumps_fans.getTree(energeticSector, false, month);

    // Each branch is scaled by (ngen + 1) / ngen; an efficiency of 3 gives 4/3 ≈ 1.33.
    ASTNode tree_right = new ASTMultiplication(wpumps_fans_pref, fcool_pref, new ASTSub(new ASTNumber(1.0), fcool_pref_m_free),
        new ASTDiv(new ASTSum(ngen_cool_pref, new ASTNumber(1.0)), ngen_cool_pref));
    // The non-preferential free fraction and efficiency are only built when that weight evaluates
    // to non-zero; otherwise the second branch is left out entirely.
    if (wpumps_fans_npref.eval().doubleValue() != 0.0) {
      ASTNode fcool_npref_m_free = FormulaFcool_m_free_npref.getTree(energeticSector, month);
      ASTNode ngen_cool_npref = FormulaNgen_cool_npref.getTree(energeticSector, month);
      tree_right = new ASTSum(tree_right,
          new ASTMultiplication(wpumps_fans_npref, new ASTSub(new ASTNumber(1.0), fcool_pref), new ASTSub(new ASTNumber(1.0), fcool_npref_m_free),
              new ASTDiv(new ASTSum(ngen_cool_npref, new ASTNumber(1.0)), ngen_cool_npref)));
    }

    // 0.08/3.6 ≈ 0.0222; with Qcool 1000, Wpumps_fans_pref 1, Fcool_pref 1, no free cooling and
    // ngen 3 the result is about 0.0222 × 1000 × 1.33 ≈ 29.6.
    tree = new ASTMultiplication(new ASTDiv(0.08, new ASTNumber(3.6)), qcool_gross_seci_m, tree_right);

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "FormulaWaux_pumps_fans_seci_m(" + month + ")", tree, energeticSector);
    }

    FormulaResultHolder.setResult(FORMULA_CLASS, tree, energeticSector, month);

    return tree;
  }

}
