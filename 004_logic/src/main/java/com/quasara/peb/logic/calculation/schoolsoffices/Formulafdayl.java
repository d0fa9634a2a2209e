/*
 * Computes a lighting factor for one space as an area-weighted blend. The daylit share of the
 * usage surface is multiplied by the daylight modulation factor, and the artificially lit share by
 * the artificial modulation factor. The areas come from FormulaAf_rmr_dayl_area and
 * FormulaAf_rmr_artif_area, and the factors from Formulafmod_dayl and Formulafmod_artif for the
 * space's lighting.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;

/**
 * Class managing Formulafdayl calculation.
 */
public class Formulafdayl {

    /**
     * Gets the tree.
     *
     * @param functionalPart      the functional part.
     * @param space the space.
     * @return The tree.
     */
    public static ASTNode getTree(final FunctionalPart functionalPart, final Space space) {

        // Af_rmr is the denominator of both ratios, so its value scales the whole result.
        final ASTNode Af_rmr = new ASTNumber(space.getAttribute(ElementAttributes.USAGE_SURFACE));
        final ASTNode Af_rmr_daylarea = FormulaAf_rmr_dayl_area.getTree(functionalPart, space);
        final ASTNode f_mod_dayl = Formulafmod_dayl.getTree(space.getSpaceLighting());
        
        final ASTNode Af_rmr_artifarea = FormulaAf_rmr_artif_area.getTree(functionalPart, space);
        final ASTNode f_mod_artif = Formulafmod_artif.getTree(space.getSpaceLighting());

        
        
        ASTNode term1 = new ASTMul(new ASTDiv(Af_rmr_daylarea, Af_rmr), f_mod_dayl);
        ASTNode term2 = new ASTMul(new ASTDiv(Af_rmr_artifarea, Af_rmr), f_mod_artif);
        
        // Example: Af_rmr = 100, daylit area 40 with factor 0.6, artificial area 60 with factor
        // 0.8 gives 0.24 + 0.48 = 0.72.
        return new ASTSum(term1, term2);
    }
}
