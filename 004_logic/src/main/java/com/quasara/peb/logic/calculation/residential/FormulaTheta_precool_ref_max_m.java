/*
 * Builds the monthly reference maximum temperature tree for a pre-cooling installation, choosing
 * the formula by its PRECOOLING_TYPE attribute. Soil/water uses a formula that combines e_wt, soil
 * temperature, summed hygienic airflow, tube flow and outdoor temperature. Soil/air delegates to
 * FormulaTheta_soil_m. Any other type reads a monthly table. Results are cached per installation
 * and month in FormulaResultHolder.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.ref.AnnexeBRefData;
import com.quasara.peb.model.ref.Theta_e_mRefData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * soil / water :
 * Theta_precool_ref_max_m = (e_wt * Theta_soil_m / (e_wt - 1) - 0.34 * sum_i[Vhyg(i)] / (1160 * Q_tube) * (Theta_e_m + 1)) / (1 - 0.34 * sum_i[Vhyg(i)] / (1160 * Q_tube) + 1 / (e_wt - 1))
 * soil / air : Theta_soil_m
 * EVAP : => table
 */
public class FormulaTheta_precool_ref_max_m {

	private static final Class<?> FORMULA_CLASS = FormulaTheta_precool_ref_max_m.class;

	public static ASTNode getTree(InstallationPreCooling preCooling, int month) {

		Double val = null;
		// A cached result comes back as a plain number, so a cache hit returns a flat ASTNumber
		// rather than the full subtree.
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, preCooling, month)) != null) {
			return new ASTNumber(val);
		}
		
		ASTNode result;
		IElementAttributes precoolingType = preCooling.getAttribute(ElementAttributes.PRECOOLING_TYPE, ElementAttributes.class);

		// Any type other than soil/water or soil/air, including a missing attribute, falls through
		// to the EVAP table.
		if (precoolingType == ElementAttributes.SOIL_WATER_TYPE) {
			result = getSoil_Water_Theta_precool_ref_max_m(preCooling, month);
		} else if (precoolingType == ElementAttributes.SOIL_AIR_TYPE) {
			result = FormulaTheta_soil_m.getTree(preCooling, month);
		} else { // EVAP
			result = getEvap_Theta_precool_ref_max_m(preCooling, month);
		}

		// Stored before tracing, so later calls for the same installation and month hit the cache.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, preCooling, month);
		if (FormulaTracer.isDebugEnabled()){
			FormulaTracer.trace(FORMULA_CLASS, "Theta_precool_ref_max_m("+month+")", result, preCooling);
		}
		return result;
	}

	private static ASTNode getSoil_Water_Theta_precool_ref_max_m(InstallationPreCooling preCooling, int month) {

		// Every energetic sector of the installation's ventilation zone contributes its
		// cooling-mode Vhyg to the sum.
		List sysems2017 = preCooling.getVentilationZone().getEnergeticSectors();
		List<ASTNode> listVhyg = new ArrayList<>();

		EnergeticSector es;
		Iterator<EnergeticSector> it = sysems2017.iterator();
		ASTNode Vhyg;
		while ( it.hasNext() ) {
			es = it.next();
			Vhyg = FormulaVhyg_seci.getTree(es, HeatingType.COOLING);
			listVhyg.add(Vhyg);
		}
		ASTNode sumVhyg = new ASTSummation(listVhyg);


		// The expression divides by (e_wt − 1) in two places, so e_wt must differ from 1.
		ASTNode e_wt = Formula_e_wt.getTree(preCooling);

		ASTNode Theta_soil_m = FormulaTheta_soil_m.getTree(preCooling, month);
		// @todo voir Theta_e_m
		ASTNode SumThetaEandDelta = new ASTSum(Theta_e_mRefData.getTheta_e_m(month), 1.0);

		// 0.34 * sum_i[Vhyg] / (1160 * Q_tube)
		ASTNode termDebit = new ASTDiv(new ASTMul(0.34, sumVhyg), new ASTMul(1160, preCooling.getAttribute(ElementAttributes.TUBE_FLOW, Double.class).doubleValue()));


		// e_wt * Theta_soil_m / (e_wt - 1)
		ASTNode term1 = new ASTDiv(new ASTMul(e_wt, Theta_soil_m), new ASTSub(e_wt, 1));
		// term1 - termDebit * (Theta_e_m + 1)
		ASTNode dividend = new ASTSub(term1, new ASTMul(termDebit, SumThetaEandDelta));
		// (1 - termDebit) + 1 / (e_wt - 1)
		ASTNode term2 = new ASTDiv(1, new ASTSub(e_wt, 1));
		// Matches the class formula's denominator: 1 − termDebit + 1/(e_wt − 1).
		ASTNode divisor = new ASTSum(new ASTSub(1, termDebit), term2);

		// Check: with termDebit = 0, e_wt = 2 and Θsoil = 10, the dividend is 2·10/1 = 20 and the
		// divisor is 1 + 1 = 2, giving 10. So with no airflow the result reduces to the soil
		// temperature.
		return new ASTDiv(dividend, divisor);
	}

	private static ASTNode getEvap_Theta_precool_ref_max_m(InstallationPreCooling preCooling, int month) {

		// Plain monthly lookup, independent of the installation's attributes.
		return new ASTNumber(AnnexeBRefData.Theta_precool_ref_max_mEVAP.getThetaValue(month));
	}
}
