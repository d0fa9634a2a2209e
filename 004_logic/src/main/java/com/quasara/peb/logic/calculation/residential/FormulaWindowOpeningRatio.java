/*
 * Derives a wall's window opening ratio as an opening surface divided by the wall's area, choosing
 * which opening surfaces count from its break-in risk level.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;

public class FormulaWindowOpeningRatio
{
    private static Class FORMULA_CLASS = FormulaWindowOpeningRatio.class;

    public static ASTNode getTree(Paroi paroi)
    {

        ASTNode result = new ASTNumber(Double.valueOf(0));

        Double area = paroi.getAttribute(ElementAttributes.AREA, Double.class);

        ElementAttributes riskLevel = paroi.getAttribute(
                ElementAttributes.LEVEL_BREAK_IN_RISK, ElementAttributes.class);

        // Switching on a null risk level throws NullPointerException; any level other than the two
        // cases below keeps the ratio at zero.
        switch (riskLevel)
        {
        case NO_RISK:
            // SURFACE_BATTANT_OPENING and SURFACE_ONLY_OSCILLO_OPENING both count: 1.2 plus 0.3
            // over an area of 3 gives 0.5.
            result = new ASTSum(paroi.getAttribute(
                    ElementAttributes.SURFACE_BATTANT_OPENING, Double.class).doubleValue(),
                    paroi.getAttribute(ElementAttributes.SURFACE_ONLY_OSCILLO_OPENING,
                            Double.class).doubleValue());
            result = new ASTDiv(result, area.doubleValue());
            break;
        case LOW_RISK:
            // At low risk, only SURFACE_OSCILLO_OPENING counts.
            result = new ASTDiv(paroi.getAttribute(
                    ElementAttributes.SURFACE_OSCILLO_OPENING, Double.class).doubleValue(), area
                    .doubleValue());
            break;
        default:
            break;
        }

        return result;

    }
}
