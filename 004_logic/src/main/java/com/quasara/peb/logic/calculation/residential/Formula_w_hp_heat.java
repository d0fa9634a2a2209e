/*
 * Provides the w_hp,heat weight by delegating to Formula_w_hp. The sector-based overload first
 * resolves the production system for a month and a preference flag, and uses the sector's heating
 * installation as the container.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

/**
 * Equation w_hp,heat
 *
 */
public class Formula_w_hp_heat {

	private static Class FORMULA_CLASS = Formula_w_hp_heat.class;

	/**
	 *
	 * w_hp,heat = 1 si pompe à chaleur et 0 sinon
	 *
	 */
	public static ASTNode getTree(EnergeticSector energeticSector,boolean isPreferential, int month)
	{
		HeatProductionSystem energeticSystem = SystemClassifier.getHeatProductionSystem(energeticSector.getInstallationHeating(),isPreferential,month);
		// The raw cast treats the heating installation as a container of heat production systems;
		// if it is not one, a ClassCastException is thrown.
		ISystemContainer<HeatProductionSystem> parentInstallation = (ISystemContainer) energeticSector.getInstallationHeating();

		return Formula_w_hp.getTree(parentInstallation,energeticSystem);
	}

	public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation,HeatProductionSystem energeticSystem)
	{
		return Formula_w_hp.getTree(parentInstallation,energeticSystem);
	}



}
