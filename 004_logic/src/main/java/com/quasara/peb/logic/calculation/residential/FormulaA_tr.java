/*
 * Builds an AST that sums translucent paroi areas for a functional zone, choosing parois by type
 * only. Unlike FormulaA_T_E_fctf_tr, it applies no environment exclusion and no version branch. It
 * also neither caches nor traces its result.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sum of the areas of the windows, curtain walls, glass bricks and of the doors
 * whose solar shadow impact is calculated.
 */
public class FormulaA_tr
{
    private static Class FORMULA_CLASS = FormulaA_tr.class;

    protected static Logger log = LogManager.getLogger(FormulaA_tr.class);

    public static ASTNode getTree(final FunctionalZone functionalZone)
    {
        List<ASTNode> list = new ArrayList<>();

        // Iterates every paroi of the zone through getParois, not only the envelope parois used by
        // the functional-part formulas.
        for (Paroi paroi : functionalZone.getParois())
        {
            switch (paroi.getTypeOf())
            {
                case WINDOW:
                case CURTAIN_WALL:
                case GLASS_BRICK:
                    list.add(new ASTNumber(paroi.getAttribute(ElementAttributes.AREA)));
                    break;
                case DOOR:
                    if (paroi.getType().getAttribute(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, Boolean.class))
                    {
                        list.add(new ASTNumber(paroi.getAttribute(ElementAttributes.AREA)));
                    }
                    break;
                // Walls, floors, roofs, Trombe walls and any other types add nothing.
                default:
                    break;
            }
        }

        // When no paroi matches, the summation is built with an empty term list.
        return new ASTSummation(list);
    }
}
