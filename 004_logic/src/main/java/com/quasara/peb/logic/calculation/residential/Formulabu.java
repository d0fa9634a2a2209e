/*
 * Returns the simplified reduction factor b_u as a constant ASTNumber, chosen from the cellar or
 * crawl-space type of the paroi. No result cache is used, only an optional trace.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
* b_u: simplified reduction factor for a paroi above a cellar (CAVE) or a crawl space (VIDE SANITAIRE).
* b_u is a constant value depending on the type of cellar or crawl space; 1 otherwise.
*/
public class Formulabu {
    private static Class FORMULA_CLASS = Formulabu.class;

    protected static Logger log = LogManager.getLogger(Formulabu.class);

    public static ASTNode getTree(Paroi paroi) {
        // The start value 1 is kept for any environment other than cellar or crawl space, and for
        // any type value not listed in the switches.
        double bU = 1;
        // This is the same environment attribute Formulab tests before calling here, so a call
        // from there always reaches one of the two switches.
        ElementAttributes paroiEnv = paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
        if (paroiEnv == ElementAttributes.PAROI_ENV_CAVE) {
            // Switching on an enum throws NullPointerException when CAVE_TYPE is unset, so a
            // cellar paroi needs that attribute; VIDE_SANITAIRE_TYPE must likewise be set for a
            // crawl space.
            switch (paroi.getAttribute(ElementAttributes.CAVE_TYPE, ElementAttributes.class)) {
                case CAVE_TYPE_HAS_EXTERNAL_WINDOW_OR_DOOR:
                    bU = 0.8;
                    break;
                case CAVE_TYPE_NO_EXTERNAL_WINDOW_OR_DOOR:
                    bU = 0.5;
                    break;
            }
        } else if (paroiEnv == ElementAttributes.PAROI_ENV_VIDE_SANITAIRE) {
            switch (paroi.getAttribute(ElementAttributes.VIDE_SANITAIRE_TYPE, ElementAttributes.class)) {
                case VIDE_SANITAIRE_TYPE_TRES_VENTILE:
                    bU = 1;
                    break;
                case VIDE_SANITAIRE_TYPE_PEU_VENTILE:
                    bU = 0.8;
                    break;
            }
        }
        ASTNode res = new ASTNumber(bU);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "bU", res, paroi);
        }
        return res;
    }

}
