/*
 * Builds the expression tree for the correction factor x_HP of one heat production system. Systems
 * that are not electrical heat pumps get null. A heat pump flagged with DEFAULT_EFFICIENCY gets
 * the constant 1.0. Any other heat pump gets a product of a temperature factor and a performance
 * term. Under eco-design heating rules that term is the SCOPon tree. Otherwise it is the tested
 * COP read from PUMPING_SYSTEM_COP_TEST.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;

/**
 * Calculation for H.P : correction factor according to outdoor temperature x_HP
 * 
 */
public class FormulaX_HP {

	private static Class FORMULA_CLASS = FormulaX_HP.class;

	public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation, HeatProductionSystem heatProductionSystem) {

		// Stays null unless the system is an electrical heat pump, so callers must handle a null
		// tree.
		ASTNode X_HP = null;

		// Fetched up front, but only read on the non-default heat pump path to choose between the
		// eco-design and the tested-COP branches.
		EcoDesignService ecoDesignService = heatProductionSystem.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);

		if (heatProductionSystem.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION)) {
			if ((boolean) heatProductionSystem.getAttribute(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class)) {
				X_HP = new ASTNumber(1.0);
			} else {
				if (ecoDesignService.isHeatingUnderEcoDesignRegulation()) {
					// X_HP = f_theta_em * φ * SCOPon_HP
					X_HP = new ASTMul(//
							FormulaF_theta_em.getTree(parentInstallation, heatProductionSystem), //
							FormulaSCOPon.getTree(parentInstallation, heatProductionSystem)//
					);
				} else {
					// Non ecodesign
					// X_HP = f_theta_em * PF_HP
					X_HP = new ASTMul(//
							Formulaftheta.getTree(parentInstallation, heatProductionSystem), //
							heatProductionSystem.getAttribute(ElementAttributes.PUMPING_SYSTEM_COP_TEST, double.class)//
					);
				}
			}
		}

		return X_HP;

	}

}
