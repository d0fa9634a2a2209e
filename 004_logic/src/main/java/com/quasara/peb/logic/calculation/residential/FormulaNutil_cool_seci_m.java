package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Monthly cooling utilisation factor built from a_cool and either gamma (V1) or Lambda (V2).
 * Results are cached per energetic sector and month.
 */
public class FormulaNutil_cool_seci_m {
	@SuppressWarnings("rawtypes")

	private static Class FORMULA_CLASS = FormulaNutil_cool_seci_m.class;

	protected static Logger log = LogManager.getLogger(FormulaNutil_cool_seci_m.class);

	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		// FormulaVersionHelper receives this class, whose getTreeV1 and getTreeV2 are tagged V1
		// and V2.
		return FormulaVersionHelper.invoke(FormulaNutil_cool_seci_m.class, energeticSector, month);
	}

	/**
	 * <p>
	 * Formule V1
	 * </p>
	 * 
	 * <code>
	 * Nutil_cool_seci_m (i) =<br>
	 * <ul>
	 *   <li>Si gamma_cool_m (i) = 1 <code>B_cool_seci x C_cool_seci = a_cool / (a_cool + 1)</code></li>
	 *   <li>Si gamma_cool (i) ≠ 1 <code>B_cool_seci x C_cool_seci = (1-gamma_cool_m^a_cool)/(1-gamma_cool_m ^(a_cool+1))</code></li>
	 * </ul>
	 * </code> <br>
	 * <br>
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector energeticSector, int month) {

		Double val = null;

		// A cached value short-circuits the whole tree, so the gamma and a_cool sub-formulas are
		// not rebuilt. V1 and V2 use the same cache key.
		if ((val = FormulaResultHolder.<Double>getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode gamma = FormulaGamma_cool_seci_m.getTree(energeticSector, month);
		ASTNode a = FormulaA_cool.getTree(energeticSector, month);

		// The equality test is exact. The general formula gives 0/0 at gamma = 1, so that point
		// uses its limit a/(a+1); for example, a = 2 gives 2/3. Values only close to 1 take the
		// general branch.
		ASTNode res;

		// Si gamma_cool (i) = 1
		if (gamma.eval() == 1) {
			// B_cool_seci x C_cool_seci = a_cool / (a_cool + 1)
			ASTNode b = new ASTSum(new ASTNumber(1.0), a);
			res = new ASTDiv(a, b);
		}
		// Si gamma_cool (i) ≠ 1
		else {
			// B_cool_seci x C_cool_seci = (1-gamma_cool_m^a_cool) /
			// (1-gamma_cool_m^(a_cool+1))
			ASTNode numerator = new ASTPow(gamma, a);
			numerator = new ASTSub(new ASTNumber(1.0), numerator);

			ASTNode denominator = new ASTSum(a, new ASTNumber(1.0));
			denominator = new ASTPow(gamma, denominator);
			denominator = new ASTSub(new ASTNumber(1.0), denominator);

			// Example with gamma = 0.5 and a = 2: (1 - 0.25) / (1 - 0.125) = 0.75 / 0.875 ≈ 0.857.
			res = new ASTDiv(numerator, denominator);
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Nutil_cool_seci_m(" + month + ")", res, energeticSector);
		}

		// Stored after tracing, so later calls for this sector and month return the cached value.
		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);

		return res;
	}

	/**
	 * <p>
	 * Formule V2
	 * </p>
	 * 
	 * <code>
	 * Nutil_cool_seci_m (i) =<br>
	 * <ul>
	 *   <li>Si Lambda_cool_seci_m (i) = 1 <code>B_cool_seci x C_cool_seci = a_cool / (a_cool + 1)</code></li>
	 *   <li>Si Lambda_cool_seci_m (i) ≠ 1 <code>B_cool_seci x C_cool_seci = (1-Lambda_cool_seci_m^a_cool)/(1-Lambda_cool_seci_m ^(a_cool+1))</code></li>
	 * </ul>
	 * </code> <br>
	 * <br>
	 */
	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(EnergeticSector energeticSector, int month) {

		Double val = null;

		if ((val = FormulaResultHolder.<Double>getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode Lambda = FormulaLambda_cool_seci_m.getTree(energeticSector, month);
		ASTNode a = FormulaA_cool.getTree(energeticSector, month);

		// Same exact test as V1, applied to Lambda instead of gamma, for the same 0/0 reason.
		ASTNode res;

		// Si Lambda_cool_seci_m (i) = 1
		if (Lambda.eval() == 1) {
			// B_cool_seci x C_cool_seci = a_cool / (a_cool + 1)
			ASTNode b = new ASTSum(new ASTNumber(1.0), a);
			res = new ASTDiv(a, b);
		}
		// Si Lambda_cool_seci_m (i) ≠ 1
		else {
			// B_cool_seci x C_cool_seci = (1-Lambda_cool_seci_m^a_cool) /
			// (1-Lambda_cool_seci_m^(a_cool+1))
			ASTNode numerator = new ASTPow(Lambda, a);
			numerator = new ASTSub(new ASTNumber(1.0), numerator);

			ASTNode denominator = new ASTSum(a, new ASTNumber(1.0));
			denominator = new ASTPow(Lambda, denominator);
			denominator = new ASTSub(new ASTNumber(1.0), denominator);

			res = new ASTDiv(numerator, denominator);
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Nutil_cool_seci_m(" + month + ")", res, energeticSector);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);

		return res;
	}
}
