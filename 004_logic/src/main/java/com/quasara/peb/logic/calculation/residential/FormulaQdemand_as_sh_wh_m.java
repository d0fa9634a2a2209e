/*
 * Builds the monthly demand that a solar energy system serves for water heating, space heating and
 * humidification. It returns an unevaluated sum of three subformula trees, each built for the same
 * system and month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQhum_net_j_m;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQdemand_as_sh_wh_m
{
    private static Class FORMULA_CLASS = FormulaQdemand_as_sh_wh_m.class;
    protected static Logger log = LogManager.getLogger(FormulaQdemand_as_sh_wh_m.class);

    public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month)
    {
        // Qdemand_as_sh,wh,m = Qdemand_as_water_m + Qheat_gross_seci_m + Qhum_gross_seci_m

        ASTNode Qdemand_as_water_m = FormulaQdemand_as_water_m.getTree(solarEnergySystem, month);

        ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(solarEnergySystem, month);

        // The humidification term is built by FormulaQhum_net_j_m from the schoolsoffices package,
        // evaluated for this solar system and month.
        ASTNode Qhum_gross_seci_m = FormulaQhum_net_j_m.getTree(solarEnergySystem, month);

        ASTNode node = new ASTSummation(Qdemand_as_water_m, Qheat_gross_seci_m, Qhum_gross_seci_m);

        return node;
    }
}
