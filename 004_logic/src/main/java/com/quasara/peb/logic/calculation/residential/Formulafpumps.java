/*
 * Builds the pump factor fpumps of a heat pump generator as an expression tree. A generator
 * without a pump carrying heat to the evaporator gets 1.0, and unknown pump power gets a fixed
 * default. Otherwise the result is 1 / (1 + Ppumps × factor), where factor is SCOP_on / P_nom for
 * eco-design units and 1 / P_HP for the rest. The typed overloads cast to IGenerator and delegate
 * to the main overload. Nothing is cached here; the result is only traced.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.HeatPumpService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Pump factor for a heat pump generator
 *
 */
public class Formulafpumps {

    /**
     * Key used only for debug traces.
     */
    private static Class FORMULA_CLASS = Formulafpumps.class;
    protected static Logger log = LogManager.getLogger(Formulafpumps.class);

    /**
     * Fpumps
     * @param heatPump
     * @return
     */
    public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation, HeatProductionSystem heatPump) {
        return getTree(parentInstallation, (IGenerator)heatPump);
    }

    public static ASTNode getTree(ET_HeatProductionSystem heatPump) {
        // No parent installation is passed, so FormulaSCOPon receives null on the eco-design path.
        return getTree(null, (IGenerator)heatPump);
    }

    public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation, ET_HeatProductionSystem heatPump) {
        return getTree(parentInstallation, (IGenerator)heatPump);
    }


    /**
     * Fpumps formula
     * @param parentInstallation
     * @param heatPump
     */
    public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation, IGenerator heatPump) {
        ASTNode result = null;
        // The service wraps the generator to answer whether a pump feeding the evaporator is
        // present.
        HeatPumpService hpService = new HeatPumpService(heatPump);
        // Note the generator must be a pompe à chaleur with a pump to apply this formula
        if (hpService.isPumpForHeatTowardsEvaporatorPresent()) {
            // if the pumping power is unknown, the default value 1 / 1.2 is used.
            // If the value is known, it is used in the formula below
            ASTNode Ppumps = null;
            boolean pumpPowerKnown = (boolean) heatPump.getAttribute(ElementAttributes.PUMPING_SYSTEM_POWER_KNOWN, Boolean.class);
            if (pumpPowerKnown) {
                Ppumps = new ASTNumber(heatPump.getAttribute(ElementAttributes.PUMPING_SYSTEM_POWER));
                ASTNode factor = null;
                // eco-design
                if(heatPump
                    .getEcoDesignService(ServiceOptions.SOURCE_CALCULATION)
                    .isHeatingUnderEcoDesignRegulation())
                {
                    // For eco-design units, factor = SCOP_on / P_nom. For example, SCOP_on 4 and
                    // P_nom 8 give 0.5, and with Ppumps 0.2 the result is 1 / 1.1 ≈ 0.909.
                    ASTNode SCOP_on = FormulaSCOPon.getTree(parentInstallation, heatPump); // Pour les PAC eco-design heat on prend le SCOP_on
                    ASTNode P_nom = new ASTNumber(heatPump.getAttribute(ElementAttributes.GENERATOR_POWER));
                    factor = new ASTDiv(SCOP_on, P_nom);
                }
                else
                {
                    ASTNode P_HP = new ASTNumber(heatPump.getAttribute(ElementAttributes.PUMPING_SYSTEM_POWER_PHP));
                    // For other units, factor = 1 / P_HP. For example, Ppumps 0.1 and P_HP 5 give
                    // 0.02, and the result is 1 / 1.02 ≈ 0.980.
                    factor = new ASTDiv(1D, P_HP);
                }

                result = new ASTDiv(new ASTNumber(1.), new ASTSum(new ASTNumber(1.), new ASTMul(Ppumps, factor)));
            }
            else {
                // This equals the formula above with Ppumps × factor = 0.2, since 1 / (1 + 0.2) =
                // 0.8333….
                result =  new ASTNumber(0.8333333333333334);
            }
        }
        else {
            // No pump, no report
            result = new ASTNumber(1.0);
        }
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "fpumps", result, heatPump);
        }
        return result;
    }

}
