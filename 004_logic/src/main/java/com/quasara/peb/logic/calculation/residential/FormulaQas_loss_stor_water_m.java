/*
 * Builds the monthly storage-loss tree for the water side of a solar energy system. When the water
 * and heat demand trees sum to zero, it returns zero. Otherwise it multiplies Has_stor, fstor_sys,
 * a temperature difference, fas_woL_water_m, tm and a demand share, clamped at zero.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

public class FormulaQas_loss_stor_water_m {

	public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month) {

		ASTNode aas_total = FormulaFas_m.getAas(solarEnergySystem);
		ASTNode q_as_demand_term = new ASTNumber(1.0);
		ASTNode q_as_demand_heat_m = FormulaQas_demand_heat_m.getTree(solarEnergySystem, month);
		ASTNode q_demand_as_water_m = FormulaQdemand_as_water_m.getTree(solarEnergySystem, month);

		ASTNode sum_q_as_heat_water_demand = new ASTSum(q_demand_as_water_m, q_as_demand_heat_m);
		// This sum is evaluated now, so the division below never gets a zero denominator, and the
		// zero branch skips building the other factors.
		if (sum_q_as_heat_water_demand.eval() != 0) {
			// The share stays 1 unless the FormulaFas_m.getAas tree exceeds 6. In that case it is
			// water demand over total demand, e.g. 30 / (30 + 70) = 0.3.
			if (aas_total.eval() > 6) {
				q_as_demand_term = new ASTDiv(q_demand_as_water_m, sum_q_as_heat_water_demand);
			}

			ASTNode Has_stor = FormulaHas_stor.getTree(solarEnergySystem);
			ASTNode fstor_sys = Formulafstor_sys.getTree(solarEnergySystem);
			ASTNode theta_coldwater_m = new ASTNumber(10.0);
			ASTNode fas_woL_water_m = Formulafas_woL_water_m.getTree(solarEnergySystem,month);
			ASTNode theta_as_stor_amb_m = Formulatheta_amb_m_j.getTree(solarEnergySystem, month);

			// Example: fas 0.5 and an ambient value of 15 give (10 + (60 - 10) × 0.5) - 15 = 20.
			ASTNode term = new ASTSub(
					new ASTSum(
						theta_coldwater_m, 
						new ASTMul(new ASTSub(60.0, theta_coldwater_m), fas_woL_water_m)),
					theta_as_stor_amb_m);

			ASTNode tm = Formulatm.getTree(month);

			return new ASTMax(0.0, 
					new ASTMultiplication(
						Has_stor, 
						fstor_sys, 
						term, 
						fas_woL_water_m,
						tm,
						q_as_demand_term));
		} else {
			return new ASTNumber(0.0);
		}

	}

}
