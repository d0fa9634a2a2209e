/*
 * Computes the factor a = a0_heat + tau / tau0_heat for an energetic sector or a functional part,
 * where tau comes from FormulaTau_heat_seci_m and the two constants come from UseRateRefData. Each
 * overload first looks in FormulaResultHolder under this class and the given element, and only
 * computes and stores the value on a miss. Tau is evaluated at once, so the result is a bare
 * number node with no subtree behind it.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.UseRateRefData;
import com.quasara.peb.model.versionning.FormulaVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * a = a0_heat + tau / tau0_heat
 */
@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.VI, formulaIds = 23)
public class Formula_a {

	private static Class FORMULA_CLASS = Formula_a.class;

	protected static Logger log = LogManager.getLogger(Formula_a.class);

	public static ASTNode getTree(EnergeticSector energeticSector){

		Double val = null;
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null){
			return new  ASTNumber(val);
		}

		// The tau tree is evaluated here, and only its number is kept.
		double tau_heat_seci_m = FormulaTau_heat_seci_m.getTree(energeticSector).eval();
		double a0_heat = UseRateRefData.A0_HEAT.getValue();
		double tau0_heat = UseRateRefData.TAU0_HEAT.getValue();
		// Example: with a0_heat = 1, tau0_heat = 15 and tau = 30, a = 1 + 30 / 15 = 3.
		val = a0_heat + tau_heat_seci_m / tau0_heat;

		// The value is cached for this sector; the functional-part overload caches under the same
		// class but with the part as key.
		FormulaResultHolder.setResult(FORMULA_CLASS, val, energeticSector);
		return new ASTNumber(val);
	}

	public static ASTNode getTree(FunctionalPart functionalPart){	
		Double val = null;
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null){
			return new  ASTNumber(val);
		}
		// The tau for a functional part comes from the functional-part overload of
		// FormulaTau_heat_seci_m.
		double tau_heat_fct_f_m = FormulaTau_heat_seci_m.getTree(functionalPart).eval();
		double a0_heat = UseRateRefData.A0_HEAT.getValue();
		double tau0_heat = UseRateRefData.TAU0_HEAT.getValue();
		val = a0_heat + tau_heat_fct_f_m / tau0_heat;

		FormulaResultHolder.setResult(FORMULA_CLASS, val, functionalPart);
		return new ASTNumber(val);
	}

}
