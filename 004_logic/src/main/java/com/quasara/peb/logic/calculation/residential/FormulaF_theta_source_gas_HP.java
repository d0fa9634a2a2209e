/*
 * Computes the gas-heat-pump variant of the source temperature correction factor. It uses the same
 * source cases, design temperature table and test temperatures as `FormulaF_theta_source`, but
 * with a slope of 0.015. Ground and water sources give 1 + 0.015 × (design − test), outside air
 * gives 1.0, and other sources give null.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.IGenerator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaF_theta_source_gas_HP {

    private static Class FORMULA_CLASS = FormulaF_theta_source_gas_HP.class;
    protected static Logger log        = LogManager.getLogger(FormulaF_theta_source_gas_HP.class);

    public static ASTNode getTree(IGenerator heatProductionSystem) {
        ASTNode f_theta_source = null;
        ElementAttributes source = heatProductionSystem.getAttribute(ElementAttributes.SOURCE_CHALLEUR,
                ElementAttributes.class);
        switch (source) {

        case SOL:
        case SOL_DIRECT_EVAPORATION:
        case WATER_UNDERGROUND:
        case WATER_SURFACE:
        case HEAT_PUMP_WATER_LOOP:
        case RIOTHERMIE:
            // The design temperature depends only on the heat source. The test temperature depends
            // only on the separate test-medium attribute.
            ASTNode Theta_source_design = new ASTNumber(getTheta_source_design(heatProductionSystem));
            ASTNode Theta_source_test = getTheta_source_test(heatProductionSystem);

            // For surface water with water test, the result is 1 + 0.015 × (2 − 10) = 0.88. For a
            // water loop with brine test, it is 1 + 0.015 × (10 − 0) = 1.15.
            f_theta_source = new ASTSum(1, new ASTMul(0.015, new ASTSub(Theta_source_design, Theta_source_test)));
            break;
        case AIR_NEW_EXTERIEUR:
            f_theta_source = new ASTNumber(1.0);
            break;
        default:
            break;
        }
        return f_theta_source;
    }

    /**
     * Design source temperature for the heat source.
     */
    private static int getTheta_source_design(IGenerator heatProductionSystem) {
        // Starts at 0, so any source missing from the table is treated like ground.
        int Theta_source_design = 0;
        ElementAttributes source = heatProductionSystem.getAttribute(ElementAttributes.SOURCE_CHALLEUR,
                ElementAttributes.class);
        switch (source) {

        case SOL:
        case SOL_DIRECT_EVAPORATION:
            Theta_source_design = 0;
            break;
        case WATER_SURFACE:
        case RIOTHERMIE:
            Theta_source_design = 2;
            break;
        case WATER_UNDERGROUND:
        case HEAT_PUMP_WATER_LOOP:
            Theta_source_design = 10;
            break;
        default:
            break;
        }
        return Theta_source_design;
    }

    /**
     * Test source temperature for the heat source.
     */
    private static ASTNode getTheta_source_test(IGenerator heatProductionSystem) {
        // Returns 10 for water or unknown test media and 0 for brine. Any other medium leaves
        // null, which `getTree` then places in its subtraction.
        ASTNode Theta_source_test = null;
        ElementAttributesExtend source = heatProductionSystem.getAttribute(ElementAttributesExtend.SOURCE_CHALEUR_TEST,
                ElementAttributesExtend.class);
        switch (source) {
        case SOURCE_CHALEUR_TEST_WATER:
        case SOURCE_CHALEUR_TEST_UNKNOW:
            Theta_source_test = new ASTNumber(10);
            break;
        case SOURCE_CHALEUR_TEST_SAUMURE:
            Theta_source_test = new ASTNumber(0);
            break;
        default:
            break;
        }
        return Theta_source_test;
    }

}
