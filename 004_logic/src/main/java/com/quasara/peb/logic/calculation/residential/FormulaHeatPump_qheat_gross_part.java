/*
 * Computes the fraction of gross heat demand covered by heat pumps, first per energetic sector and
 * then for a functional zone as the demand-weighted mean of its sectors. For a sector, each month
 * adds the gross monthly demand times the preferential share when the preferential heat production
 * system is a heat pump. It also adds the demand times the remaining share when that month's most
 * valuable non-preferential system is a heat pump. The monthly total is then divided by the annual
 * gross demand. Both levels cache their result by object and return 0 when the demand is 0.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Share of the gross heat demand covered by heat pumps.
 */
public class FormulaHeatPump_qheat_gross_part {

	/**
	 * Identifies this formula as the FormulaResultHolder cache key for both the zone and sector
	 * entries.
	 */
	private static Class FORMULA_CLASS = FormulaHeatPump_qheat_gross_part.class;

	// Average of the energetic sector shares, weighted by their gross heat demand
	public static ASTNode getTree(FunctionalZone functionalZone) {
		Double val = null;
		if ( (val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}
		List<ASTNode> listNum = new ArrayList<ASTNode>();
		List<ASTNode> listDenum = new ArrayList<ASTNode>();
		for(EnergeticSector es : functionalZone.getEnergeticSectors()) {
			ASTNode grossES = FormulaQheat_gross_seci_m_notFAS.getTree(es);
			// Example: sectors with demand 100 and 300 and shares 0.5 and 1 give (50 + 300) / 400
			// = 0.875.
			listNum.add(new ASTMul(grossES, getTree(es)));
			listDenum.add(grossES);
		}
		ASTNode denum = new ASTSummation(listDenum);
		// avoid division by 0
		ASTNode res = denum.eval().doubleValue() == 0d ? new ASTNumber(0d) : new ASTDiv(new ASTSummation(listNum), denum);
		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone);
		return res;
	}

	// (qheat_m_gross * fheat_m) / qheat_m_gross
	public static ASTNode getTree(EnergeticSector energeticSector) {
		Double val;
		if ( (val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
			return new ASTNumber(val);
		}

		// sigma(for month { qheat_m_gross * fheat_m} )
		List<ASTNode> listNum = new ArrayList<ASTNode>();
		for (int month = 1; month <= 12; month++) {

			// 1.1. Preferential system is a heat pump
			HeatProductionSystem heatProductionSystemPref = PreferentialSystemServices.getPreferentialHeatProductionSystem(energeticSector.getInstallationHeating());
			// Formula_w_hp must evaluate to exactly 1 for the preferential term to be added; any
			// other value adds nothing for this branch in this month.
			if (Formula_w_hp.getTree((ISystemContainer) energeticSector.getInstallationHeating(), heatProductionSystemPref).eval().doubleValue() == 1d) {
				listNum.add(new ASTMul(FormulaQheat_gross_seci_m_notFAS.getTree(energeticSector, month), Formulafheat_m_pref.getTree(energeticSector, month)));
			}

			// 1.2. Most valuable non preferential system for the month is a heat pump
			HeatProductionSystem heatProductionSystemNonPref = SystemClassifier.getMostValuableNonPreferentialHeatProductionSystem(energeticSector.getInstallationHeating(), month);
			if (Formula_w_hp.getTree((ISystemContainer) energeticSector.getInstallationHeating(), heatProductionSystemNonPref).eval().doubleValue() == 1d) {
				// Example for a month with gross demand 200 and preferential share 0.7: a
				// heat-pump preferential system adds 140, a heat-pump non-preferential system adds
				// 60, and both together add the full 200.
				listNum.add(new ASTMul(FormulaQheat_gross_seci_m_notFAS.getTree(energeticSector, month), new ASTSub(1d, Formulafheat_m_pref.getTree(energeticSector, month))));
			}
		}

		ASTNode qHeat_es = FormulaQheat_gross_seci_m_notFAS.getTree(energeticSector);

		// avoid division by 0
		ASTNode res;
		// An annual demand of 0 gives a share of 0 without dividing; otherwise the summed monthly
		// terms are divided by the annual gross demand.
		if(qHeat_es.eval().doubleValue() == 0d){
			res= new ASTNumber(0d);
		}else{
			res = new ASTDiv(new ASTSummation(listNum), qHeat_es);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector);
		return res;
	}
}
