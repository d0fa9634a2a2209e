/*
 * Builds a tree dividing the zone's A_tr tree, from FormulaA_tr, by the zone area tree from
 * FormulaFunctionalZoneArea. Nothing is evaluated here, so a zero area only shows when the caller
 * evaluates the returned tree.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaRatioTransGrossSurface {

        private static Class FORMULA_CLASS = FormulaRatioTransGrossSurface.class;

        protected static Logger log = LogManager.getLogger(FormulaRatioTransGrossSurface.class);

        /**
         * Computes the ratio for transgrossSurface.
         * 
         * @param functionalZone the {@link FunctionalZone}
         * @return the {@link ASTNode} of formula
         */
    	public static ASTNode getTree (FunctionalZone functionalZone) {
			return new ASTDiv(
					FormulaA_tr.getTree(functionalZone),
					FormulaFunctionalZoneArea.getTree(functionalZone));
    	}
}
