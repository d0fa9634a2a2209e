/*
 * Builds an expression tree for the share of generator power that comes from preferential heat
 * production systems: preferential power divided by the total power of all generators. The two
 * overloads do the same work, one for a heating installation and one for a humidification system.
 * Each overload first asks FormulaResultHolder for a cached value keyed by this class and the
 * installation. On a miss it builds the sums, registers a division-by-zero check on the total,
 * builds the quotient, and passes the tree to FormulaResultHolder.setResult before returning it.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaBeta_gen_heat {
	
	// Use FORMULA_CLASS instead of this.getClass() because this.getClass() doesn't work
	private static Class FORMULA_CLASS = FormulaBeta_gen_heat.class;
	
	// Use FORMULA_CLASS in log4j.Logger.getLogger(*) because Logger.getLogger(this.getClass())
	// doesn't work
	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);
	
	public static ASTNode getTree(InstallationHeating installationHeating) {
		// Try to get the result from the result cache, and return it if not null
		final Double[] val = {null};
		// A cache hit returns a plain number, not the tree, so a later call on the same
		// installation gives an ASTNumber that holds the value.
		if ((val[0] = FormulaResultHolder.getResult(FORMULA_CLASS, installationHeating)) != null) {
			return new ASTNumber(val[0]);
		}

		
		// Both sums start at zero, so the result is a valid tree when there are no generators of
		// one kind; with no generators at all the quotient is 0/0.
		ASTNode P_gen_heat_pref = new ASTNumber(0d);
		ASTNode P_gen_heat_npref = new ASTNumber(0d);
		
		for (HeatProductionSystem g : installationHeating.getHeatProductionSystems()) {
			ASTNode p_gen = new ASTNumber(g.getAttribute(ElementAttributes.GENERATOR_POWER));
			
			// For example, a preferential generator of power 30 and a non-preferential one of
			// power 10 give 30 / (30 + 10) = 0.75.
			if(PreferentialSystemServices.isPreferential((ISystemContainer) installationHeating, g, true)) {
				P_gen_heat_pref = new ASTSum(P_gen_heat_pref, p_gen);
			} else {
				P_gen_heat_npref = new ASTSum(P_gen_heat_npref, p_gen);
			}
		}
		ASTNode P_gen_heat = new ASTSum(P_gen_heat_pref, P_gen_heat_npref);

		// The check gets the denominator tree and its label before the division node is built.
		DivisionByZeroChecker.checkDivByZero(installationHeating, "FormulaBeta_gen_heat", P_gen_heat, "P_gen_heat");

		ASTNode valn = new ASTDiv(P_gen_heat_pref, P_gen_heat);
		FormulaResultHolder.setResult(FORMULA_CLASS, valn, installationHeating);
		
		return valn;
	}

	/**
	 * Same steps as the heating overload; the humidification system is cast to ISystemContainer
	 * for the preferential test.
	 */
	public static ASTNode getTree(HumidificationSystem installationHumidification) {
		// Try to get the result from the result cache, and return it if not null
		final Double[] val = {null};
		if ((val[0] = FormulaResultHolder.getResult(FORMULA_CLASS, installationHumidification)) != null) {
			return new ASTNumber(val[0]);
		}

		
		ASTNode P_gen_heat_pref = new ASTNumber(0d);
		ASTNode P_gen_heat_npref = new ASTNumber(0d);
		
		for (HeatProductionSystem g : installationHumidification.getHeatProductionSystems()) {
			ASTNode p_gen = new ASTNumber(g.getAttribute(ElementAttributes.GENERATOR_POWER));
			
			if(PreferentialSystemServices.isPreferential((ISystemContainer) installationHumidification, g, true)) {
				P_gen_heat_pref = new ASTSum(P_gen_heat_pref, p_gen);
			} else {
				P_gen_heat_npref = new ASTSum(P_gen_heat_npref, p_gen);
			}
		}
		ASTNode P_gen_heat = new ASTSum(P_gen_heat_pref, P_gen_heat_npref);

		DivisionByZeroChecker.checkDivByZero(installationHumidification, "FormulaBeta_gen_heat", P_gen_heat, "P_gen_heat");

		ASTNode valn = new ASTDiv(P_gen_heat_pref, P_gen_heat);
		FormulaResultHolder.setResult(FORMULA_CLASS, valn, installationHumidification);
		
		return valn;
	}
	
}
