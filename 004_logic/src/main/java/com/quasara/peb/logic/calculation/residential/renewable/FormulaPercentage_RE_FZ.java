/*
 * Builds the tree for a zone's renewable percentage, 100 * Q_RE_tech / Q_tot. It adds 100 *
 * Q_RE_sav / Q_lim only when the building's area attribute is BUILDING_AREA_GREATER_1000, and caps
 * the sum at 100 with a min node. A value cached in FormulaResultHolder for this zone is returned
 * when present. Otherwise the tree is built, traced when debugging is on, and stored.
 */
package com.quasara.peb.logic.calculation.residential.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.FormulaVersion;

/**
 *
 * @(#) :     FormulaPercentage_RE_FZ 							                                <br>
 * @execution : Defined at FZ level 																<br>
 */

@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A1, formulaIds = 451)

public class FormulaPercentage_RE_FZ {

	private static final Class<FormulaPercentage_RE_FZ> FORMULA_CLASS = FormulaPercentage_RE_FZ.class;
 	/**
 	 * Upper bound of the min node, one node instance reused by every result tree.
 	 */
 	private final static ASTNode MAX_VALUE = new ASTNumber(Integer.valueOf(100));
 	

	/**
	 * @formula Percentage_RE_FZ(FZ)   = min(100; 100 * (Q_RE_tech(FZ) / Q_tot(FZ)) + 100 * (Q_RE_sav(FZ) / Q_lim(FZ)))
	 * 
	 * (Q_lim(FZ)           is only considered if Area KHK(BDG) > 1000m2 is checked)
	 * (Q_RE_sav(FZ)        is only considered if Area KHK(BDG) > 1000m2 is checked)
	 * 
	 * @execution : at Functional Zone level
	 */
	public static ASTNode getTree(FunctionalZone functionalZone){

		Double val;
		
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}

		ASTNode Q_RE_tech = FormulaQ_RE_tech.getTree(functionalZone);
		ASTNode Q_tot = FormulaQ_tot.getTree(functionalZone);
		// Example: Q_RE_tech 30 and Q_tot 120 give 100 * 30 / 120 = 25.
		ASTNode term1 = new ASTMul  (100., new ASTDiv (Q_RE_tech, Q_tot));
		
		// Stays 0 unless the area check passes, so the result then rests on term1 alone.
		ASTNode term2 = new ASTNumber( Double.valueOf(0) );
		// The attribute is compared with == to BUILDING_AREA_GREATER_1000, so any other value
		// leaves term2 at 0 and Q_RE_sav and Q_lim are never built.
		if ( functionalZone.getBuilding().getAttributeValue(ElementAttributes.BUILDING_AREA_RW, ElementAttributes.class) == ElementAttributes.BUILDING_AREA_GREATER_1000) {			
			ASTNode Q_RE_sav = FormulaQ_RE_sav.getTree(functionalZone);
			ASTNode Q_lim = FormulaQ_lim.getTree(functionalZone);
			term2 = new ASTSum(term2, new ASTMul  (100., new ASTDiv (Q_RE_sav, Q_lim)));
		}
		
        // Example: term1 80 and term2 40 sum to 120, which the min caps at 100, while term1 25 and
        // term2 25 give 50.
        ASTNode result = new ASTMin(MAX_VALUE, new ASTSum(term1, term2));
        
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Percentage_RE_FZ", result, functionalZone);
		}
		
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
		return result;
	}
}
