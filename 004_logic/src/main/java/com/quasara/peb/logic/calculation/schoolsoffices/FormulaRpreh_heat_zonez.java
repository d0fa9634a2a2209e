/*
 * Builds, for one ventilation zone, the expression tree of the share of supply air that still
 * needs heating once preheating by heat recovery is counted, and caches the result per zone in
 * FormulaResultHolder. When the two CalculationContext flags allow it, the zone's ventilation
 * systems are walked down to their flow locations, and per-location supply, extract and
 * preheat-efficiency trees are gathered into four parallel lists. Those lists are then folded into
 * one ratio. Otherwise a fixed 0.36 is used. The result is traced when debugging is on and stored
 * for later calls.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulaeheat_hr_p;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaRpreh_heat_zonez {
    private static Class FORMULA_CLASS = FormulaRpreh_heat_zonez.class;
    protected static Logger log = LogManager.getLogger(FormulaRpreh_heat_zonez.class);

    public static ASTNode getTree(VentilationZone ventilationZone) {
        Double val;
        // A cache hit returns a flat number rather than the full tree, so a cached call neither
        // traces nor rebuilds its sub-formulas.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilationZone)) != null) {
            return new ASTNumber(val);
        }
        final ASTNode r_preh_heat_zonez;
        final List<ASTNode> sum1 = new ArrayList<>();
        final List<ASTNode> sum2 = new ArrayList<>();
        final List<ASTNode> sum_vin = new ArrayList<>();
        final List<ASTNode> sum_vout = new ArrayList<>();
        // Java's precedence reads this as (neither flag set) OR (some heat exchanger above 0.75),
        // so one large exchanger is enough to compute the ratio even when a flag is set.
        if (!CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BNC_EXIGNECE) &&
                !CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BNC_EXIGNECE_LEVEL_X) ||
                SystemClassifier.hasOneHeatExchangerBiggerThan(ventilationZone, 0.75)
        ) {
            for (VentilationSystem ventilationSystem : ventilationZone.getVentilationSystems()) {
                // The recuperation flag is only read when the system's attribute dependency marks
                // it visible; systems where it is hidden add nothing.
                final AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilationSystem, new EditorContext[]{});
                if (ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
                    if (ventilationSystem.getAttribute(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION, Boolean.class)) {
                        // Runs before any flow location of a recuperating system is read, so that
                        // check applies to each system that reaches the loop below.
                        ventilationSystem.getService(new ServiceOptions[]{}).validateHasAtLeastOneRecuperator(ventilationSystem);
                        for (FlowLocation flowLocation : ventilationSystem.getVisibleNonResidentialFlowLocations()) {
                            ElementAttributes ventilationType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
                            // Only double-flow systems count, and only at locations with
                            // mechanical supply or extraction; a location with neither adds no
                            // entry, so all four lists always grow together.
                            if (SystemServices.isDouble(ventilationType) && (flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class) ||
                                    flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class))) {
                                final ASTNode Vin_p, Vout_p, eheat_hr_p;
                                // The residential or the local variant of the flow formula is
                                // chosen from the location itself; a missing direction counts as a
                                // zero flow.
                                if (flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class)) {
                                    if (flowLocation.isResidential()) {
                                        Vin_p = com.quasara.peb.logic.calculation.residential.FormulaVin_p.getTree(flowLocation, ventilationZone);
                                    } else {
                                        Vin_p = FormulaVin_p.getTree(flowLocation, ventilationZone);
                                    }
                                } else {
                                    Vin_p = new ASTNumber(0.0);
                                }
                                if (flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class)) {
                                    if (flowLocation.isResidential()) {
                                        Vout_p = com.quasara.peb.logic.calculation.residential.FormulaVout_p.getTree(flowLocation, ventilationZone);
                                    } else {
                                        Vout_p = FormulaVout_p.getTree(flowLocation, ventilationZone);
                                    }
                                } else {
                                    Vout_p = new ASTNumber(0.0);
                                }
                                // Without preheating the efficiency is 0, so that location's first
                                // term is just its full supply flow.
                                if (flowLocation.getAttribute(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, Boolean.class)) {
                                    eheat_hr_p = Formulaeheat_hr_p.getTree(flowLocation, ventilationZone);
                                } else {
                                    eheat_hr_p = new ASTNumber(0.0);
                                }

                                // Per location this is Vin − eheat·min(Vin, Vout): recovery can
                                // only preheat as much air as is extracted. With Vin=100, Vout=80
                                // and eheat=0.5 it gives 100 − 40 = 60.
                                sum1.add(
                                        new ASTSub(
                                                Vin_p,
                                                new ASTMul(
                                                        eheat_hr_p,
                                                        new ASTMin(
                                                                Vin_p,
                                                                Vout_p
                                                        )
                                                )
                                        )
                                );
                                // Extract surplus per location. It is summed over the zone and
                                // clamped at zero only when the ratio is built, so a surplus at
                                // one location can offset a deficit at another.
                                sum2.add(
                                        new ASTSub(
                                                Vout_p,
                                                Vin_p
                                        )
                                );
                                sum_vin.add(Vin_p);
                                sum_vout.add(Vout_p);
                            }
                        }
                    }
                }
            }
            // An empty list means no location qualified. Returning 1.0 here also avoids a divisor
            // built from two empty summations.
            if (sum1.size() == 0) {
                r_preh_heat_zonez = new ASTNumber(1.0);
            } else {
                // Dividend = Σ(Vin − eheat·min) + max(0, Σ(Vout − Vin)). For one location with
                // Vin=100, Vout=80 and eheat=0.5 this is 60 + max(0, −20) = 60.
                ASTNode dividend = new ASTSum(
                        new ASTSummation(
                                sum1
                        ),
                        new ASTMax(
                                0.0,
                                new ASTSummation(
                                        sum2
                                )
                        )
                );
                // The divisor is the larger of total supply and total extract. In the example this
                // is max(100, 80) = 100, so the ratio is 0.6. Without preheating and with Vin ≥
                // Vout, the ratio is 1.0.
                ASTNode divisor = new ASTMax(
                        new ASTSummation(
                                sum_vin
                        ),
                        new ASTSummation(
                                sum_vout
                        )
                );
                r_preh_heat_zonez = new ASTDiv(dividend, divisor);
            }
        } else {
            // Used when a flag is set and no heat exchanger exceeds 0.75; no system or flow data
            // is read on this path.
            r_preh_heat_zonez = new ASTNumber(0.36);
        }
        // Tracing happens only on a cache miss, because a hit has already returned.
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Rpreh_heat_zonez", r_preh_heat_zonez, ventilationZone);
        }
        // This stores the tree, whose value later calls for the same zone get back as a plain
        // number.
        FormulaResultHolder.setResult(FORMULA_CLASS, r_preh_heat_zonez, ventilationZone);
        return r_preh_heat_zonez;
    }
}
