/*
 * Lets humidification reuse the residential heating biomass weight. The first overload asks the
 * classifier which heat production system serves the humidification system for the given month and
 * role. The second hands that system, which may be none, unchanged to Formula_w_bio_heat.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.Formula_w_bio_heat;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

/**
 * Biomass weight for humidification: 1 when the heat production system of the humidification
 * system meets the biomass requirement for source calculation, otherwise 0.
 */
public class Formula_w_bio_hum {

	/**
	 * The system is chosen per month and per preferential role; without one the weight is 0.
	 */
	public static ASTNode getTree(HumidificationSystem humidificationSystem, boolean isPreferential, int month) {
		return getTree(SystemClassifier.getHeatProductionSystem(humidificationSystem, isPreferential, month));
	}

	/**
	 * Same rule for a system the caller has already chosen.
	 */
	public static ASTNode getTree(HeatProductionSystem heatProductionSystem) {
		// Nothing here is specific to humidification, so any change to the rule in
		// Formula_w_bio_heat changes this weight too.
		return Formula_w_bio_heat.getTree(heatProductionSystem);
	}

}
