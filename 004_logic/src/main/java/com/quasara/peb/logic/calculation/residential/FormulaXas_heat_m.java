/*
 * Builds the monthly correction-factor tree for a solar auxiliary device serving heating. The
 * numerator is 0.9 times the collector factor, loop factor, a temperature term, storage factor and
 * month length. The denominator is the combined water and heating demand of the month. Nothing is
 * evaluated here; the result is returned as an unevaluated division tree.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.ref.MonthRefData;

/**
 * Calculates the correction factor of solar auxiliary divice for heating.
 */
public class FormulaXas_heat_m {
	public static ASTNode getTree(final SolarEnergySystem solarEnergySystem, final int month) {
		final ASTNode Qas_demand_water_m = FormulaQdemand_as_water_m.getTree(solarEnergySystem, month);
		// The denominator always includes both water and heating demand, unlike the water variant,
		// which can drop the heating part.
		final ASTNode divisor = new ASTSum(//
				Qas_demand_water_m,//
				FormulaQas_demand_heat_m.getTree(solarEnergySystem, month)//
		);

		final double theta_em = MonthRefData.getTempExtMoyenne(month);

		// Temperature difference from the month's mean outdoor temperature; for example, a mean of
		// 5 gives 88.75 − 5 = 83.75.
		final ASTNode thetaTerm = new ASTSub(//
				88.75,//
				theta_em//
		);

		final ASTNode aas_j = FormulaFas_m.getAas(solarEnergySystem);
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
