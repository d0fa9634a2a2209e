/*
 * Builds the monthly CO2 expression tree for cogenerated electricity in a functional zone. It
 * walks the ventilation zones, then their energetic sectors, then their heating installations,
 * then the heat production systems of each installation. It adds the FormulaWcogen_m_i tree of
 * every system flagged as a cogenerator. The sum is then multiplied by the regional CO2 factor for
 * cogenerator electricity and by 3.6.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulaco2_cogen_m {
	private static Class FORMULA_CLASS = Formulaco2_cogen_m.class;
	protected static Logger log = LogManager.getLogger(Formulaco2_cogen_m.class);

	public static ASTNode getTree(final FunctionalZone functionalZone,final int month) {
		
		// Starting from a zero node keeps the result a valid tree that evaluates to 0 when the
		// zone holds no cogenerator.
		ASTNode total = new ASTNumber(0.0);

		for (final VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
			for (final EnergeticSector energetic_sector : ventilationZone.getEnergeticSectors()) {
				for (final InstallationHeating installationHeating : energetic_sector
						.getSystems(InstallationHeating.class)) {
					for (final HeatProductionSystem heatProductionSystem : installationHeating
							.getHeatProductionSystems()) {
						if (heatProductionSystem.isCogenerator()) {
							// cogenerator found.
							total = new ASTSum(total, FormulaWcogen_m_i.getTree(heatProductionSystem, month, installationHeating));
						}
					}
				}
			}
		}

		total = new ASTMul(total,
				Formulaco2.getTree(ElementAttributes.FUEL_ELECTRICITY_FROM_COGENERATOR, functionalZone.getRegion()));

		// Example: cogenerated output summing to 10 with a CO2 factor of 0.5 gives 10 × 0.5 × 3.6
		// = 18.
		total = new ASTMul(new ASTNumber(3.6), total);
		return total;

	}
}
