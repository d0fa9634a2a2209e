/*
 * Gives the reduction factor for a bath water element through versioned dispatch. The call is
 * handed to FormulaVersionHelper with this class and the element, and the getTreeV* methods are
 * marked with @CalculationVersion.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaRwater_bathi_net {
    private static Class FORMULA_CLASS = FormulaRwater_bathi_net.class;
    protected static Logger log = LogManager.getLogger(FormulaRwater_bathi_net.class);

    public static ASTNode getTree(WaterElement waterElement) {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, waterElement);
    }

    /**
     * Under V1 the factor is a constant 1.0, whatever the element.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(WaterElement waterElement) {
        return new ASTNumber(1.0);
    }

    /**
     * From V3 on, the factor is whatever the residential formula of the same name gives for this
     * element.
     */
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(WaterElement waterElement) {
        return com.quasara.peb.logic.calculation.residential.FormulaRwater_bathi_net.getTree(waterElement);
    }
}
