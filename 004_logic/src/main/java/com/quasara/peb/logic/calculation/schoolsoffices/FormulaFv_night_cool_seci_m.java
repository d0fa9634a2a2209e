/*
 * Builds, per month, the night-ventilation factor as min(cap, 0.4·exp(−3·Lambda_cool)) for an
 * energetic sector or a functional part. The cap is 0.7 when isVL() is true and 0.3 otherwise.
 * Both methods save the CONSIDER_NIGHTCOOLING context flag, force it to false, and put the saved
 * value back before each return. The Lambda subtree is therefore built with that flag off, while
 * callers see it unchanged afterwards. Results are cached in FormulaResultHolder per class,
 * element and month, and a cache hit comes back as a plain ASTNumber.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTExp;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaFv_night_cool_seci_m {

	protected static Logger log = LogManager.getLogger(FormulaFv_night_cool_seci_m.class);

	private static Class FORMULA_CLASS = FormulaFv_night_cool_seci_m.class;

	public static ASTNode getTree(final EnergeticSector energeticSector, final int month) {
		Double val = null;
		
		// Read before the flag is overwritten so the caller's value can be restored on both the
		// cached and the computed path.
		Boolean initialContextValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CONSIDER_NIGHTCOOLING);
		
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.CONSIDER_NIGHTCOOLING, false);

		if (( val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			CalculationContext.getInstance().addBoolean(CalculationContext.Key.CONSIDER_NIGHTCOOLING, initialContextValue);
			return new ASTNumber(val);
		}

		// valn = min(0.7 or 0.3; 0.4 * exp(-3 * Lambda_cool_seci_m))

		double maxValue = energeticSector.isVL()?0.7:0.3;

		// Worked example: Lambda 0.5 gives 0.4·exp(−1.5) ≈ 0.089, below either cap; Lambda 0 gives
		// 0.4, so the result is 0.3 when not VL and 0.4 when VL.
		ASTNode res = new ASTMin(maxValue,
				new ASTMul(0.4, new ASTExp(new ASTMul(-3.0, FormulaLambda_cool_seci_m.getTree(energeticSector, month)))));

		// A later call with the same sector and month gets an ASTNumber back from the cache
		// instead of rebuilding this tree.
		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);
		
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.CONSIDER_NIGHTCOOLING, initialContextValue);


		return res;
	}

	public static ASTNode getTree(final FunctionalPart functionalPart, final int month) {
		Boolean initialContextValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CONSIDER_NIGHTCOOLING);
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.CONSIDER_NIGHTCOOLING, false);


		Double val = null;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
			CalculationContext.getInstance().addBoolean(CalculationContext.Key.CONSIDER_NIGHTCOOLING, initialContextValue);
			return new ASTNumber(val);
		}
		// valn = min(0.7 or 0.3; 0.4 * exp(-3 * Lambda_cool_fctf_m))

		double maxValue = functionalPart.isVL()?0.7:0.3;

		// Same cap rule as the sector variant; the Lambda subtree comes from the functional-part
		// overload of FormulaLambda_cool_seci_m.
		ASTNode res = new ASTMin(maxValue,
				new ASTMul(0.4, new ASTExp(new ASTMul(-3.0, FormulaLambda_cool_seci_m.getTree(functionalPart, month)))));

		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart, month);
		
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.CONSIDER_NIGHTCOOLING, initialContextValue);

		return res;
	}
}
