/*
 * Gives the distribution loss factor of a mixed production system as a constant tree node: 1.05
 * when the leaving fluid temperature is unknown or below 12, and 1 otherwise. getTree hands the
 * class and the system to FormulaVersionHelper, and getTreeV4 holds the V4 rule.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaFlossdist_dc
{
    private static Class FORMULA_CLASS = FormulaFlossdist_dc.class;
    protected static Logger log = LogManager.getLogger(FormulaFlossdist_dc.class);

    public static ASTNode getTree(MixedProductionSystem mixedProductionSystem)
    {
        return FormulaVersionHelper.invoke(FORMULA_CLASS,mixedProductionSystem);
    }

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(MixedProductionSystem mixedProductionSystem)
    {
        Boolean leavingFluidTemperatureKnown = mixedProductionSystem.getAttribute(ElementAttributesExtend.COLD_PRODUCTION_LEAVING_FLUID_TEMPERATURE_KNOWN,Boolean.class);

        // The flag is unboxed here, so it has to be set on the system; a missing value throws a
        // NullPointerException instead of falling back to 1.05.
        if(leavingFluidTemperatureKnown)
        {
            Double temperature = mixedProductionSystem.getAttribute(ElementAttributesExtend.COLD_PRODUCTION_LEAVING_FLUID_TEMPERATURE,Double.class);
            // The bound is strict: 11.9 yields 1.05, while exactly 12 yields 1.
            if(temperature < 12 )
            {
                return new ASTNumber(1.05);
            }else
            {
                return new ASTNumber(1);
            }
        }
        else
        {
            return new ASTNumber(1.05);
        }

    }
}
