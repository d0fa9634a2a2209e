package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

/**
 * méthode :
 * fas,woL,water,m: solar fraction of the solar energy system for hot water in month m, without losses
 */
public class Formulafas_woL_water_m {

    public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month) {

        //On calcul les différents termes en algorithmique	
        ASTNode qas_woL_water_m =  FormulaQas_woL_water_m.getTree(solarEnergySystem, month);
        ASTNode qas_demand_water_m = FormulaQdemand_as_water_m.getTree(solarEnergySystem, month);

        //On les combine pour terminer notre formule
        ASTNode Fas_woL_water_m = new ASTMin(1.0, new ASTDiv(qas_woL_water_m, qas_demand_water_m));

        return Fas_woL_water_m;
    }
}
