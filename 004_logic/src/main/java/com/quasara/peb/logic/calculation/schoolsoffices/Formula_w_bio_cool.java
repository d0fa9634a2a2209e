package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServiceOptions;

/**
 * Gives a 0 or 1 weight for a cooling month. It returns 1 when the cold production system that
 * SystemClassifier picks for the sector's cooling installation, month and preference flag respects
 * the biomass qualitative requirement for the source calculation. In every other case it returns
 * 0.
 */
public class Formula_w_bio_cool {

	private static Class FORMULA_CLASS = Formula_w_bio_cool.class;

	public static ASTNode getTree(EnergeticSector energeticSector, boolean preferentialColdProductionSystem, int month) {
		ASTNode result = new ASTNumber(0d);

		ColdProductionSystem coldProductionSystem = null;

		// A sector without a cooling installation keeps the weight 0.
		if (energeticSector.getInstallationCooling() != null) {
				coldProductionSystem = SystemClassifier.getColdProductionSystem(
						energeticSector.getInstallationCooling(), month, preferentialColdProductionSystem);
		}

		// A null result from the classifier also keeps the weight 0; the system is passed to the
		// requirement check as an AbstractSystem.
		if (coldProductionSystem != null
				&& QualitativeRequirementServices.getInstance()
				.isRespectedForBiomass((AbstractSystem) coldProductionSystem, ServiceOptions.SOURCE_CALCULATION)) {

			result = new ASTNumber(Double.valueOf(1.0));
		}

		return result;
	}

}
