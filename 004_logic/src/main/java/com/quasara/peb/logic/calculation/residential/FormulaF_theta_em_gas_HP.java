/*
 * Builds the emission temperature correction factor for a gas heat pump from the generator's
 * temperature range alone, with no emission-mode check. Its form is 1 + 0.01 × (reference − design
 * supply temperature), with reference 35 for low or unknown ranges and 55 for medium. The
 * low-and-medium range gives 1.0, and any other range yields null.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaF_theta_em_gas_HP {

    private static Class FORMULA_CLASS = FormulaF_theta_em_gas_HP.class;
    protected static Logger log        = LogManager.getLogger(FormulaF_theta_em_gas_HP.class);

    public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation, IGenerator heatProductionSystem) {
        ASTNode f_theta_em_gas_HP = null;

        /*
         * Switch on temperature range
         */
        ElementAttributesExtend TEMPERATURE_RANGE = heatProductionSystem.getAttribute(ElementAttributesExtend.TEMPERATURE_RANGE,
                ElementAttributesExtend.class);
        switch (TEMPERATURE_RANGE) {
        case TEMPERATURE_RANGE_UNKNOW:
        case TEMPERATURE_RANGE_LOW:
            // No cap is applied to the supply temperature here. At 45 the result is 1 + 0.01 × (35
            // − 45) = 0.9.
            f_theta_em_gas_HP = new ASTSum(1, new ASTMul(0.01, new ASTSub(35, FormulaThetaSupplyDesign.getTree(parentInstallation, heatProductionSystem))));
            break;
        case TEMPERATURE_RANGE_MEDIUM:
            // At 45 the result is 1 + 0.01 × (55 − 45) = 1.1.
            f_theta_em_gas_HP = new ASTSum(1, new ASTMul(0.01, new ASTSub(55, FormulaThetaSupplyDesign.getTree(parentInstallation, heatProductionSystem))));
            break;
        case TEMPERATURE_RANGE_LOW_AND_MEDIUM:
            f_theta_em_gas_HP = new ASTNumber(1.0);
            break;
        default:
            break;
        }
        // Null for a range outside the three cases handled, so callers must check.
        return f_theta_em_gas_HP;
    }

}
