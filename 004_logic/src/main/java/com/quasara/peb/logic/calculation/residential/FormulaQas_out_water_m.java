/*
 * Gives the monthly solar water output of a solar energy system. getTree hands off to
 * FormulaVersionHelper, and the V1 variant subtracts the FormulaQas_loss_stor_water_m tree from
 * the FormulaQas_woL_water_m tree.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

public class FormulaQas_out_water_m {

	public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month) {
		return FormulaVersionHelper.invoke(FormulaQas_out_water_m.class, solarEnergySystem, month);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(SolarEnergySystem solarEnergySystem, int month) {
		ASTNode Qas_woL_water_m = FormulaQas_woL_water_m.getTree(solarEnergySystem, month);
		ASTNode Qas_loss_stor_water_m = FormulaQas_loss_stor_water_m.getTree(solarEnergySystem, month);

		// Example: 120 from FormulaQas_woL_water_m minus 20 of storage loss gives 100.
		return new ASTSub(Qas_woL_water_m, Qas_loss_stor_water_m);
	}

}
