/*
 * Computes Fhs for a functional zone: 5.0 when any heat production system of the zone's
 * getInstallationECS() installations reports isElectricGeneratorWithLargeStorage for
 * SOURCE_CALCULATION, and 0.0 otherwise. The value is cached per zone and traced when debugging is
 * enabled.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.services.ServiceOptions;

public class FormulaFhs {
	private static final Class<?> FORMULA_CLASS = FormulaFhs.class;

	public static ASTNode getTree(FunctionalZone functionalZone) {

		Double resultValue = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone);

		if (resultValue != null) {
			return new ASTNumber(resultValue);
		}

		double fhs = computeFhs(functionalZone);

		ASTNode result = new ASTNumber(fhs);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Fhs", result, functionalZone);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);

		return result;
	}

	/**
	 * A zone with no installations or no generators yields 0.0, and anyMatch stops at the first
	 * matching generator.
	 */
	private static double computeFhs(FunctionalZone functionalZone) {
		return functionalZone.getInstallationECS().stream()
				.flatMap(installationECS -> installationECS.getHeatProductionSystems().stream())
				.anyMatch(heatProductionSystem ->
						heatProductionSystem.getService(ServiceOptions.SOURCE_CALCULATION).isElectricGeneratorWithLargeStorage()) ? 5.0 : 0.0;
	}
}
