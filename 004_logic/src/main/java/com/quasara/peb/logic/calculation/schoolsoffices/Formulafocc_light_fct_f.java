/*
 * Computes an occupancy lighting factor for a functional part and space, and caches it in
 * FormulaResultHolder keyed by both. For a part whose function is common, it takes the largest
 * getMaxFocc value over every pairing of a linked functional part with one of the common part's
 * own spaces, defaulting to 1. Any other part uses getMaxFocc for the given pair directly.
 * getMaxFocc looks up a reference value per controller of the space lighting through
 * FunctionalPartRefData and keeps the largest.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Controller;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.ref.FunctionalPartRefData;

import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class managing Formulafocc_light_fct_f calculation.
 */
public class Formulafocc_light_fct_f {

    /** The formula class. */
    private static Class FORMULA_CLASS = Formulafocc_light_fct_f.class;

    /** The log. */
    protected static Logger log = LogManager.getLogger(Formulafocc_light_fct_f.class);

    /**
     * Gets the tree.
     *
     * @param functionalPart the functional part.
     * @param space the space.
     * @return The tree.
     */
    public static ASTNode getTree(final FunctionalPart functionalPart, final Space space) {
        Double val = null;
        // A cached result for this part and space is returned as a new ASTNumber, skipping the
        // controller lookups.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, space)) != null) {
            return new ASTNumber(val);
        }
        ASTNode valn = null;
        // In the common branch the space argument is not used. The spaces iterated are those of
        // the common part itself.
        if (functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class) == ElementAttributesExtend.FP_FUNCTION_COMMON) {
            Double Focc = null;
            for (final FunctionalPart linkedFunctionalPart : functionalPart.getLinkedFunctionalParts()) {
                for (final Space spaceTemp : functionalPart.getSpaces()) {
                    // getMaxFocc always returns an ASTNumber, so eval gives its constant. The null
                    // check below only keeps the first non-null value.
                    final Double Focc_TEMP = getMaxFocc(linkedFunctionalPart, spaceTemp).eval();
                    // The first non-null value is taken, and after that only a strictly larger
                    // value replaces it. For example, the values 0.7, 0.9 and 0.8 leave Focc at
                    // 0.9.
                    if ((Focc == null) && (Focc_TEMP != null) || ((Focc != null) && (Focc_TEMP != null) && (Focc < Focc_TEMP))) {
                        Focc = Focc_TEMP;
                    }
                }
            }
            // No linked parts or no spaces leaves Focc unset, so it defaults to 1.
            if (Focc == null) {
                Focc = 1D;
            }
            valn = new ASTNumber(Focc);
        } else {
            // A non-common part uses only its own controllers for the given space.
            valn = getMaxFocc(functionalPart, space);
        }
        // Both branches are cached under the same part-and-space key.
        FormulaResultHolder.setResult(FORMULA_CLASS, valn, functionalPart, space);
        return valn;
    }

    /**
     * Gets the max focc.
     *
     * @param functionalPart the functional part.
     * @param space          the space.
     * @return The max focc.
     */
    private static ASTNode getMaxFocc(final FunctionalPart functionalPart, final Space space) {
        // Only controllers inside this space's lighting are considered.
        final Set<Controller> controllers = space.getSpaceLighting().getInsideControllers();
        // A null or empty controller set yields 1.
        if ((controllers != null) && !controllers.isEmpty()) {
            // The maximum starts at 0, so if every lookup returns null or a negative value, the
            // result is 0 rather than 1.
            double max_fswitch = 0D;
            for (final Controller controller : controllers) {
                controller.getAttribute(ElementAttributes.CONTROLLER_COMMUTATION_TYPE, ElementAttributes.class);
                // The reference value depends on the part, the space and the controller. A null
                // lookup is skipped.
                final Double fswitch_ctrl = FunctionalPartRefData.getFocc_light_fcf_f_m(functionalPart, space, controller);
                if ((fswitch_ctrl != null) && (fswitch_ctrl >= max_fswitch)) {
                    max_fswitch = fswitch_ctrl;
                }
            }
            // Example: lookups of 0.5, null and 0.75 give 0.75.
            return new ASTNumber(max_fswitch);
        }
        return new ASTNumber(1D);
    }
}
