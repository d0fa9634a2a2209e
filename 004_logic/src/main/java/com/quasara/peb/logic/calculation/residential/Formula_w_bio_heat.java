/*
 * Produces a 0-or-1 weight node. It is 1 only when a heat production system exists and
 * QualitativeRequirementServices reports the biomass requirement as met for calculation. One
 * overload first picks the system from a sector's heating installation, using a month and a
 * preference flag; the other takes the system directly.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServiceOptions;

/**
 * Equation w_bio,heat
 *
 */
public class Formula_w_bio_heat {

	private static Class FORMULA_CLASS = Formula_w_bio_heat.class;

	/**
	 *
	 * w_bio,heat = 1 si source de bio et 0 sinon
	 *
	 */
	public static ASTNode getTree(EnergeticSector energeticSector,boolean isPreferential,int month)
	{
		// The month and the preference flag serve only to pick which production system of the
		// heating installation is tested.
		HeatProductionSystem energeticSystem = SystemClassifier.getHeatProductionSystem(energeticSector.getInstallationHeating(),isPreferential,month);
		ASTNode ast = new ASTNumber(0d);

		if (energeticSystem!=null &&
			QualitativeRequirementServices.getInstance().isRespectedForBiomass(energeticSystem,ServiceOptions.SOURCE_CALCULATION))
		{
			ast = new ASTNumber(1d);
		}

		return ast;
	}

	public static ASTNode getTree(HeatProductionSystem energeticSystem)
	{

		ASTNode ast = new ASTNumber(0d);

		if (energeticSystem!=null &&
			QualitativeRequirementServices.getInstance().isRespectedForBiomass(energeticSystem,ServiceOptions.SOURCE_CALCULATION))
		{

			ast = new ASTNumber(1d);

		}

		return ast;
	}



}
