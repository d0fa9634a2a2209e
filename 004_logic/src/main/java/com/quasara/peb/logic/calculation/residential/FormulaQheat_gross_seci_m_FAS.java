/*
 * Builds expression trees for the part of a sector's monthly gross heating need that is covered
 * through the fas factor, either for one energetic sector or summed over the sectors a solar
 * energy system serves inside its own functional zone. Both methods first look up a value stored
 * in FormulaResultHolder under this class, the entity and the month, and on a hit return it as a
 * plain number rather than a tree. Otherwise they build the tree from FormulaQheat_gross_seci_m,
 * trace it when debugging is on, store it and return it.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Formula:</b> <br/>
 * <code> Qheat_gross_seci_m_FAS = Qheat_gross_seci_m * fas_seci_m </code>
 * 
 */

public class FormulaQheat_gross_seci_m_FAS {

	private static Class FORMULA_CLASS = FormulaQheat_gross_seci_m_FAS.class;

	public static ASTNode getTree(EnergeticSector energetic_sector, int month) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month)) != null) {
			return new ASTNumber(val);
		}

		// The gross need and the sector's monthly fas factor are multiplied, so a gross need of
		// 800 with a factor of 0.4 gives 320.
		ASTNode q_heat_gross_m = FormulaQheat_gross_seci_m.getTree(energetic_sector, month);
		ASTNode fas_m = Formulafas_seci_m.getTree(energetic_sector, month);

		ASTNode Qheat_gross_seci_m_FAS = new ASTMul(q_heat_gross_m, fas_m);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qheat_gross_seci_m_FAS(" + month + ")", Qheat_gross_seci_m_FAS, energetic_sector);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, Qheat_gross_seci_m_FAS, energetic_sector, month);

		return Qheat_gross_seci_m_FAS;
	}

	/**
	 * This formula calculates heatGrossNeeds but only for the connected
	 * energetic sectors that belong to the functional zone of the
	 * solarEnergySystem
	 * 
	 * @param solarEnergySystem
	 * @param month
	 * @return
	 */
	public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, solarEnergySystem, month)) != null) {
			return new ASTNumber(val);

		}

		// A connected sector counts only if it also appears in the system's own functional zone.
		// Sectors connected from other zones are skipped, and if none match, the summation has no
		// terms.
		List<EnergeticSector> sectorList = solarEnergySystem.getFunctionalZone().getEnergeticSectors();
		List<ASTNode> listQheat_gross_seci_m_FAS = new ArrayList<>();

		for (EnergeticSector energeticSector : solarEnergySystem.getConnectedEnergeticSectors()) {
			if (sectorList.contains(energeticSector)) {

				// The factor is capped at 1, so a computed value such as 1.3 becomes 1.0 and the
				// covered part never exceeds the gross need.
				ASTNode fas_m = new ASTMin(Double.valueOf(1.0), FormulaFas_m.getTree(solarEnergySystem, month, energeticSector));
				ASTNode mul = new ASTMul(fas_m, FormulaQheat_gross_seci_m.getTree(energeticSector, month));
				listQheat_gross_seci_m_FAS.add(mul);
			}

		}
		ASTNode Qheat_gross_seci_m_FAS = new ASTSummation(listQheat_gross_seci_m_FAS);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qheat_gross_seci_m_FAS(" + month + ")", Qheat_gross_seci_m_FAS, solarEnergySystem);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, Qheat_gross_seci_m_FAS, solarEnergySystem, month);

		return Qheat_gross_seci_m_FAS;
	}
}
