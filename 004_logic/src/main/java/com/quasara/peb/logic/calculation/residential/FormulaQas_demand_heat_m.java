/*
 * Adds, for one solar energy system and month, the FormulaQheat_gross_seci_m tree to the
 * FormulaQhum_net_j_m tree from the schoolsoffices package; nothing is stored or traced here.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQhum_net_j_m;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

public class FormulaQas_demand_heat_m {

	public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month) {		
		ASTNode qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(solarEnergySystem, month);
		ASTNode qhum_net_a_m =  FormulaQhum_net_j_m.getTree(solarEnergySystem, month);
		return new ASTSum(qheat_gross_seci_m, qhum_net_a_m);
	}
}
