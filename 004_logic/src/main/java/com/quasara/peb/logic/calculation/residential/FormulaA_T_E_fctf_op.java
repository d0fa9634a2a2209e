/*
 * Builds an AST that sums the areas of a functional part's opaque envelope parois for one
 * evaluation. Parois whose environment is in the excluded set are skipped, and the rest are chosen
 * by type. The resulting summation is traced when formula debugging is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.services.ParoiServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaA_T_E_fctf_op {

    private static Class FORMULA_CLASS = FormulaA_T_E_fctf_op.class;
    protected static Logger log = LogManager.getLogger(FormulaA_T_E_fctf_op.class);

    public static ASTNode getTree(FunctionalPart functionalPart) {
        // Fetched once per call and checked for every envelope paroi.
        Set<ElementAttributes> envToExclude = ParoiServices.getEnvironmentsToExcludeForAtCalculation();
        List<ASTNode> list = new ArrayList<>();
        for (Paroi paroi : functionalPart.getEnvelopeParois()) {
            ElementAttributes env = paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
            if (!envToExclude.contains(env)) {
                switch (paroi.getTypeOf()) {
                    // A door counts as opaque only when its type does not have solar shadow impact
                    // calculated. FormulaA_T_E_fctf_tr counts the opposite set of doors, so each
                    // included door is counted in exactly one of the two sums.
                    case DOOR:
                        if (!paroi.getType().getAttribute(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, Boolean.class)) {
                            list.add(new ASTNumber(paroi.getAttribute(ElementAttributes.AREA)));
                        }
                        break;
                    case WALL:
                    case FLOOR_CEILING:
                    case ROOF:
                    case TROMBEWALL:
                        list.add(new ASTNumber(paroi.getAttribute(ElementAttributes.AREA)));
                        break;
                    // Windows, curtain walls, glass bricks and any other types add nothing to the
                    // opaque sum.
                    default:
                        break;
                }
            }
        }
        // Built even when no paroi qualifies, in which case the summation has no terms.
        ASTNode res = new ASTSummation(list);
        if(FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "A_T_E_fctf_op(" + functionalPart + ")", res, functionalPart);
        }

        return res;
    }

}
