/*
 * Builds the part of the gross heating need not covered through the fas factor. It does this per
 * energetic sector and month, summed over twelve months for one sector, or summed over a
 * functional zone's sectors for one month. Each method returns a stored number from
 * FormulaResultHolder when found. Otherwise it builds the tree, traces it when debugging is on,
 * stores it and returns it.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Formula:</b> <br/>
 * <code> Qheat_gross_seci_m_notFAS = Qheat_gross_seci_m * (1 - fas_seci_m)</code>
 * 
 */
public class FormulaQheat_gross_seci_m_notFAS {

	private static Class FORMULA_CLASS = FormulaQheat_gross_seci_m_notFAS.class;

	public static ASTNode getTree(EnergeticSector energetic_sector, int month) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode q_heat_gross_m = FormulaQheat_gross_seci_m.getTree(energetic_sector, month);
		ASTNode fas_m = Formulafas_seci_m.getTree(energetic_sector, month);
	
		// This is the complement of the FAS formula with the same fas factor. A gross need of 800
		// with fas 0.4 gives 800 × 0.6 = 480, and together with the covered part of 320 the two
		// add back to 800.
		ASTNode FormulaQheat_gross_seci_m_notFAS = new ASTMul(q_heat_gross_m, new ASTSub(1.0, fas_m));

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaQheat_gross_seci_m_notFAS(" + month + ")", FormulaQheat_gross_seci_m_notFAS, energetic_sector);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, FormulaQheat_gross_seci_m_notFAS, energetic_sector, month);

		return FormulaQheat_gross_seci_m_notFAS;
	}

	/**
	 * Formula Qheat_gross_seci_m_notFAS summed over the twelve months
	 * 
	 * @param energeticSector
	 * @return
	 */
	public static ASTNode getTree(EnergeticSector energeticSector) {

		Double val;
		// The annual entry is stored without a month, so it is kept apart from the monthly entries
		// of the same sector.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
			return new ASTNumber(val);
		}

		List<ASTNode> list = new ArrayList<>();
		// Months run from 1 to 12 inclusive, and each monthly call may itself return a stored
		// number instead of a tree.
		for (int month = 1; month <= 12; month++) {
			list.add(FormulaQheat_gross_seci_m_notFAS.getTree(energeticSector, month));
		}
		ASTNode res = new ASTSummation(list);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaQheat_gross_seci_m_notFAS", res, energeticSector);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector);

		return res;
	}

	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}

		List<ASTNode> list_sum = new ArrayList<>();
		// There is one term per sector of the zone, so a zone with no sectors gives a summation
		// without terms.
		for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
			list_sum.add(getTree(es, month));
		}

		ASTNode res = new ASTSummation(list_sum);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaQheat_gross_seci_m_notFAS(" + month + ")", res, functionalZone);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone, month);

		return res;
	}
}
