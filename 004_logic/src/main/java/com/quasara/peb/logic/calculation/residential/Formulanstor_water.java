/*
 * Builds, for an InstallationECS, one HeatProductionSystem and one month, an expression tree whose
 * value is a ratio X / (X + Q_loss_stor_water_m). X is the gross stored heat from
 * FormulaQstor_water_gross_m, scaled in some cases by a share taken from Formulafwater_m_pref or
 * Formulafwater_m_npref. The getTree overloads fill in a missing installation or system and all
 * end in getTree(installation, system, month), which passes the call to FormulaVersionHelper;
 * getTreeV1 and getTreeV3 then build the tree. Both versions read and write FormulaResultHolder
 * under this class, the installation, the system and the month. When the system's storage
 * configuration is STORAGE_COMMON, a comparisonStorage method first checks that storage settings
 * agree and throws ValidationException if they do not.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulanstor_water {
  /**
   * Key shared by the result cache and the tracer, so both versions read and write the same cache
   * entries.
   */
  private final static Class FORMULA_CLASS = Formulanstor_water.class;
  protected static transient Logger log = LogManager.getLogger(Formulanstor_water.class);

  public static ASTNode getTree(final InstallationECS installationECS, final HeatProductionSystem heatProductionSystem, final int month) {
    // A null system gives a constant 0 straight away, without touching the cache or the version
    // helper.
    if (heatProductionSystem == null)
      return new ASTNumber(0d);

    // getTreeV1 and getTreeV3 take exactly this argument list, so the helper can forward the same
    // three values to the versioned method it calls.
    return FormulaVersionHelper.invoke(FORMULA_CLASS, installationECS, heatProductionSystem, month);
  }

  @CalculationVersion(version = CalculationsVersion.V1)
  public static ASTNode getTreeV1(final InstallationECS installationECS, final HeatProductionSystem heatProductionSystem, final int month) {
    // A cache hit comes back as a plain number node, so the tree is not rebuilt and no trace is
    // written for that call.
    final Double val = FormulaResultHolder.getResult(FORMULA_CLASS, installationECS, heatProductionSystem, month);
    if (val != null)
      return new ASTNumber(val);

    ASTNode n_stor_water = null;
    // Taken from the system's parent installation, not from installationECS; the flag selects the
    // middle branch below and, with common storage, tells comparisonStorageV1 which other system
    // to compare against.
    final boolean circulation = PreferentialSystemServices.isPreferential(heatProductionSystem.getParentInstallation(), heatProductionSystem, true);

    // With a null installation no branch runs, so n_stor_water stays null and that value is what
    // gets cached and returned.
    if (installationECS != null) {

      final AttributeDependency<HeatProductionSystem> heatProductionSystemAD = AttributeDependency.attributeDependencyFactory(heatProductionSystem);

      // The common-storage path applies only when the configuration attribute is both visible and
      // set to STORAGE_COMMON; a hidden attribute falls through to the preferential checks.
      if (heatProductionSystemAD.isVisible(ElementAttributesExtend.STORAGE_CONFIGURATION)
          && heatProductionSystem.getAttribute(ElementAttributesExtend.STORAGE_CONFIGURATION, IElementAttributes.class) == ElementAttributesExtend.STORAGE_COMMON) {

        // Runs before any tree is built, so a storage mismatch ends the calculation with a
        // ValidationException instead of a result.
        comparisonStorageV1(installationECS, circulation, heatProductionSystem, month);

        final ASTNode Q_stor_water_gross_m = FormulaQstor_water_gross_m.getTree(heatProductionSystem, month);
        final ASTNode Q_loss_stor_water_m = FormulaQloss_stor_water_m.getTree(heatProductionSystem, month);
        // In this branch the gross heat is used unscaled: with gross 100 and loss 20 the value is
        // 100 / 120 ≈ 0.833.
        n_stor_water = new ASTDiv(Q_stor_water_gross_m, new ASTSum(Q_stor_water_gross_m, Q_loss_stor_water_m));
      } else if (circulation) {
        final ASTNode Q_stor_water_gross_m = FormulaQstor_water_gross_m.getTree(heatProductionSystem, month);
        final ASTNode Q_loss_stor_water_m = FormulaQloss_stor_water_m.getTree(heatProductionSystem, month);
        final ASTMul fwater_Qstor = new ASTMul(Formulafwater_m_pref.getTree(installationECS, month), Q_stor_water_gross_m);
        // Example: share 0.6, gross 100, loss 20 gives X = 60 and 60 / (60 + 20) = 0.75; if X
        // evaluates to 0 the result is a constant 0, so no 0 / loss tree is built.
        n_stor_water = (fwater_Qstor.eval() != 0) ? new ASTDiv(fwater_Qstor, new ASTSum(fwater_Qstor, Q_loss_stor_water_m)) : new ASTNumber(0d);
      } else {
        final ASTNode Q_stor_water_gross_m = FormulaQstor_water_gross_m.getTree(heatProductionSystem, month);
        final ASTNode Q_loss_stor_water_m = FormulaQloss_stor_water_m.getTree(heatProductionSystem, month);
        // The non-preferential system takes the remainder of the preferential share: with share
        // 0.7, gross 200 and loss 10, X = 0.3 × 200 = 60 and the value is 60 / 70 ≈ 0.857.
        final ASTMul minFwater_Qstor = new ASTMul(new ASTSub(1d, Formulafwater_m_pref.getTree(installationECS, month)), Q_stor_water_gross_m);
        n_stor_water = (minFwater_Qstor.eval() != 0) ? new ASTDiv(minFwater_Qstor, new ASTSum(minFwater_Qstor, Q_loss_stor_water_m)) : new ASTNumber(0d);
      }
    }

    if (FormulaTracer.isDebugEnabled()) {
      // Traced under the name n_stor_water with the installation as context; a cache hit returns
      // earlier and skips this.
      FormulaTracer.trace(FORMULA_CLASS, "n_stor_water", n_stor_water, installationECS);
    }
    FormulaResultHolder.setResult(FORMULA_CLASS, n_stor_water, installationECS, heatProductionSystem, month);
    return n_stor_water;
  }

  /**
   * Differs from V1 in three ways: the validation covers every system of the installation, the
   * common-storage branch returns 0 when gross heat is 0, and the non-preferential share comes
   * from Formulafwater_m_npref.
   */
  @CalculationVersion(version = CalculationsVersion.V3)
  public static ASTNode getTreeV3(final InstallationECS installationECS, final HeatProductionSystem heatProductionSystem, final int month) {
    final Double val = FormulaResultHolder.getResult(FORMULA_CLASS, installationECS, heatProductionSystem, month);
    if (val != null)
      return new ASTNumber(val);

    ASTNode n_stor_water = null;

    if (installationECS != null) {

      final AttributeDependency<HeatProductionSystem> heatProductionSystemAD = AttributeDependency.attributeDependencyFactory(heatProductionSystem);

      if (heatProductionSystemAD.isVisible(ElementAttributesExtend.STORAGE_CONFIGURATION)
          && heatProductionSystem.getAttribute(ElementAttributesExtend.STORAGE_CONFIGURATION, IElementAttributes.class) == ElementAttributesExtend.STORAGE_COMMON) {

        // Receives the installation's full system list, not a single other system, so every system
        // is checked against the first one.
        comparisonStorageV3(installationECS.getHeatProductionSystems());

        final ASTNode Q_stor_water_gross_m = FormulaQstor_water_gross_m.getTree(heatProductionSystem, month);
        final ASTNode Q_loss_stor_water_m = FormulaQloss_stor_water_m.getTree(heatProductionSystem, month);
        // Example: gross 0 gives a constant 0; gross 80 and loss 20 give 80 / 100 = 0.8.
        n_stor_water = (Q_stor_water_gross_m.eval() != 0) ? new ASTDiv(Q_stor_water_gross_m, new ASTSum(Q_stor_water_gross_m, Q_loss_stor_water_m)) : new ASTNumber(0d);
      } else if (PreferentialSystemServices.isPreferential((ISystemContainer) installationECS, heatProductionSystem, true)) {
        final ASTNode Q_stor_water_gross_m = FormulaQstor_water_gross_m.getTree(heatProductionSystem, month);
        final ASTNode Q_loss_stor_water_m = FormulaQloss_stor_water_m.getTree(heatProductionSystem, month);
        final ASTMul fwater_Qstor = new ASTMul(Formulafwater_m_pref.getTree(installationECS, month), Q_stor_water_gross_m);
        n_stor_water = (fwater_Qstor.eval() != 0) ? new ASTDiv(fwater_Qstor, new ASTSum(fwater_Qstor, Q_loss_stor_water_m)) : new ASTNumber(0d);
      } else {
        final ASTNode Q_stor_water_gross_m = FormulaQstor_water_gross_m.getTree(heatProductionSystem, month);
        final ASTNode Q_loss_stor_water_m = FormulaQloss_stor_water_m.getTree(heatProductionSystem, month);
        // The share is computed per system by Formulafwater_m_npref, which also receives the
        // system, instead of as 1 minus the preferential share.
        final ASTMul minFwater_Qstor = new ASTMul(Formulafwater_m_npref.getTree(installationECS, heatProductionSystem, month), Q_stor_water_gross_m);
        n_stor_water = (minFwater_Qstor.eval() != 0) ? new ASTDiv(minFwater_Qstor, new ASTSum(minFwater_Qstor, Q_loss_stor_water_m)) : new ASTNumber(0d);
      }
    }

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "n_stor_water", n_stor_water, installationECS);
    }
    // The tree is cached under the same key that getResult checked at the start of this method.
    FormulaResultHolder.setResult(FORMULA_CLASS, n_stor_water, installationECS, heatProductionSystem, month);
    return n_stor_water;
  }

  /**
   * This method validates that all systems with "Mode de calcul du stockage : Stockage unique / commun" are of the same storage type
   */
  @SuppressWarnings("unchecked")
  private static void comparisonStorageV1(final InstallationECS installationECS, final boolean circulation, final HeatProductionSystem heatProductionSystem, final int month) {
    // Visibility is checked on both systems so that attributes hidden on either side are not
    // compared.
    final AttributeDependency<HeatProductionSystem> heatProductionSystemAD = AttributeDependency.attributeDependencyFactory(heatProductionSystem);
    // Fetches the system whose classification flag is the opposite of circulation, so a
    // preferential system is compared with the non-preferential one and the other way round.
    final HeatProductionSystem otherSystem = SystemClassifier.getHeatProductionSystem(installationECS, !circulation, month);
    final AttributeDependency<HeatProductionSystem> AD_otherSystem = AttributeDependency.attributeDependencyFactory(otherSystem);

    final List<IElementAttributes> comparisonList = new ArrayList<IElementAttributes>();
    // The order of this list decides which attribute is reported when more than one differs,
    // because the loop throws on the first mismatch.
    comparisonList.add(ElementAttributesExtend.STORAGE_CONFIGURATION);

    comparisonList.add(ElementAttributesExtend.STORAGE_INCLUDED);
    comparisonList.add(ElementAttributesExtend.STATIC_LOSS_KNOWN);
    comparisonList.add(ElementAttributesExtend.STATIC_LOSS);

    // c'est un cas un peu spécial où on compare le rendementStockage chauffage d'une part
    if (heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class)
        && otherSystem.getAttribute(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class) && heatProductionSystemAD.isVisible(ElementAttributes.STORAGE_CAPACITY_HEATING)
        && AD_otherSystem.isVisible(ElementAttributes.STORAGE_CAPACITY_HEATING)
        && !heatProductionSystem.getAttribute(ElementAttributes.STORAGE_CAPACITY_HEATING).equals(otherSystem.getAttribute(ElementAttributes.STORAGE_CAPACITY_HEATING))) {
      // Heating storage capacity is compared only when both systems have
      // GENERATOR_HAS_HEAT_STORAGE set to true and the capacity is visible on both. It is checked
      // before the list, so its error is raised first.
      throw new ValidationException(new ValidationError(heatProductionSystem, ElementAttributes.STORAGE_CAPACITY_HEATING,
          "validation.error.heatproductionSystem.stockage.not.identical", ElementAttributes.STORAGE_CAPACITY_HEATING.getAttribLabel(), otherSystem));
    }

    for (final IElementAttributes attribute : comparisonList) {
      // Values are read with each attribute's own Java type and compared with equals, so two
      // systems agree only when their values are equal.
      if (heatProductionSystemAD.isVisible(attribute) && AD_otherSystem.isVisible(attribute)
          && !heatProductionSystem.getAttribute(attribute, attribute.getJavaType()).equals(otherSystem.getAttribute(attribute, attribute.getJavaType()))) {
        // The error names the current system and the attribute, and carries the attribute label
        // and the other system for the message.
        throw new ValidationException(new ValidationError(heatProductionSystem, attribute, "validation.error.heatproductionSystem.stockage.not.identical", attribute.getAttribLabel(),
            otherSystem));
      }
    }
  }

  /**
   * This method validates that all systems Distributed storage are of the same storage type
   */
  private static void comparisonStorageV3(final List<HeatProductionSystem> heatProductionSystems) {
    final List<IElementAttributes> comparisonList = new ArrayList<IElementAttributes>();
    // Same attributes and the same order as in comparisonStorageV1, so both versions report
    // mismatches the same way.
    comparisonList.add(ElementAttributesExtend.STORAGE_CONFIGURATION);

    comparisonList.add(ElementAttributesExtend.STORAGE_INCLUDED);
    comparisonList.add(ElementAttributesExtend.STATIC_LOSS_KNOWN);
    comparisonList.add(ElementAttributesExtend.STATIC_LOSS);
    // The first system is the reference for all the others; the list must hold at least one entry,
    // because getFirst throws on an empty list.
    final HeatProductionSystem heatProductionSystem = heatProductionSystems.getFirst();
    final AttributeDependency<HeatProductionSystem> heatProductionSystemAD = AttributeDependency.attributeDependencyFactory(heatProductionSystem);

    // The loop also visits the first system itself, and that comparison always passes, so every
    // other system is checked against the first one.
    for (final HeatProductionSystem otherSystem : heatProductionSystems) {
      final AttributeDependency<HeatProductionSystem> AD_otherSystem = AttributeDependency.attributeDependencyFactory(otherSystem);

      // c'est un cas un peu spécial où on compare le rendementStockage chauffage d'une part
      if (heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class)
          && otherSystem.getAttribute(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class) && heatProductionSystemAD.isVisible(ElementAttributes.STORAGE_CAPACITY_HEATING)
          && AD_otherSystem.isVisible(ElementAttributes.STORAGE_CAPACITY_HEATING)
          && !heatProductionSystem.getAttribute(ElementAttributes.STORAGE_CAPACITY_HEATING).equals(otherSystem.getAttribute(ElementAttributes.STORAGE_CAPACITY_HEATING))) {
        // Thrown on the first system whose heating storage capacity differs from the reference
        // system's, when both have heat storage and the attribute is visible on both.
        throw new ValidationException(new ValidationError(heatProductionSystem, ElementAttributes.STORAGE_CAPACITY_HEATING,
            "validation.error.heatproductionSystem.stockage.not.identical", ElementAttributes.STORAGE_CAPACITY_HEATING.getAttribLabel(), otherSystem));
      }

      for (final IElementAttributes attribute : comparisonList) {
        // Checked for each attribute of each system in turn; the first attribute that is visible
        // on both and not equal stops the loop.
        if (heatProductionSystemAD.isVisible(attribute) && AD_otherSystem.isVisible(attribute)
            && !heatProductionSystem.getAttribute(attribute, attribute.getJavaType()).equals(otherSystem.getAttribute(attribute, attribute.getJavaType()))) {
          throw new ValidationException(new ValidationError(heatProductionSystem, attribute, "validation.error.heatproductionSystem.stockage.not.identical", attribute.getAttribLabel(),
              otherSystem));
        }
      }
    }
  }

  public static ASTNode getTree(final InstallationECS installationECS, final Boolean circulation, final int month) {
    // When the classifier finds no system for this flag, the null reaches getTree above and the
    // result is a constant 0.
    final HeatProductionSystem system = SystemClassifier.getHeatProductionSystem(installationECS, circulation, month);

    return getTree(installationECS, system, month);
  }

  public static ASTNode getTree(final HeatProductionSystem heatProductionSystem, final int month) {
    // Takes the installation from the system's context, so heatProductionSystem must not be null
    // here, unlike in the three-argument overload.
    final InstallationECS installationECS = heatProductionSystem.getOneContextHolder(InstallationECS.class);

    return getTree(installationECS, heatProductionSystem, month);
  }
}
