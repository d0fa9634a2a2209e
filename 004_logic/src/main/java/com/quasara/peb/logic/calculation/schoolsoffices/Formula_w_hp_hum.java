/*
 * Applies the residential heat pump weight to humidification. Unlike the other humidification
 * weights, it passes the humidification system itself along with its month-and-role heat
 * production system, because Formula_w_hp also takes the installation.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.Formula_w_hp;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

/**
 * Heat pump weight for humidification: the w_hp rule applied to the heat production system of the
 * humidification system, with the humidification system as its installation.
 */
public class Formula_w_hp_hum {

	/**
	 * The system is chosen per month and per preferential role; without one the weight is 0.
	 */
	public static ASTNode getTree(HumidificationSystem humidificationSystem, boolean isPreferential, int month) {
		// The same humidification system is used both to pick the generator and as the
		// installation argument, which keeps the two consistent.
		return getTree(humidificationSystem, SystemClassifier.getHeatProductionSystem(humidificationSystem, isPreferential, month));
	}

	/**
	 * Same rule for a system the caller has already chosen.
	 */
	public static ASTNode getTree(HumidificationSystem humidificationSystem, HeatProductionSystem heatProductionSystem) {
		// The cast presents the humidification system as the ISystemContainer that Formula_w_hp
		// receives as its installation.
		return Formula_w_hp.getTree((ISystemContainer) humidificationSystem, heatProductionSystem);
	}

}
