/*
 * Builds the lighting primary energy tree as 2.5 × 3.6 × the lighting value from FormulaWlight. V1
 * uses the zone's annual value; V2 adds up twelve monthly products built by the month overload.
 * Nothing here is cached or traced.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calculation of the annual primary energy demand of the lighting installation
 */
public class FormulaEp_light
{

    private static Class FORMULA_CLASS = FormulaEp_light.class;
    protected static Logger log = LogManager.getLogger(FormulaEp_light.class);

    public static ASTNode getTree(FunctionalZone functionalzone)
    {
        // Only the zone is passed, so the dispatch selects among the single-argument annotated
        // variants.
        return FormulaVersionHelper.invoke(FormulaEp_light.class, functionalzone);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(FunctionalZone functionalzone)
    {
        // Example: a FormulaWlight result of 100 gives 3.6 × 100 = 360, and 2.5 × 360 = 900.
        ASTNode a = new ASTMul(new ASTNumber(3.6), FormulaWlight.getTree(functionalzone));
        ASTNode fp = new ASTNumber(2.5);
        return new ASTMul(fp, a);
    }

    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2(FunctionalZone functionalzone)
    {
        List<ASTNode> list = new ArrayList<>();
        // The months run from 1 to 12 inclusive, one term each.
        for (int i = 1; i <= 12; i++)
        {
            // This calls the two-argument overload directly, not the version dispatcher, so each
            // month uses the same constants as V1.
            list.add(getTree(functionalzone, i));
        }
        return new ASTSummation(list);
    }

    /*=======================================*
     * Monthly
     *=======================================*/
    public static ASTNode getTree(FunctionalZone functionalzone, int month)
    {
        // The same two constants as V1 are applied to the monthly lighting value; for example 10
        // gives 2.5 × 36 = 90.
        ASTNode a = new ASTMul(new ASTNumber(3.6), FormulaWlight.getTree(functionalzone, month));
        ASTNode fp = new ASTNumber(2.5);
        return new ASTMul(fp, a);
    }

}
