/*
 * Computes the supply-side adjustment factor for a ventilation zone as an expression tree valued
 * 0, 0.2 or a clamped ratio in between. It gathers the dry residential spaces that need supply
 * flow. For each, it sums the mechanical supply openings, plus recycling openings where the space
 * accepts them, and compares the rounded sum with the rounded requirement to set a 100% and a 120%
 * flag. A two-percent rule can force the 100% flag. The chosen tree is evaluated and stored on the
 * zone, then traced and returned. Each call rebuilds the tree, because no result cache is
 * consulted.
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
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formular_adj_mech_supply_zonez {

    /**
     * Label under which this formula's tree is traced.
     */
    private static Class FORMULA_CLASS = Formular_adj_mech_supply_zonez.class;
    protected static Logger log = LogManager.getLogger(Formular_adj_mech_supply_zonez.class);

    public static ASTNode getTree(VentilationZone ventilation_zone) {

        ASTNode result;
        // Both start true. Any applicable space below its requirement, or above 120% of it, clears
        // the matching flag for the whole zone.
        boolean above_100 = true;
        boolean below_120 = true;
        boolean hasOpenings = false;
        VentilationSystem ventilationSystem = ventilation_zone.getSystems(VentilationSystem.class)
                .iterator().next();
        // If the flows are not encoded as measured, the factor is 0.2 and no opening is examined.
        if (ventilationSystem == null|| ventilationSystem.getAttribute(ElementAttributes.IS_DEBIT_ENCODES_MESURES,
                boolean.class)) {
            List<Space> applicableSpaces = getApplicableSpaces(ventilation_zone);
            for (Space space : applicableSpaces) {
                List<ASTNode> measuredDebits = new ArrayList<ASTNode>();
                for (Opening alimentationOpening : space.getSpaceVentilation()
                        .getOpeningVentilation(AlimentationMecaniqueOpening.class)) {
                    hasOpenings = true;
                    // The ventilation system decides whether each opening's measured or encoded
                    // supply flow is summed.
                    if (AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019(ventilationSystem)) {
                        measuredDebits.add(new ASTNumber(
                                alimentationOpening.getAttribute(ElementAttributes.DEBIT_ALIMENTATION_MECANIQUE_MEASURED)));
                    } else {
                        measuredDebits.add(new ASTNumber(
                                alimentationOpening.getAttribute(ElementAttributes.DEBIT_ALIMENTATION_MECANIQUE)));
                    }
                }

                // Recycling openings add their encoded recycling flow, which has no measured
                // variant, and also count as openings for the 0.2 rule.
                if (SpaceServices.acceptExtraRecycling(space)) {
                    for (Opening alimentationOpening : space.getSpaceVentilation()
                            .getOpeningVentilation(AlimentationRecyclingOpening.class)) {
                        hasOpenings = true;
                        measuredDebits.add(new ASTNumber(alimentationOpening
                                .getAttribute(ElementAttributes.DEBIT_ALIMENTATION_RECYCLING)));
                    }
                }

                ASTNode measured_value = new ASTSummation(measuredDebits);
                // The per-space requirement comes from a different formula than the one
                // getApplicableSpaces uses to select the space.
                ASTNode required_value = FormulaV_req_insuf_rmr.getTree(space);
                // Both values are rounded before being compared
                ASTNode measured_value_rounded = new ASTNumber(
                        RoundingService.getRoundedValue(measured_value.eval(), VENTILATION.getRoundingScale()));
                ASTNode required_value_rounded = new ASTNumber(
                        RoundingService.getRoundedValue(required_value.eval(), VENTILATION.getRoundingScale()));
                if (measured_value_rounded.eval() < required_value_rounded.eval()) {
                    above_100 = false;
                }
                // For example, a rounded requirement of 40 gives an upper bound of 48, so a
                // rounded sum of 50 clears the 120% flag and 45 keeps it.
                if (measured_value_rounded.eval() > new ASTMul(required_value_rounded, 1.2).eval()) {
                    below_120 = false;
                }
            }

            // Two percent rule
            FunctionalZone functionalZone = ventilation_zone.getFunctionalZone();
            // A deficit of zero or below the two-percent threshold counts as meeting 100% even if
            // a space fell short; the 120% flag is unaffected.
            if (functionalZone.getService(ServiceOptions.SOURCE_CALCULATION)
                    .isTwoPercentRuleApplicable()) {
                Double deficitDebit = FormulaDeficitDebitFor2percent.getTree(functionalZone).eval();
                Double twoPercent = FormulaVentilation2percent.getTree(functionalZone).eval();
                if (deficitDebit == 0.0 || deficitDebit < twoPercent) {
                    above_100 = true;
                }
            }

            // on applique cette règle uniquement si aucune ouverture d'alimentation n’a été recensée dans chaque
            // local du volume de ventilation, sa valeur sera dans ce cas égale à 0.2.
            if (!hasOpenings) {
                // This is tested first, so with no opening in any applicable space, or no
                // applicable space at all, the factor is 0.2 whatever the flags say.
                result = new ASTNumber(0.2);
            } else if (above_100 && below_120) {
                result = new ASTNumber(0.0);
            } else if (above_100) {
                // Every space meets 100% but some exceed 120%. The factor is the unrounded
                // measured sum over the zone requirement for these spaces, minus 1.2, clamped to
                // 0..0.2. For example, 52 over 40 gives 1.3 − 1.2 = 0.1.
                List<ASTNode> v_meas_mech_supply_rm = new ArrayList<ASTNode>();
                for (Space applicableSpace : applicableSpaces) {
                    v_meas_mech_supply_rm.add(FormulaV_meas_mech_supply_rm.getTree(applicableSpace));
                }
                ASTNode v_req_mech_supply_zonez = FormulaV_req_mech_supply_zonez.getTree(applicableSpaces);
                ASTNode div = new ASTDiv(new ASTSummation(v_meas_mech_supply_rm), v_req_mech_supply_zonez);
                ASTNode factor = new ASTSub(div, 1.2);
                ASTNode min = new ASTMin(new ASTNumber(0.2), factor);
                result = new ASTMax(0.0, min);
            } else {
                // Some space is below its requirement, so the factor is 0.2.
                result = new ASTNumber(0.2);
            }
        }
        else {
            // not isDebitEncodesMesures => 0.2
            result = new ASTNumber(0.2);
        }
        // Evaluates the tree once to store the numeric factor on the zone before tracing.
        ventilation_zone.setAttributeValue(ElementAttributesExtend.R_ADJ_MECH_SUPPLY_ZONEZ, result.eval(),
                Source.CALCUL_RESULT);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "r_adj_mech_supply_zonez", result, ventilation_zone);
        }
        return result;
    }

    /**
     * Keeps each dry, residential space with a required supply flow above zero, so the per-space
     * checks and the zone-wide sums cover the same spaces.
     */
    private static List<Space> getApplicableSpaces(VentilationZone ventilation_zone) {
        List<Space> applicableSpaces = new ArrayList<Space>();

        for (EnergeticSector energeticSector : ventilation_zone.getEnergeticSectors()) {
            for (Space space : energeticSector.getSpaces()) {
                if (space.getService().isPERDrySpace() && !SpaceServices.isEspaceNonResidentiel(space)
                        && FormulaV_req_supply_rmr_mzonez.getTree(space).eval() > 0) {
                    applicableSpaces.add(space);
                }
            }
        }
        return applicableSpaces;
    }
}
