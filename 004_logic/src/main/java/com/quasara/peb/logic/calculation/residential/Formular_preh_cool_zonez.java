/*
 * Builds a zone's cooling preheat factor as an expression tree over the zone's ventilation systems
 * that have visible, enabled heat recuperation. Each visible residential flow location of such a
 * system that has a double ventilation type and mechanical supply or extraction adds an entry to
 * four parallel lists. The lists are combined as (Σ(Vin − e·min(Vin, Vout)) + max(0, Σ(Vout −
 * Vin))) / max(ΣVin, ΣVout). Unlike the heating counterpart it has no result cache, so each call
 * rebuilds the tree.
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
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formular_preh_cool_zonez {
    private static Class FORMULA_CLASS = Formular_preh_cool_zonez.class;
    protected static Logger log = LogManager.getLogger(Formular_preh_cool_zonez.class);

    public static ASTNode getTree(VentilationZone ventilationZone) {
        // The four lists grow in step, one entry each per qualifying flow location, so an empty
        // sum1 means no location qualified.
        List<ASTNode> sum1 = new ArrayList<ASTNode>();
        List<ASTNode> sum2 = new ArrayList<ASTNode>();
        List<ASTNode> sum_vin = new ArrayList<ASTNode>();
        List<ASTNode> sum_vout = new ArrayList<ASTNode>();

        for (VentilationSystem ventilationSystem : ventilationZone.getVentilationSystems()) {
            AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilationSystem);

            // Visibility is checked first, and && short-circuits, so the Boolean attribute is
            // unboxed only when it is visible.
            if (ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION) &&
                    ventilationSystem.getAttribute(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION, Boolean.class)) {

                for (FlowLocation flowLocation : ventilationSystem.getVisibleResidentialFlowLocations()) {
                    // This check runs once per flow location, before any flow or efficiency tree
                    // is built for that location.
                    ventilationSystem.getService().validateHasAtLeastOneRecuperator(ventilationSystem);

                    ElementAttributes ventilationType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

                    if (SystemServices.isDouble(ventilationType) &&
                            (flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class) ||
                                    flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class))) {

                        ASTNode Vin_p;
                        // A direction without a mechanical fan contributes 0.0, which makes
                        // min(Vin, Vout) zero and cancels recovery for that location.
                        if (flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class)) {
                            Vin_p = FormulaVin_p.getTree(flowLocation, ventilationZone);
                        } else {
                            Vin_p = new ASTNumber(0.0);
                        }

                        ASTNode Vout_p;
                        if (flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class)) {
                            Vout_p = FormulaVout_p.getTree(flowLocation, ventilationZone);
                        } else {
                            Vout_p = new ASTNumber(0.0);
                        }

                        ASTNode ecool_hr_p;
                        // Recovery efficiency counts only for preheated air; without a bypass, the
                        // full heat recovery efficiency from Formulaeheat_hr_p applies.
                        if (flowLocation.getAttribute(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, Boolean.class)) {
                            if (flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_A_BYPASS, Boolean.class)) {
                                if (flowLocation.getAttribute(ElementAttributes.VENTILATOR_TRAVERSEE_TOTALEMENT_EXCLUE, Boolean.class)) {
                                    // When VENTILATOR_TRAVERSEE_TOTALEMENT_EXCLUE is true,
                                    // recovery counts as 0.0 for this location.
                                    ecool_hr_p = new ASTNumber(0.0);
                                } else {
                                    // bypass not fully excluded: half of the heat recovery efficiency applies
                                    ecool_hr_p = new ASTMul(new ASTNumber(0.5), Formulaeheat_hr_p.getTree(flowLocation, ventilationZone));
                                }
                            } else {
                                ecool_hr_p = Formulaeheat_hr_p.getTree(flowLocation, ventilationZone);
                            }
                        } else {
                            ecool_hr_p = new ASTNumber(0.0);
                        }

                        // Gives the supply flow left after recovery; e.g. Vin = 100, Vout = 120, e
                        // = 0.8 gives 100 − 0.8·100 = 20.
                        sum1.add(new ASTSub(Vin_p, new ASTMul(ecool_hr_p, new ASTMin(Vin_p, Vout_p))));
                        // Gives the extract surplus per location; only the positive part of the
                        // total enters the dividend, e.g. 120 − 100 = 20.
                        sum2.add(new ASTSub(Vout_p, Vin_p));

                        sum_vin.add(Vin_p);
                        sum_vout.add(Vout_p);
                    }
                }
            }
        }

        // When no location qualifies, a factor of 1.0 is returned without tracing.
        if (sum1.size() == 0) {
            return new ASTNumber(1.0);
        }

        // With the example values the dividend is 20 + max(0, 20) = 40, and the division by
        // max(100, 120) = 120 gives about 0.333.
        ASTNode dividend = new ASTSum(new ASTSummation(sum1), new ASTMax(0.0, new ASTSummation(sum2)));
        // The divisor uses whichever total flow is larger, so it is zero only when every
        // qualifying location's flows evaluate to zero.
        ASTNode divisor = new ASTMax(new ASTSummation(sum_vin), new ASTSummation(sum_vout));
        ASTNode r_preh_cool_zonez = new ASTDiv(dividend, divisor);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "r_preh_cool_zonez(" + ventilationZone + ")", r_preh_cool_zonez, ventilationZone);
        }

        return r_preh_cool_zonez;
    }
}
