/*
 * Gives the share of a cooling installation's generator power that goes to free chilling. A
 * preferential system counts as fully sized, with the value 1. For any other system the share is
 * the free-chilling power of the installation's non-preferential generators divided by the power
 * of all its non-preferential generators. The result is cached under the installation and system
 * pair, and traced when debug tracing is on.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

public class FormulafCoolFreeSizing {

	private static Class<?> FORMULA_CLASS = FormulafCoolFreeSizing.class;

	public static ASTNode getTree(InstallationCooling installationCooling, ColdProductionSystem coldProductionSystem) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installationCooling, coldProductionSystem)) != null) {
			return new ASTNumber(val);
		}

		ASTNode result;
		// A preferential system gets 1.0 no matter what free chilling the other generators have.
		if (PreferentialSystemServices.isPreferential((ISystemContainer) installationCooling, coldProductionSystem)) {
			// Cas ou le systeme de sise est preferetiel
			result = new ASTNumber(1.0);
		} else {
			// Autre sytemes
			ASTNode Pgen_cool_free = new ASTNumber(0.0);
			ASTNode Pgen_cool_nfree = new ASTNumber(0.0);
			// The loop covers every non-preferential generator of the installation, not only
			// coldProductionSystem, so all non-preferential systems get the same ratio. Example:
			// 30 kW with free chilling and 70 kW without gives 30 / (30 + 70) = 0.3.
			for (ColdProductionSystem cps : PreferentialSystemServices.getNonPreferentialColdProductionSystems(installationCooling)) {
				Double generatorPower = cps.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class);
				if (SystemClassifier.hasFreeChilling(cps)) {
					Pgen_cool_free = new ASTSum(Pgen_cool_free, generatorPower.doubleValue());
				} else {
					Pgen_cool_nfree = new ASTSum(Pgen_cool_nfree, generatorPower.doubleValue());
				}
			}
			result = new ASTDiv(Pgen_cool_free, new ASTSum(Pgen_cool_free, Pgen_cool_nfree));
		}
		// The trace is written only in debug mode and does not change the result.
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "f_cool_free_sizing", result, installationCooling, coldProductionSystem);
		}
		// The tree is cached under both keys, so the same system in another installation is
		// computed separately.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, installationCooling, coldProductionSystem);
		return result;
	}
}
