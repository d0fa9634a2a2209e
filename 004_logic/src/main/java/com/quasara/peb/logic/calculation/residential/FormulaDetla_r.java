/*
 * Derives delta_r for a wall type, either straight from its DELTA_R attribute or from its window's
 * shutter. The shutter class (1 to 5) is either given directly or read from the sum of the three
 * slot widths. The shutter resistance Rsh is either given directly or derived from the material.
 * The class then picks a linear formula in Rsh, and only a derived Rsh is capped at 0.3.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.libraries.elements.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * PEPPERpdf: p16 §4.8.2 formule [5]
 *
 */
public class FormulaDetla_r {
    private static Class<?> FORMULA_CLASS= FormulaDetla_r.class;
	protected static Logger log = LogManager.getLogger(FormulaDetla_r.class);

    public static ASTNode getTree(final Paroi paroi) {
        ASTNode res = null;
        final ParoiType paroiType = paroi.getType();

        // A stored, non-null DELTA_R takes precedence and ends the method before any shutter data
        // is read.
        if (paroiType.isValuePresent(ElementAttributes.DELTA_R)) {
            final Double deltaR = paroiType.getAttribute(ElementAttributes.DELTA_R);
            if (deltaR != null) {
                res = new ASTNumber(deltaR);
                return res;
            }
        }

        // Without a DELTA_R, the wall type must be a Window with a shutter; any other type fails
        // the cast.
        final Shutter shutter = ((Window) paroiType).getShutter();
        // shutter class given directly, or derived from the slot widths
        ElementAttributes classeVolet;
		if (shutter.getAttribute(ElementAttributes.VOLET_TYPE_DIRECT,Boolean.class)) {
        	classeVolet = shutter.getAttribute(ElementAttributes.VOLET_TYPE_CLASSE, ElementAttributes.class);
        } else {
        	final double vB1 = shutter.getAttribute(ElementAttributes.VOLET_FENTE_B1);
        	final double vB2 = shutter.getAttribute(ElementAttributes.VOLET_FENTE_B2);
        	final double vB3 = shutter.getAttribute(ElementAttributes.VOLET_FENTE_B3);
        	// The summed slot width is tested against bands: above 35 gives class 1, over 15 up to
        	// 35 gives class 2, and over 8 up to 15 gives class 3.
        	final double bsh = vB1+vB2+vB3;

            // Determine the class of the shutter box according to table 8
            // hypothesis: 1 is better that 5: Normally, 1 < 2 < 3 < 4 < 5 in the category enumeration ...
            if (35 < bsh) {
            	classeVolet = ElementAttributes.VOLET_TYPE_CLASSE_1;
            } else if ((bsh > 15) && (bsh <= 35)) {
            	classeVolet = ElementAttributes.VOLET_TYPE_CLASSE_2;
            } else if ((bsh > 8) && (bsh <= 15)) {
            	classeVolet = ElementAttributes.VOLET_TYPE_CLASSE_3;
            } else if (
            		(bsh <= 3)
            		&&
            		(
            				(vB1 == 0 && vB3 == 0)
            				||
            				(vB2 == 0 && vB3 == 0)
            		)
            ) {
            	// Class 5 needs bsh ≤ 3 with B3 zero and one of B1, B2 zero. B1 = 2, B2 = 0, B3 =
            	// 0 gives class 5, while B1 = B2 = 1 gives class 4, as does any bsh above 3 up to
            	// 8.
            	classeVolet = ElementAttributes.VOLET_TYPE_CLASSE_5;
            } else {
            	classeVolet = ElementAttributes.VOLET_TYPE_CLASSE_4;
            }
        }

        if (!shutter.getAttribute(ElementAttributes.Rsh_DIRECT, Boolean.class)) {
        	final double rsh;
    		// The material's R is used as is when marked direct; otherwise Rsh is shutter
    		// thickness over the material's conductivity.
    		if (shutter.getMaterial().getAttribute(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class)) {
	        	rsh = shutter.getMaterial().getAttribute(ElementAttributes.R, Double.class);
    		} else {
    			final double epaisseur = shutter.getAttribute(ElementAttributes.EpaisseurVolet,Double.class);
    			final double lambda = shutter.getMaterial().getAttribute(ElementAttributes.LAMBDA_Ue,Double.class);
    			rsh = epaisseur/lambda;
    		}
        	// For example, thickness 0.02 and λ 0.04 give 0.5, which is capped to 0.3, so class 3
        	// yields 0.55 × 0.3 + 0.11 = 0.275.
        	final double rsh2 = rsh>=0.3?0.3:rsh;

            switch (classeVolet) {
                case VOLET_TYPE_CLASSE_1:
                    // Class 1 is a fixed 0.08 whatever Rsh is.
                    res = new ASTNumber(0.08);
                    break;
                case VOLET_TYPE_CLASSE_2:
                    res = new ASTNumber(0.25*rsh2+0.09);
                    break;
                case VOLET_TYPE_CLASSE_3:
                    res = new ASTNumber(0.55*rsh2+0.11);
                    break;
                case VOLET_TYPE_CLASSE_4:
                    res = new ASTNumber(0.8*rsh2+0.14);
                    break;
                case VOLET_TYPE_CLASSE_5:
                    res = new ASTNumber(0.95*rsh2+0.17);
                    break;
            }
    	} else {
            // A directly given Rsh goes into the same class formulas without the 0.3 cap.
            switch (classeVolet) {
                case VOLET_TYPE_CLASSE_1:
                    res = new ASTNumber(0.08);
                    break;
                case VOLET_TYPE_CLASSE_2:
                    res = new ASTNumber(0.25*shutter.getAttribute(ElementAttributes.Rsh)+0.09);
                    break;
                case VOLET_TYPE_CLASSE_3:
                    res = new ASTNumber(0.55*shutter.getAttribute(ElementAttributes.Rsh)+0.11);
                    break;
                case VOLET_TYPE_CLASSE_4:
                    res = new ASTNumber(0.8*shutter.getAttribute(ElementAttributes.Rsh)+0.14);
                    break;
                case VOLET_TYPE_CLASSE_5:
                    res = new ASTNumber(0.95*shutter.getAttribute(ElementAttributes.Rsh)+0.17);
                    break;
            }
    	}
        return res;
    }
}
