/*
 * Builds a functional zone's gross primary energy need as the sum of twelve monthly trees, each
 * month adding the heating, hot water, cooling and auxiliary primary energy formulas. Annual and
 * monthly trees are stored in FormulaResultHolder, keyed by the zone and by the zone plus the
 * month. Repeated calls therefore return the stored value as a single number.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Besoins bruts d'énergie primaire, somme des valeurs mensuelles.
 */

public class FormulaEcharGross {
	private static Class FORMULA_CLASS = FormulaEcharGross.class;

	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);


	public static ASTNode getTree(FunctionalZone functionalZone) {

		Double val = null;
		// On a hit the stored annual number is returned, so none of the monthly formulas are
		// called again.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}

		List<ASTNode> list = new ArrayList<>();

		// Months run from 1 to 12 inclusive, matching the month argument the monthly formulas
		// expect.
		for (int month = 1 ; month <= 12 ; month++) {
			list.add(getTree(functionalZone, month));
		}

		ASTNode EcharGross = new ASTSummation(list);
		FormulaResultHolder.setResult(FORMULA_CLASS, EcharGross, functionalZone);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "EcharGross", EcharGross, functionalZone);
		}

		return EcharGross;
	}


	/**
	 * Besoins mensuels d'énergie primaire :
	 * EPchar,ann,prim,m = Ep,heat,m + Ep,water,m + Ep,cool,m + Ep,aux,m
	 *
	 * @return ASTNode
	 * @param month
	 *            le mois (1 à 12)
	 */
	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		Double val;
		// Monthly results use a separate key that includes the month, so each month of a zone is
		// cached on its own.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode Ep_cool_m = FormulaEp_cool_m.getTree(functionalZone, month);
		ASTNode Ep_aux_m = FormulaEp_aux_m.getTree(functionalZone, month);

		ASTNode Ep_water_m = FormulaEp_water_m.getTree(functionalZone, month);
		ASTNode Ep_heat_m = FormulaEp_heat_m.getTree(functionalZone, month);

		ASTNode EcharGross_m = new ASTSummation(Ep_heat_m, Ep_water_m, Ep_cool_m, Ep_aux_m);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "EcharGross_m(" + month + ")", EcharGross_m, functionalZone);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, EcharGross_m, functionalZone, month);
		return EcharGross_m;
	}
}
