/*
 * Computes v as the ratio A_bol / A_t for a functional zone or a VolumeK. It builds a division
 * tree from the two area formulas and caches it in FormulaResultHolder per element.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VolumeK;

public class Formulav {

    private static Class FORMULA_CLASS = Formulav.class;

    public static ASTNode getTree(FunctionalZone functionalZone) {

        Double val;
        // A cache hit returns a plain number leaf instead of the division tree, and it skips the
        // trace.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }

        ASTNode At = FormulaAt.getTree(functionalZone);
        // Example: A_bol 300 and A_t 400 give 300 / 400 = 0.75.
        ASTNode v = new ASTDiv(FormulaA_bol.getTree(functionalZone), At);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "v", v, functionalZone);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, v, functionalZone);

        return v;
    }

    public static ASTNode getTree(VolumeK volumeK) {

        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, volumeK)) != null) {
            return new ASTNumber(val);
        }

        ASTNode At = FormulaAt.getTree(volumeK);
        ASTNode v = new ASTDiv(FormulaA_bol.getTree(volumeK), At);


        if (FormulaTracer.isDebugEnabled()) {
            // Volume results are traced under v_vk, so they stay apart from the zone's v entries.
            FormulaTracer.trace(FORMULA_CLASS, "v_vk", v, volumeK);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, v, volumeK);

        return v;
    }
}
