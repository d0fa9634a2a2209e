/*
 * Sums, for one functional zone and month, the cooling-tower auxiliary term that
 * FormulaWaux_ct_seci_m returns for each energetic sector in the zone. A cached value for the zone
 * and month is returned at once as a number leaf. Otherwise the sector trees are added onto a zero
 * seed, traced in debug mode and cached.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula for Waux,ct,m.
 */
public class FormulaWaux_ct_m {

	private static Class FORMULA_CLASS = FormulaWaux_ct_m.class;

	protected static Logger log = LogManager.getLogger(FormulaWaux_ct_m.class);

	/**
	 * Gets the tree.
	 *
	 * @param functionalZone
	 *            the functional zone
	 * @param month
	 *            the month
	 * @return the ast tree
	 */
	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		
		Double val;
		
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null)
			return new ASTNumber(val);
		
		// Starting from zero gives a valid zero tree for a zone with no energetic sectors and
		// keeps a single sector as (0 + A).
		ASTNode result = new ASTNumber(0.0);
		
		for (EnergeticSector es : functionalZone.getEnergeticSectors())
		{
			result = new ASTSum(result, FormulaWaux_ct_seci_m.getTree(es, month));
		}
		
		if (FormulaTracer.isDebugEnabled())
		{	
			FormulaTracer.trace(FORMULA_CLASS, "FormulaWaux_ct_m("+month+")", result, functionalZone);
		}
		
		// The cache entry is keyed by this class, the zone and the month, so the same zone in
		// another month is computed separately.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, month);
		
		return result;
	} 
}
