/*
 * Builds a monthly tree that takes the largest Θc_seci_m over every heating installation connected
 * to the given combilus. Each installation's emitter adds one more nested ASTMax. The tree is
 * traced when debug tracing is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.InstallationHeating;

/**
 * theta_combi_m(m) = max(thetac_seci_m(m)) sur les installations de chauffage connectées
 */
public class FormulaTheta_combik_m {

	private static Class FORMULA_CLASS = FormulaTheta_combik_m.class;

	public static ASTNode getTree(ICombilus iCombilus, int month) {

		// Seed of the max fold; Double.MIN_VALUE is the smallest positive double, so with no
		// connected heating installation the tree evaluates to about 4.9e-324.
		ASTNode theta_combi_m = new ASTNumber(Double.MIN_VALUE);

		// n installations give n nested ASTMax nodes around the seed.
		for (InstallationHeating installationHeating : iCombilus.getAllConnectedSystem(InstallationHeating.class)) {
			theta_combi_m = new ASTMax(theta_combi_m, FormulaThetac_seci_m.getTree(installationHeating.getEmissionSystem(), month));
		}
		
		if (FormulaTracer.isDebugEnabled()){
			FormulaTracer.trace(FORMULA_CLASS, "theta_combik_m("+month+")", theta_combi_m, iCombilus);
		}

		return theta_combi_m;
	}


}
