/*
 * Builds the expression tree for a functional zone's renewable-energy percentage. It adds two
 * ratios, each scaled by 100: FormulaQ_RE_tech over FormulaQ_tot, and FormulaQ_RE_sav over
 * FormulaQ_lim. The second ratio is used only when the building's area attribute marks it as
 * greater than 1000. The sum is capped at 100 and cached per zone through FormulaResultHolder.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.FormulaVersion;

@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A3, formulaIds = {423})
public class FormulaPercentage_RE_FZ {
    private static final Class<FormulaPercentage_RE_FZ> FORMULA_CLASS = FormulaPercentage_RE_FZ.class;
    // Upper bound for the percentage, applied through ASTMin at the end.
    private static final ASTNode MAX_VALUE = new ASTNumber(100);

    public static ASTNode getTree(final FunctionalZone functionalZone) {
        Double val;
        // A cached value for this zone comes back as a plain number node, and none of the
        // sub-formulas are rebuilt.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }

        final ASTNode termFirst = new ASTMul(100d, new ASTDiv(FormulaQ_RE_tech.getTree(functionalZone),
                FormulaQ_tot.getTree(functionalZone)));

        // Starts at zero, so buildings that fail the area test add nothing to the percentage.
        ASTNode termSecond = new ASTNumber(0d);
        // The area test uses ==, which compares enum constants by reference.
        if (functionalZone.getBuilding().getAttributeValue(ElementAttributes.BUILDING_AREA_RW, ElementAttributes.class)
                == ElementAttributes.BUILDING_AREA_GREATER_1000) {
            termSecond = new ASTSum(termSecond, new ASTMul(100d,
                    new ASTDiv(FormulaQ_RE_sav.getTree(functionalZone), FormulaQ_lim.getTree(functionalZone))));
        }

        // Example: tech 30 / tot 100 gives 30, and sav 20 / lim 50 gives 40, so the result is
        // min(100, 70) = 70. With 60 and 50 it would be capped at 100.
        final ASTNode result = new ASTMin(MAX_VALUE, new ASTSum(termFirst, termSecond));

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(
                    FORMULA_CLASS,
                    "Percentage_RE_FZ",
                    result,
                    functionalZone
            );
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        return result;
    }
}
