/*
 * Builds Hvue for a Volume as 0.34 times the Formulavue tree. The result is memoised in
 * FormulaResultHolder under this class and the volume.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.Volume;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaHvue {

	private static Class FORMULA_CLASS = FormulaHvue.class;
	
	protected static Logger log = LogManager.getLogger(FormulaHvue.class);

	public static ASTNode getTree(Volume volume_ECN) {
		
		final Double val; 
		// On a cache hit the stored Double is wrapped in a plain number node. Callers then get a
		// leaf instead of the 0.34 × vue product, and Formulavue is not rebuilt.
		if ( ( val = FormulaResultHolder.getResult( FORMULA_CLASS, volume_ECN ) ) != null )
			return new ASTNumber( val );

		ASTNode rho_c = new ASTNumber(0.34);

		ASTNode vue = Formulavue.getTree(volume_ECN);

		ASTNode res = new ASTMul(rho_c,vue);
		
		// The result is stored after the tree is built, so the next call with the same volume
		// takes the early return above.
		FormulaResultHolder.setResult( FORMULA_CLASS, res, volume_ECN );

		return res;
	}
}
