/*
 * Builds the monthly correction-factor tree for a solar auxiliary device serving domestic hot
 * water. The factor is 0.9 × aas × has_loop × temperature term × fas_stor × tm, divided by the
 * month's demand. The demand covers water only, or water plus heating when the collector factor
 * exceeds 6.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.ref.MonthRefData;

/**
 * Calculates the correction factor of solar auxiliary divice for water use.
 */
public class FormulaXas_water_m {

	public static ASTNode getTree(final SolarEnergySystem solarEnergySystem, final int month) {

		final ASTNode Qas_demand_water_m = FormulaQdemand_as_water_m.getTree(solarEnergySystem, month);

		final ASTNode aas_j = FormulaFas_m.getAas(solarEnergySystem);

		final ASTNode divisor;

		// The collector factor is evaluated immediately to pick the denominator; the bound is
		// inclusive, so 6.0 keeps water demand only, while 6.5 adds the heating demand.
		if (aas_j.eval() <= 6.0) {
			divisor = Qas_demand_water_m;
		} else {
			divisor = new ASTSum(//
					Qas_demand_water_m,//
					FormulaQas_demand_heat_m.getTree(solarEnergySystem, month)//
			);
		}

		// Cold water temperature is fixed at 10 rather than read per month.
		final ASTNode theta_coldwater_m = new ASTNumber(10.0);
		final double theta_em = MonthRefData.getTempExtMoyenne(month);

		// Equals 58.8 + 3.86·10 − 2.32·θem = 97.4 − 2.32·θem; a monthly mean of 5 gives 97.4 −
		// 11.6 = 85.8.
		final ASTNode thetaTerm = new ASTSub(//
				new ASTSum(//
						58.8, //
						new ASTMul(3.86, theta_coldwater_m)//
				),//
				new ASTMul(2.32, theta_em)//
		);

		final ASTNode fas_stor = Formulafas_stor.getTree(solarEnergySystem);
		final ASTNode has_loop = FormulaHas_loop.getTree(solarEnergySystem);
		final ASTNode tm = Formulatm.getTree(month);

		final ASTNode dividend = new ASTMultiplication(//
				new ASTNumber(0.9),//
				aas_j, has_loop, thetaTerm, fas_stor, tm//
		);

		return new ASTDiv(dividend, divisor);
	}

}
