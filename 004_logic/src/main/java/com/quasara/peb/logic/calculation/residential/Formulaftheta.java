/*
 * Computes a supply and return temperature correction factor for a heat generator as a constant
 * expression node, choosing the formula by the generator's emission heat mode. The three typed
 * overloads cast their generator to IGenerator and delegate to the general method. Water emission
 * uses the design supply temperature from FormulaThetaSupplyDesign, direct condensation uses the
 * test and saturation temperature attributes, and any other mode gives 1.0. The result is traced
 * when formula debugging is on and, unlike the sibling formulas, is not cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulaftheta {

    private static Class FORMULA_CLASS = Formulaftheta.class;
    protected static Logger log = LogManager.getLogger(Formulaftheta.class);


    public static ASTNode getTree(final ISystemContainer<HeatProductionSystem> parentInstallation, final HeatProductionSystem heatPump){
        return getTree(parentInstallation, (IGenerator) heatPump);
    }

    public static ASTNode getTree(final ET_HeatProductionSystem heatPump){
        // No parent installation is available here, so null is handed on as the container to the
        // general method.
        return getTree(null, (IGenerator) heatPump);
    }

    public static ASTNode getTree(final ISystemContainer<HeatProductionSystem> parentInstallation, final ET_HeatProductionSystem heatPump){
        return getTree(parentInstallation, (IGenerator) heatPump);
    }

    /**
     * "Correction factors for supply and return temperature"
     */
    public static ASTNode getTree(final ISystemContainer<HeatProductionSystem> parentInstallation,final IGenerator heatPump) {

        ASTNode result;
        final ElementAttributes heatMode = heatPump.getAttribute(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class);

        // Modes are compared by identity, so a null or unlisted heat mode falls through to the
        // neutral factor.
        if (heatMode == ElementAttributes.WATER) {

            final double theta_supply_design = FormulaThetaSupplyDesign.getTree(parentInstallation, heatPump).eval();
            // The factor rises one percent per degree below 43; for a design supply of 35 it is 1
            // + 0.01 * (43 - 35) = 1.08, and for 55 it is 0.88.
            result = new ASTNumber(1 + 0.01d * (43 - theta_supply_design));

        } else if (heatMode == ElementAttributes.NO_FLUID_DIRECT_CONDENSATION) {

            final double theta_supply_test = (double) heatPump.getAttribute(ElementAttributes.THETA_DESIGN_SUPPLY_TEST);
            final double theta_supply_design;
            // When the saturation temperature is not known, 55 is used as the design value.
            if (heatPump.getAttribute(ElementAttributes.THETA_DESIGN_SUPPLY_SATURATION_KNOWN, Boolean.class)) {
                theta_supply_design = heatPump.getAttribute(ElementAttributes.THETA_DESIGN_SUPPLY_SATURATION);
            }
            else {
                theta_supply_design = 55;
            }
            // For example, a test temperature of 45 and the default design value of 55 give 1.08 +
            // 0.01 * (45 - 55) = 0.98.
            result = new ASTNumber(1.08 + 0.01d * (theta_supply_test - theta_supply_design));
        } else {
            // Any other emission mode gets a neutral factor that leaves the generator's result
            // unchanged.
            result = new ASTNumber(1.0);
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "ftheta(", result, heatPump);
        }
        return result;
    }

}
