/*
 * Builds an AST that sums the areas of a functional part's translucent envelope parois, after
 * dropping those whose environment is in the excluded set. Before MC2019 the selection is a switch
 * on the paroi type. From MC2019 onward the choice for each paroi is left to ParoiServices. The
 * result is traced when formula debugging is on.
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
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaA_T_E_fctf_tr {

    private static Class FORMULA_CLASS = FormulaA_T_E_fctf_tr.class;
    protected static Logger log = LogManager.getLogger(FormulaA_T_E_fctf_tr.class);

    public static ASTNode getTree(FunctionalPart functionalPart) {
        Set<ElementAttributes> envToExclude = ParoiServices.getEnvironmentsToExcludeForAtCalculation();
        List<ASTNode> list = new ArrayList<>();
        for (Paroi paroi : functionalPart.getEnvelopeParois()) {
            ElementAttributes env = paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
            if (!envToExclude.contains(env)) {
                // The version is checked inside the loop, once for each paroi that passes the
                // environment filter.
                if (!VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
                    switch (paroi.getTypeOf()) {
                        case DOOR:
                            // Only doors whose type has solar shadow impact calculated count here.
                            // FormulaA_T_E_fctf_op counts the rest, so the two sums never count
                            // the same door.
                            if (paroi.getType().getAttribute(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, Boolean.class)) {
                                list.add(new ASTNumber(paroi.getAttribute(ElementAttributes.AREA)));
                            }
                            break;
                        case WINDOW:
                        case CURTAIN_WALL:
                        case GLASS_BRICK:
                            list.add(new ASTNumber(paroi.getAttribute(ElementAttributes.AREA)));
                            break;
                        default:
                            break;
                    }
                } else {
                    // From MC2019 onward, ParoiServices alone decides which parois count, with no
                    // switch on type.
                    if (ParoiServices.isTranslucideParoiToConsideredForRefCalculation(paroi)) {
                        list.add(new ASTNumber(paroi.getAttribute(ElementAttributes.AREA)));
                    }
                }
            }
        }
        ASTNode res = new ASTSummation(list);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "A_T_E_fctf_tr(" + functionalPart + ")", res, functionalPart);
        }
        return res;
    }
}
