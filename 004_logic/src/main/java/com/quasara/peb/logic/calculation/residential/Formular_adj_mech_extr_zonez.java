/*
 * Computes the extract-side adjustment factor for a ventilation zone as an expression tree whose
 * value is 0, 0.2 or a clamped ratio between them. It first looks for a cached result for the
 * zone. Otherwise it collects the wet residential spaces that need extract flow. For each one it
 * compares the rounded sum of its extractor flows with its rounded requirement, which sets a
 * zone-wide 100% flag and a 120% flag. A two-percent rule can force the 100% flag, and a zone with
 * no extractors gets 0.2. The result is then cached, traced and written onto the zone.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formular_adj_mech_extr_zonez {

  /**
   * Serves as the key for this formula's cached results and as the label under which its tree is
   * traced.
   */
  private static Class FORMULA_CLASS = Formular_adj_mech_extr_zonez.class;
  protected static Logger log = LogManager.getLogger(Formular_adj_mech_extr_zonez.class);

  /**
   * @return the r_adj_mech_extr_zonez.
   */
  public static ASTNode getTree(VentilationZone ventilationZone) {

    // Stays null until a branch picks a value, so the later null check lets the no-opening rule
    // win over the flag-based choice.
    ASTNode res = null;
    Double val;
    // Both flags start true and each applicable space can only clear them, so a single space below
    // 100% or above 120% decides for the whole zone.
    boolean above100 = true;
    boolean below120 = true;
    boolean hasOpenings = false;
    // When the zone already has a cached value, it is returned as a plain number node, and the
    // trace and attribute write are skipped.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilationZone)) != null)
      return new ASTNumber(val);

    VentilationSystem ventilationSystem =
        ventilationZone.getSystems(VentilationSystem.class).iterator().next();
    
    // If the flows are not encoded as measured, no opening is examined and the factor is 0.2.
    if (ventilationSystem == null || ventilationSystem.getAttribute(ElementAttributes.IS_DEBIT_ENCODES_MESURES,
            boolean.class)) {
      List<Space> applicableSpaces = getApplicableSpaces(ventilationZone);
      for (Space space : applicableSpaces) {
        List<ASTNode> measuredDebits = new ArrayList<ASTNode>();
        for (Opening evacuationOpening : space.getSpaceVentilation().getOpeningVentilation(
            EvacuationMecaniqueOpening.class)) {
          hasOpenings = true;
          if (AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019(ventilationSystem)) {
            measuredDebits.add(new ASTNumber(evacuationOpening
                .getAttribute(ElementAttributes.DEBIT_EVACUATION_MECANIQUE_MEASURED)));
          } else {
            measuredDebits.add(new ASTNumber(evacuationOpening
                .getAttribute(ElementAttributes.DEBIT_EVACUATION_MECANIQUE)));
          }
        }
        ASTNode measuredValue = new ASTSummation(measuredDebits);
        ASTNode requiredValue = FormulaV_req_extr_rmr_mzonez.getTree(space);
        // Both values are rounded before being compared
        ASTNode measuredValueRounded =
            new ASTNumber(RoundingService.getRoundedValue(measuredValue.eval(),
                VENTILATION.getRoundingScale()));
        ASTNode requiredValueRounded =
            new ASTNumber(RoundingService.getRoundedValue(requiredValue.eval(),
                VENTILATION.getRoundingScale()));
        // For example, with a rounded measured value of 30 and a requirement of 25, 30 is not
        // below 25 and not above 25 × 1.2 = 30, so both flags hold for this space.
        if (measuredValueRounded.eval() < requiredValueRounded.eval()) {
          above100 = false;
        }
        if (measuredValueRounded.eval() > new ASTMul(requiredValueRounded, 1.2).eval()) {
          below120 = false;
        }
      }

      // Two percent rule
      FunctionalZone functionalZone = ventilationZone.getFunctionalZone();
      // When allowed, a deficit of zero or below the two-percent threshold counts as meeting 100%
      // even if a space fell short; the 120% flag is left as it is.
      if (functionalZone.getService(ServiceOptions.SOURCE_CALCULATION).isTwoPercentRuleApplicable()) {
        Double deficitDebit = FormulaDeficitDebitFor2percent.getTree(functionalZone).eval();
        Double twoPercent = FormulaVentilation2percent.getTree(functionalZone).eval();
        if (deficitDebit == 0.0 || deficitDebit < twoPercent) {
          above100 = true;
        }
      }

      // on applique cette règle uniquement si aucun extracteur n’a été recensé dans chaque local du
      // volume de ventilation, sa valeur sera dans ce cas égale à 0.2.
      if (!hasOpenings) {
        // This also applies when no space is applicable, because hasOpenings is only set inside
        // their loops.
        res = new ASTNumber(0.2);
      }

      if(res == null) {
        if (above100 && below120) {
          res = new ASTNumber(0.0);
        } else if (above100) {
          // Every space meets 100% but some exceed 120%. The factor is the zone-wide unrounded
          // measured sum over the required sum, minus 1.2, clamped to 0..0.2. For example, 32/25
          // gives 0.08, while 36/25 gives 0.24, which is capped at 0.2.
          List<ASTNode> v_meas_mech_extr_rm = new ArrayList<ASTNode>();
          List<ASTNode> v_req_mech_extr_zonez = new ArrayList<ASTNode>();
          for (Space space : applicableSpaces) {
            v_meas_mech_extr_rm.add(FormulaV_meas_mech_extr_rm.getTree(space));
            v_req_mech_extr_zonez.add(FormulaV_req_extr_rmr_mzonez.getTree(space));
          }
          ASTNode div =
              new ASTDiv(new ASTSummation(v_meas_mech_extr_rm), new ASTSummation(v_req_mech_extr_zonez));
          ASTNode factor = new ASTSub(div, 1.2);
          ASTNode min = new ASTMin(new ASTNumber(0.2), factor);
          res = new ASTMax(0.0, min);
        } else {
          // Some space is below its requirement, so the factor is the maximum of 0.2.
          res = new ASTNumber(0.2);
        }
      }
    }
    else {
          // not isDebitEncodesMesures => 0.2
          res = new ASTNumber(0.2);
    }
    
    FormulaResultHolder.setResult(FORMULA_CLASS, res, ventilationZone);

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "r_adj_mech_extr_zonez", res, ventilationZone);
    }
    ventilationZone.setAttributeValue(ElementAttributesExtend.R_ADJ_MECH_EXTR_ZONEZ, res.eval(),
        Source.CALCUL_RESULT);
    return res;
  }

  /**
   * Keeps each wet, residential space with a required extract flow above zero, so the per-space
   * checks and the zone-wide sums cover the same spaces.
   */
  private static List<Space> getApplicableSpaces(VentilationZone ventilationZone) {
    List<Space> applicableSpaces = new ArrayList<Space>();
    for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
      for (Space space : energeticSector.getSpaces()) {
        if (space.getService().isPERWetSpace() && !SpaceServices.isEspaceNonResidentiel(space)
            && FormulaV_req_extr_rmr_mzonez.getTree(space).eval() > 0) {
          applicableSpaces.add(space);
        }
      }
    }
    return applicableSpaces;
  }


}
