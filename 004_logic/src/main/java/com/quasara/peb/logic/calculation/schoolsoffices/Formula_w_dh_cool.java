/*
 * Gives the district-heat weight for cooling as a constant leaf of 0 or 1, so the weight acts as a
 * switch in the source formulas. Control passes from the sector's cooling installation to the
 * month's system classification, then to the qualitative requirement service under the
 * source-calculation option.
 */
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
 * External heat (district) weight for cooling in one month. It is 1 when that month's cold
 * production system meets the external-source requirement for source calculation, otherwise 0.
 */
public class Formula_w_dh_cool {

	public static ASTNode getTree(EnergeticSector energeticSector, boolean preferentialColdProductionSystem, int month) {
		ColdProductionSystem coldProductionSystem = null;
		// Without a cooling installation the classifier is never consulted and the result stays 0.
		if (energeticSector.getInstallationCooling() != null) {
			// Unlike the heat classifier calls in the humidification weights, this call takes the
			// month before the preferential flag.
			coldProductionSystem = SystemClassifier.getColdProductionSystem(
					energeticSector.getInstallationCooling(), month, preferentialColdProductionSystem);
		}
		// The null test comes first, so a missing system never reaches the requirement service.
		// The cast presents the cold production system as the AbstractSystem the check is called
		// with.
		if (coldProductionSystem != null
				&& QualitativeRequirementServices.getInstance()
				.isRespectedForExternal((AbstractSystem) coldProductionSystem, ServiceOptions.SOURCE_CALCULATION)) {
			return new ASTNumber(1d);
		}
		// Reached both when no system was found and when the system fails the requirement, so
		// callers cannot tell these cases apart from the result.
		return new ASTNumber(0d);
	}

}
