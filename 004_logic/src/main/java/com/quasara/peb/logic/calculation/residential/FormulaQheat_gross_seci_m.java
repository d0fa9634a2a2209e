package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Formula:</b> <br/>
 * <code> Qheat_gross_seci_m = Qheat_net_seci_m / nsys_heat_seci_m </code>
 * 
 */

public class FormulaQheat_gross_seci_m {

	/**
	 * Shared cache and trace key for all three overloads. Entries differ only by the key object
	 * (sector, zone or solar system) and the month.
	 */
	private static Class FORMULA_CLASS = FormulaQheat_gross_seci_m.class;

	/**
	 * 
	 * get the heat gross needs of the energetic sector for the given month
	 * 
	 * @param energetic_sector
	 * @param month
	 * @return
	 */
	public static ASTNode getTree(EnergeticSector energetic_sector, int month) {
		Double val;
		// A cache hit returns the bare number, not the tree. Callers then get no sub-formula
		// detail, and tracing and concept innovation are skipped.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode Qheat_net_seci_m = FormulaQheat_net_seci_m.getTree(energetic_sector, month);
		ASTNode nsys_heat_seci_m = Formulansys_heat_seci_m.getTree(energetic_sector, month);
		ASTNode Qheat_gross_seci_m = new ASTDiv(Qheat_net_seci_m, nsys_heat_seci_m);

		// Concept innovation is applied to the gross result after the division, so it adjusts the
		// gross need and not the net need or efficiency.
		Qheat_gross_seci_m = ConceptInnovationServices.applyConceptInnovation(energetic_sector, month, Qheat_gross_seci_m,
				ElementAttributes.HEAT_GROSS_NEEDS_FZ);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qheat_gross_seci_m(" + month + ")", Qheat_gross_seci_m, energetic_sector);
		}

		// The most recent applied innovation is read right after applying it. Another
		// applyConceptInnovation call in between would tag this cache entry with the wrong
		// innovation.
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Qheat_gross_seci_m,
				ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energetic_sector, month);

		return Qheat_gross_seci_m;
	}

	/**
	 * 
	 * get heat gross needs summed from each energetic sector of the
	 * FunctionalZone for the given month
	 * 
	 * @param functionalZone
	 * @param month
	 * @return summed gross needs from all energetic sectors of the zone
	 */
	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}

		List<ASTNode> list_sum = new ArrayList<>();
		// A zone with no sectors yields an empty summation.
		for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
			list_sum.add(getTree(es, month));
		}

		ASTNode res = new ASTSummation(list_sum);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qheat_gross_seci_m(" + month + ")", res, functionalZone);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone, month);

		return res;
	}

	/**
	 * 
	 * get heat gross needs summed over the energetic sectors connected to the
	 * solar energy system for the given month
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

		List<ASTNode> list_Qheat_gross_seci_m = new ArrayList<>();
		for (EnergeticSector energeticSector : solarEnergySystem.getConnectedEnergeticSectors()) {
			// Non-residential sectors use the same-named formula from the schoolsoffices package.
			// The solar total can therefore mix both calculation methods.
			if (energeticSector.isResidential()) {
				list_Qheat_gross_seci_m.add(getTree(energeticSector, month));
			} else {
				list_Qheat_gross_seci_m.add(com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci_m.getTree(energeticSector, month));
			}
		}
		ASTSummation result = new ASTSummation(list_Qheat_gross_seci_m);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qheat_gross_seci_m(" + month + ")", result, solarEnergySystem);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, result, solarEnergySystem, month);
		return result;
	}
}
