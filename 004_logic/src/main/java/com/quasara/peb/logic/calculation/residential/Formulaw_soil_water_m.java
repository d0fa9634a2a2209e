/*
 * Weights a soil-water pre-cooling installation by month from outdoor temperature minus soil
 * temperature, using the same thresholds as the soil-air weight. It caches the result per
 * installation and month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.ref.Theta_e_mRefData;

public class Formulaw_soil_water_m {

    private static Class FORMULA_CLASS = Formulaw_soil_water_m.class;

    public static ASTNode getTree(InstallationPreCooling preCooling, int month) {

        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, preCooling, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode ThetaSub = new ASTSub(Theta_e_mRefData.getTheta_e_m(month), 
                FormulaTheta_soil_m.getTree(preCooling, month));     
        
        ASTNode result;
        // The difference tree is evaluated again in the second test. A difference of 0 or below
        // gives 0 and one up to 2 gives 0.5, so 2 gives 0.5 and 3 gives 1.
        if (ThetaSub.eval() <= 0) {
            result = new ASTNumber(0d);

        } else if (ThetaSub.eval() <= 2) {
            result = new ASTNumber(0.5);

        } else {
            result = new ASTNumber(1d);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, preCooling, month);

        return result;

    }
}
