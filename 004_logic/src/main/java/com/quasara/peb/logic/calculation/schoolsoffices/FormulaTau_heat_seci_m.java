/*
 * Computes tau_heat as Cseci divided by 3.6 times the sum of the heating transmission and
 * ventilation coefficients, for either a sector or a functional part. Neither overload takes a
 * month, so FormulaResultHolder caches one result per sector or functional part. Both overloads
 * return a stored value as a number leaf when one exists.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calcul du tau_heat,se;ci;m
 */
public class FormulaTau_heat_seci_m {

	private static Class FORMULA_CLASS = FormulaTau_heat_seci_m.class;
	protected static Logger log = LogManager.getLogger(FormulaTau_heat_seci_m.class);

	/**
	 * Méthode à appeler pour les calculs.
	 * 
	 * @param energeticSector
	 * @return
	 */
	public static ASTNode getTree(EnergeticSector energeticSector) {

		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
			return new ASTNumber(val);
		} else {
			// The sector path evaluates the three subtrees at once and keeps only the number.
			// Example: Cseci 7200, HT 120, HV 80 gives 7200 / (3.6 × 200) = 10. A zero sum follows
			// double division and yields Infinity or NaN.
			double HT_heat_seci_m = FormulaHT_heat_seci_m.getTree(energeticSector).eval();
			double HV_heat_seci = FormulaHv_heat_seci.getTree(energeticSector).eval();
			double Cseci = FormulaCseci.getTree(energeticSector).eval();
			double tau_heat_seci_m = Cseci / (3.6 * (HT_heat_seci_m + HV_heat_seci));

			ASTNumber res = new ASTNumber(tau_heat_seci_m);
			FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector);
			return res;
		}
	}

	public static ASTNode getTree(FunctionalPart functionalPart) {

		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
			return new ASTNumber(val);
		} else {
			ASTNode HT_heat_seci_m = FormulaHT_heat_seci_m.getTree(functionalPart);
			ASTNode HV_heat_seci = FormulaHv_heat_seci.getTree(functionalPart);
			ASTNode Cseci = FormulaCseci.getTree(functionalPart);

			// Unlike the sector path, this keeps the unevaluated tree and stores it as the result.
			ASTNode res = new ASTDiv(Cseci, new ASTMul(3.6, new ASTSum(HT_heat_seci_m, HV_heat_seci)));

			FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart);
			return res;
		}
	}
}
