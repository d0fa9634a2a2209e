package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula of calculation of ratio AtRenovated plus AtRebuilt over AtTotal
 * 
 *
 */
public class FormulaRatioAtRenovatedPlusRebuiltOverAtTotal {

        private static Class FORMULA_CLASS = FormulaRatioAtRenovatedPlusRebuiltOverAtTotal.class;

        protected static Logger log = LogManager.getLogger(FORMULA_CLASS);

        /**
         * Computes the ratio AtRenovated plus AtRebuilt over AtTotal
         * 
         * @param functionalZone The functional zone to get the formula of. Must not be null.
         * @return the {@link ASTNode} of formula
         */
        public static ASTNode getTree (FunctionalZone functionalZone) {
    		
    		// Returns null when AtTotal cannot be resolved or evaluates to zero.
    		ASTNode toReturn = null;
    		
    		ASTNode atTotal = null;
    		// BAN_RBC zones always use FormulaAt, whatever encoding method is set.
    		if (functionalZone.isBAN_RBC()) {
    			atTotal = FormulaAt.getTree(functionalZone);
    		}
    		else {
    			// A null or unlisted encoding method leaves atTotal null, and so the result is
    			// null.
    			ElementAttributesExtend surfaceEncoding = functionalZone.getAttributeValue(ElementAttributesExtend.SURFACE_ENCODING_METHOD, ElementAttributesExtend.class);
    			if (surfaceEncoding != null) {
    				switch (surfaceEncoding) {
    				case SURFACE_ENCODING_NON_SUJET_A_TRAVAUX:
    				case SURFACE_ENCODING_PAR_LES_PAROIS:
    					atTotal = FormulaAt.getTree(functionalZone);
    					break;
    				case SURFACE_ENCODING_TOTAL:
    					// With total encoding, the At declared in the document is used instead of
    					// the computed one.
    					atTotal = new ASTNumber(functionalZone.getAttribute(ElementAttributes.FZ_DOCUMENT_AT));
    					break;
    				default:
    					break;
    				}
    			}
    		}
    		
    		ASTNode atRenovated = FormulaAt_renov.getTree(functionalZone);
    		
    		ASTNode atRebuilt = FormulaAt_reconst.getTree(functionalZone);

    		// AtTotal can be 0, get an infinity so we must the check it
    		if (atTotal != null && atTotal.eval() != 0.0) {
    			
    			// e.g. (20 + 30) / 100 = 0.5.
    			toReturn = new ASTDiv(new ASTSum(atRenovated, atRebuilt), atTotal);
    		}

    		return toReturn;
    	}
}
