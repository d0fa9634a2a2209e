/*
 * Gives the generator power of a cold production system. getTree hands the system to
 * FormulaVersionHelper, which invokes one of the methods annotated with @CalculationVersion. V1
 * reads GENERATOR_POWER directly. V2 and V4 compute geo-cooling from the well flow and fall back
 * to GENERATOR_POWER for other systems. V4 also takes the mixed production system's nominal
 * thermal capacity for external cold systems.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

/**
 * Datasheet P_{gen,cool} formula implementation
 */
public class FormulaP_gen_cool {

    private static Class FORMULA_CLASS = FormulaP_gen_cool.class;

    public static ASTNode getTree(ColdProductionSystem coldProductionSystem) {
        // The chosen version method receives the same system; which one runs depends on the
        // helper's version selection, not on this class.
        return FormulaVersionHelper.invoke(FORMULA_CLASS, coldProductionSystem);
    }


    /**
     * input : ColdProductionSystem système de production froid
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(ColdProductionSystem coldProductionSystem) {
        return new ASTNumber(coldProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER));
    }


    /*******************************************************************************************************************
     * V2
     ******************************************************************************************************************/

    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2(ColdProductionSystem coldProductionSystem) {

        // Only the open-well geo-cooling generator type is computed from PHI_WELL; every other
        // type reads GENERATOR_POWER.
        ElementAttributes genType = (ElementAttributes) coldProductionSystem.getAttribute(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);


        ASTNode genPower;

        if (genType == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING) {
            // *** GEOCOOLING AVEC PUITS OUVERT ***
            genPower = new ASTMul(4187, new ASTMul(6, coldProductionSystem.getAttribute(ElementAttributes.PHI_WELL)));
        } else {
            // *** TOUTES LES AUTRES ***
            genPower = new ASTNumber((Double) coldProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class));
        }

        return genPower;
    }


    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(ColdProductionSystem coldProductionSystem) {

        ASTNode genPower;

        // The external check comes first, so the mixed production system's producer service is
        // consulted only for systems that are not external.
        if (coldProductionSystem.isExternalColdSystem()) {
            // *** AGR ***
            genPower = new ASTNumber((Double) coldProductionSystem.getMixedProductionSystem().getAttribute(ElementAttributesExtend.NOMINAL_THERMICAL_CAPACITY, Double.class));
        } else if (coldProductionSystem.getMixedProductionSystem().getProducerService(ServiceOptions.SOURCE_CALCULATION).isGeoCooling()) {
            // *** GEOCOOLING AVEC PUITS OUVERT ***
            genPower = getGeoCoolingPgen(coldProductionSystem.getAttribute(ElementAttributes.PHI_WELL));
        } else {
            // *** TOUTES LES AUTRES ***
            genPower = new ASTNumber((Double) coldProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class));
        }

        return genPower;
    }

    /**
     * Shared with FormulaP_gen_cool_k, this builds 4187 * 6 * well_flow as a tree; a flow of 0.002
     * evaluates to 50.244.
     */
    public static ASTNode getGeoCoolingPgen(Double well_flow) {

        return new ASTMul(4187, new ASTMul(6, well_flow));

    }
}
