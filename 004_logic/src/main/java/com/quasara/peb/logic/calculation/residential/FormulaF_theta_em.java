/*
 * Builds the emission temperature correction factor for a heat generator as an expression tree,
 * based on its emission heat mode. The air modes give 1.0. For water, the temperature range
 * decides between 1.0 and a linear term in the design supply temperature from
 * `FormulaThetaSupplyDesign`, with a slope of 0.02. Any other mode or range yields null, so
 * callers must handle a null node.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaF_theta_em {

    private static Class FORMULA_CLASS = FormulaF_theta_em.class;
    protected static Logger log        = LogManager.getLogger(FormulaF_theta_em.class);

    public static ASTNode getTree(ET_HeatProductionSystem heatPump) {
        // The parent installation is passed as null through to `FormulaThetaSupplyDesign`.
        return getTree(null, heatPump);
    }

    public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation, IGenerator heatProductionSystem) {
        ASTNode f_theta_em = null;

        ElementAttributes fluidCalop = heatProductionSystem.getAttribute(ElementAttributes.EMISSION_HEAT_MODE,
                ElementAttributes.class);

        switch (fluidCalop) {
        case INTERIEUR_AIR:
        case AIR_VENTILATION:
        case AIR_VENTILATION_AIR_RECYCLED:
            f_theta_em = new ASTNumber(1.0);
            break;
        case WATER:
            /*
             * On fluid water: switch on temperature range
             */
            ElementAttributesExtend TEMPERATURE_RANGE = heatProductionSystem.getAttribute(ElementAttributesExtend.TEMPERATURE_RANGE,
                    ElementAttributesExtend.class);
            switch (TEMPERATURE_RANGE) {
            case TEMPERATURE_RANGE_LOW_AND_MEDIUM:
                f_theta_em = new ASTNumber(1.0);
                break;
            case TEMPERATURE_RANGE_UNKNOW:
            case TEMPERATURE_RANGE_LOW:
                // Supply design temperature is capped at 60. At 45 the result is 1 + 0.02 × (35 −
                // 45) = 0.8. At 70 the cap gives 1 + 0.02 × (35 − 60) = 0.5.
                f_theta_em = new ASTSum(1, new ASTMul(0.02, new ASTSub(35, new ASTMin(60.0, FormulaThetaSupplyDesign.getTree(parentInstallation, heatProductionSystem)))));
                break;
            case TEMPERATURE_RANGE_MEDIUM:
                // This range has no cap. At 45 the result is 1 + 0.02 × (55 − 45) = 1.2.
                f_theta_em = new ASTSum(1, new ASTMul(0.02, new ASTSub(55, FormulaThetaSupplyDesign.getTree(parentInstallation, heatProductionSystem))));
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
        // Null when the mode or the water temperature range is not listed above.
        return f_theta_em;
    }
}
