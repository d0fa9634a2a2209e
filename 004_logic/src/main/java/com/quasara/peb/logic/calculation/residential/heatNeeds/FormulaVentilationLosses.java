/*
 * Builds and caches, per functional zone, the ventilation loss tree from the fixed temperatures,
 * the unit volume from FormulaVolume and a heat recovery sum. getSumEtha_wtw_H_i walks every
 * ventilation zone, system and visible flow location of the zone. It adds an evaluated
 * FormulaN_test value for each location that passes all the system and location checks. That sum
 * reduces the loss through the factor (1 - sum); with no qualifying location the sum stays 0 and
 * the factor is 1.
 */
package com.quasara.peb.logic.calculation.residential.heatNeeds;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTExp;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaN_test;
import com.quasara.peb.logic.calculation.residential.FormulaVolume;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.List;

public class FormulaVentilationLosses {

    private static final Class<FormulaVentilationLosses> FORMULA_CLASS = FormulaVentilationLosses.class;

    public static ASTNode getTree(FunctionalZone functionalZone)
    {	
        // Check for pre-calculated result
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null)
        {		
            return new ASTNumber(val);
        }
        
        ASTNode theta_e_Pheat = FormulaTheta_e_Pheat.getTree();
        
        ASTNode theta_i_H_Pheat = FormulaTheta_i_H_Pheat.getTree();
        
        ASTNode protectedVolumeOfTheUnit = FormulaVolume.getTree(functionalZone);

        // Seed of the sum; it is passed into the walk and returned unchanged when no flow location
        // qualifies.
        ASTNode sumEtha_wtw_H_i = new ASTNumber(0.0);

        sumEtha_wtw_H_i = getSumEtha_wtw_H_i(functionalZone, sumEtha_wtw_H_i);

        // Evaluates to 27 * 0.34 * (1 - sum) * V * (0.2 + 0.5 * e^(-V/500)) / 1000, with the
        // volume node used in two places. For V 500 and sum 0.8, e^-1 is about 0.3679, so the last
        // factor is 0.3839, and 27 * 0.34 * 0.2 * 500 * 0.3839 / 1000 is about 0.3524. As V grows,
        // the exponential term fades and that factor approaches 0.2.
        ASTNode result = new ASTDiv(
                new ASTMultiplication(
                        new ASTSub(
                                theta_i_H_Pheat,
                                theta_e_Pheat),
                        new ASTNumber(0.34),
                        new ASTSub(
                                1,
                                sumEtha_wtw_H_i),
                        protectedVolumeOfTheUnit,
                        new ASTSummation(
                                new ASTNumber(0.2),
                                new ASTMul(
                                        0.5,
                                        new ASTExp(
                                                new ASTMul(
                                                        -1,
                                                        new ASTDiv(
                                                                protectedVolumeOfTheUnit,
                                                                500)
                                                )
                                        )
                                )
                        )),
                1000);

        if (FormulaTracer.isDebugEnabled()){
        	FormulaTracer.trace(FORMULA_CLASS, "VentilationLosses", result, functionalZone);
        }
        
        // Cache result
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);

        return result;
    }

    /**
     * Walks zones, systems and flow locations in list order and returns the seed wrapped in one
     * more ASTSum per qualifying location. A location counts only when its system passes the type
     * and recuperation checks and the location itself passes its flag and heat exchanger checks.
     */
    private static ASTNode getSumEtha_wtw_H_i(FunctionalZone functionalZone, ASTNode sumEtha_w_t_w_H_i) {
        List<VentilationZone> ventilationZones = functionalZone.getVentilationZones();
        // i is 1-based; the zone at list position i is ventilationZones.get(i - 1).
        for (int i = 1; i <= ventilationZones.size(); i++) {
            VentilationZone ventilationZone = ventilationZones.get(i - 1);
            for (VentilationSystem ventilationSystem : ventilationZone.getVentilationSystems()) {
                ElementAttributes ventilationType = ventilationSystem.getAttribute(
                        ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
                // Systems whose type SystemServices.isDouble rejects are skipped together with all
                // their flow locations.
                if (SystemServices.isDouble(ventilationType)) {
                    AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency
                            .attributeDependencyFactory(ventilationSystem);
                    // Recuperation must be visible under the system's attribute dependencies and
                    // also set to true. A null attribute counts as false, and a hidden attribute
                    // is ignored even if it is stored as true.
                    if (ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION) && Boolean.TRUE.equals(ventilationSystem.getAttribute(
                            ElementAttributesExtend.HAS_VENTILATION_RECUPERATION, Boolean.class))) {
                        // We finally want a heat exchanger available at some ventilation system
                        ventilationSystem.getService().validateHasAtLeastOneRecuperator(ventilationSystem);

                        // The filter accepts every producer, so every flow location the system
                        // reports as visible is examined.
                        for (FlowLocation flowLocation : ventilationSystem.getVisibleFlowLocations(producer -> true)) {
                            // All three ventilator flags must be exactly TRUE; a null or false on
                            // any one of them excludes the location.
                            if (Boolean.TRUE.equals(flowLocation.getAttribute(
                                    ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class)) &&
                                    Boolean.TRUE.equals(flowLocation.getAttribute(
                                            ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class))  &&
                                    Boolean.TRUE.equals(flowLocation.getAttribute(
                                            ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, Boolean.class))) {

                                HeatExchanger heatExchanger = flowLocation.getHeatExchanger();
                                // A qualifying location without a heat exchanger contributes
                                // nothing and does not fail.
                                if (heatExchanger != null) {
                                    // FormulaN_test is evaluated here, so only its number enters
                                    // the tree, not its subtree; a null result adds nothing.
                                    Double N_test_Vi = FormulaN_test.getTree(flowLocation, ventilationZone).eval();
                                    if (N_test_Vi != null) {
                                        // Values 0.5 and 0.3 from two locations give Sum(Sum(0.0,
                                        // 0.5), 0.3), which evaluates to 0.8.
                                        sumEtha_w_t_w_H_i = new ASTSum(sumEtha_w_t_w_H_i, N_test_Vi.doubleValue());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return sumEtha_w_t_w_H_i;
    }

}
