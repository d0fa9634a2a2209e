/*
 * Builds the expression tree for a generator's fdelta_theta correction factor. Only generators
 * whose emission heat mode is WATER get a computed factor. For them, a design temperature
 * difference comes from the parent installation or from a generator attribute, and a test
 * difference comes from the eco-design temperature range or from a generator attribute. The result
 * is 1 + 0.01 × (design − test), falling back to 0.93 when that cannot be built. Non-water
 * generators get 1.0, and each result goes to FormulaTracer when debugging is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulafdelta_theta {

    private static Class FORMULA_CLASS = Formulafdelta_theta.class;

    protected static Logger log = LogManager.getLogger(Formulafdelta_theta.class);

	/**
	 * fdeltatheta
	 * 
	 * @param heatPump				Generateur de production d'eau chaude sanitaire
	 */
    public static ASTNode getTree(HeatProductionSystem heatPump) {
        // A null container means the installation-based branch is never taken, so the design
        // difference comes only from the generator attributes.
        return getTree(null, heatPump);
    }

    public static ASTNode getTree(ET_HeatProductionSystem heatPump) {
        return getTree(null, heatPump);
    }

    public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation, IGenerator heatPump) {
        ASTNode result;
        ElementAttributes heatMode = heatPump
                .getAttribute(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class);
        // Any emission mode other than WATER skips to the neutral factor 1.0.
        if (heatMode == ElementAttributes.WATER) {
            Double delta_theta_test, delta_theta_design = null;
            
            // here we estimate theoric HP water delta T (AKA theoric supply/return thresholds) when a heating or humidification installation is given, otherwise use delta T threshold
            if((heatPump instanceof HeatProductionSystem) && parentInstallation!=null && (parentInstallation instanceof InstallationHeating || parentInstallation instanceof HumidificationSystem))
            {
                // The design difference is the supply design temperature minus the return design
                // temperature, e.g. 45 − 35 gives 10. This path needs a HeatProductionSystem
                // inside a heating or humidification installation.
                double theta_return = FormulaThetaSupplyDesign.getTree(parentInstallation, heatPump).eval();
                double theta_return_design = FormulaThetaSupplyDesignReturn.getTree(parentInstallation).eval();
                delta_theta_design = theta_return - theta_return_design;
            }
            else if((boolean)heatPump.getAttribute(ElementAttributes.GENERATOR_DELTA_THETA_CONDITIONS_KNOWN, Boolean.class))
                delta_theta_design = heatPump.getAttribute(ElementAttributes.GENERATOR_DELTA_THETA_DESIGN);
            
            // if we are not able to determine theoric delta T, return a fixed value
            if(((boolean)heatPump.getAttribute(ElementAttributes.GENERATOR_DELTA_THETA_CONDITIONS_KNOWN, Boolean.class)) && delta_theta_design!=null)
            {
                // This is reached only when the generator flags its delta theta conditions as
                // known and a design difference exists, even if that difference came from the
                // installation. Under eco-design regulation the test difference follows the
                // declared temperature range; otherwise it is read from the generator.
                if (heatPump.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION).isHeatingUnderEcoDesignRegulation())
                {
                    switch(heatPump.getAttribute(ElementAttributesExtend.TEMPERATURE_RANGE, ElementAttributesExtend.class))
                    {
                        case TEMPERATURE_RANGE_LOW:
                        case TEMPERATURE_RANGE_UNKNOW:
                            delta_theta_test = 5.0;
                            break;
                        case TEMPERATURE_RANGE_MEDIUM:
                            delta_theta_test = 8.0;
                            break;
                        default:
                            // Any other range leaves the test difference null.
                            delta_theta_test = null;
                            break;
                    }
                }
                else
                    delta_theta_test = heatPump.getAttribute(ElementAttributes.GENERATOR_DELTA_THETA_TEST);
                // Example: a design difference of 10 and a medium-range test value of 8 give 1 +
                // 0.01 × (10 − 8) = 1.02. A design difference below the test value pushes the
                // factor under 1.
                result = new ASTNumber(new ASTSum(1.0, new ASTMul(0.01, new ASTSub(delta_theta_design, delta_theta_test))));
            }
            else
                result = new ASTNumber(0.93);
        } else {
            result = new ASTNumber(1.0);
        }
        
        // Tracing runs only with debug enabled and receives the generator as context.
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "fdelta_theta", result, heatPump);
        }
        
        return result;
    }
}
