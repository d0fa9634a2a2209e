/*
 * Yields 1 when the cold production system selected for an energetic sector, month and
 * preferential flag is of the absorption type, and 0 otherwise. The result is cached by those
 * three keys and traced when debugging is enabled. A sector without a cooling installation gives 0
 * directly, without caching or tracing.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaWint {

	private static Class FORMULA_CLASS = FormulaWint.class;

	protected static Logger log = LogManager.getLogger(FormulaWint.class);

	public static ASTNode getTree(EnergeticSector energeticSector, boolean isPreferential, int month) {

		Double val = null;

		// The cache key includes the preferential flag, so the two flags are stored separately for
		// the same sector and month.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, isPreferential, month)) != null) {
			return new ASTNumber(val);
		}

		InstallationCooling installationCooling = energeticSector
				.getInstallation(InstallationCooling.class);
		// This early exit skips both the tracer and the cache.
		if (installationCooling == null)
			return new ASTNumber(0.0);
		// The system for this month and flag is chosen by SystemClassifier; a null result falls
		// through to 0 below.
		ColdProductionSystem coldProductionSystem = SystemClassifier.getColdProductionSystem(installationCooling, month,
				isPreferential);
		ASTNode result;

		// 1 for an absorption cold production system, 0 otherwise
		if (coldProductionSystem != null && coldProductionSystem.isTypeAbsorption()) {
			result = new ASTNumber(1.0);
		} else {
			result = new ASTNumber(0.0);
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaWpumps_fans", result, (Object) energeticSector);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, result, energeticSector, isPreferential, month);
		return result;
	}
}
