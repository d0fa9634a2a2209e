/*
 * Builds a ventilation zone's heating preheat factor and caches it per zone in
 * FormulaResultHolder. A fixed 0.32 is used when either BNC requirement flag is set in the
 * calculation context and the zone has no heat exchanger above 0.8. Otherwise it combines the flow
 * locations of recuperating, double-type ventilation systems in the same way as the cooling
 * counterpart. Here the heat recovery efficiency applies only to preheated air, with no bypass
 * adjustment. Computed results are traced and stored before they are returned.
 */
package com.quasara.peb.logic.calculation.residential;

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
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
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

public class Formular_preh_heat_zonez {
    private static Class FORMULA_CLASS = Formular_preh_heat_zonez.class;
    protected static Logger log = LogManager.getLogger(Formular_preh_heat_zonez.class);

    public static ASTNode getTree(VentilationZone ventilationZone) {
        Double val = null;
        // A cache hit returns the stored value as a number node, so callers get a constant rather
        // than the original tree.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilationZone)) != null) {
            return new ASTNumber(val);
        }

        List<ASTNode> sum1 = new ArrayList<ASTNode>();
        List<ASTNode> sum2 = new ArrayList<ASTNode>();
        List<ASTNode> sum_vin = new ArrayList<ASTNode>();
        List<ASTNode> sum_vout = new ArrayList<ASTNode>();

        ASTNode r_preh_heat_zonez;
        // Both context flags are unboxed Booleans read from the singleton context; because &&
        // short-circuits, the exchanger check with threshold 0.8 runs only when one of the flags
        // is true.
        if (((CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BNC_EXIGNECE)) ||
                (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BNC_EXIGNECE_LEVEL_X))) &&
                (!SystemClassifier.hasOneHeatExchangerBiggerThan(ventilationZone, 0.8))) {
            // The fixed factor replaces the flow-weighted computation entirely; no flow or
            // efficiency trees are built.
            r_preh_heat_zonez = new ASTNumber(0.32);
        } else {
            for (VentilationSystem ventilationSystem : ventilationZone.getVentilationSystems()) {
                AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilationSystem);

                if (ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION) &&
                        ventilationSystem.getAttribute(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION, Boolean.class)) {
                    // This check runs once per recuperating system, before its flow locations are
                    // visited.
                    ventilationSystem.getService().validateHasAtLeastOneRecuperator(ventilationSystem);

                    for (FlowLocation flowLocation : ventilationSystem.getVisibleResidentialFlowLocations()) {
                        ElementAttributes ventilationType =
                                ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

                        // The ventilation type is read for each flow location but comes from the
                        // system, so it is the same for every location of one system.
                        if (SystemServices.isDouble(ventilationType) &&
                                (flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class) ||
                                        flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class))) {

                            ASTNode Vin_p;
                            // A missing mechanical direction contributes 0.0 flow, which zeroes
                            // min(Vin, Vout) and so cancels recovery for that location.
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

                            ASTNode eheat_hr_p;
                            // Unlike the cooling factor, a bypass does not reduce the efficiency
                            // here; only the preheated flag matters.
                            if (flowLocation.getAttribute(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, Boolean.class)) {
                                eheat_hr_p = Formulaeheat_hr_p.getTree(flowLocation, ventilationZone);
                            } else {
                                eheat_hr_p = new ASTNumber(0.0);
                            }

                            // E.g. with Vin = 100, Vout = 80 and e = 0.75, this term is 100 −
                            // 0.75·80 = 40.
                            sum1.add(new ASTSub(Vin_p, new ASTMul(eheat_hr_p, new ASTMin(Vin_p, Vout_p))));
                            // Here the term is 80 − 100 = −20, so the max(0, …) in the dividend
                            // drops the extract surplus.
                            sum2.add(new ASTSub(Vout_p, Vin_p));

                            sum_vin.add(Vin_p);
                            sum_vout.add(Vout_p);
                        }
                    }
                }
            }
            // Returns 1.0 directly, so this value is neither traced nor stored in the cache, and
            // it is recomputed on each call.
            if (sum1.size() == 0) {
                return new ASTNumber(1.0);
            }

            ASTNode dividend = new ASTSum(new ASTSummation(sum1), new ASTMax(0.0, new ASTSummation(sum2)));
            ASTNode divisor = new ASTMax(new ASTSummation(sum_vin), new ASTSummation(sum_vout));
            // With the example the factor is (40 + max(0, −20)) / max(100, 80) = 40 / 100 = 0.4.
            r_preh_heat_zonez = new ASTDiv(dividend, divisor);
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "r_preh_heat_zonez", r_preh_heat_zonez, ventilationZone);
        }

        // Both branches store their node here, so the next call for this zone takes the early
        // return.
        FormulaResultHolder.setResult(FORMULA_CLASS, r_preh_heat_zonez, ventilationZone);
        return r_preh_heat_zonez;
    }
}
