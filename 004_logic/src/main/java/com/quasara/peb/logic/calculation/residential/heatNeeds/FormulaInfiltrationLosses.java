/*
 * Builds the expression tree for the infiltration loss of a functional zone from the two fixed
 * temperatures, FormulaV_50_heat and FormulaAt, and caches it per zone through
 * FormulaResultHolder. FormulaPhi_rvw_Pheat adds it to the transmission and ventilation losses. A
 * call with no stored value builds the full tree, traces it when debugging is on, and stores it; a
 * call that finds a stored value gets only a number node of that value.
 */
package com.quasara.peb.logic.calculation.residential.heatNeeds;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.residential.FormulaAt;
import com.quasara.peb.logic.calculation.residential.FormulaV_50_heat;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

public class FormulaInfiltrationLosses {

    private static final Class<FormulaInfiltrationLosses> FORMULA_CLASS = FormulaInfiltrationLosses.class;

    public static ASTNode getTree(FunctionalZone functionalZone)
    {		
        // Check for pre-calculated result
        Double val;
        // A cached value short-circuits everything, so the returned leaf carries no subtree, no
        // sub-formula is called and no trace is written again.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null)
        {		
            return new ASTNumber(val);
        }
        
        ASTNode theta_e_Pheat = FormulaTheta_e_Pheat.getTree();
        
        ASTNode theta_i_H_Pheat = FormulaTheta_i_H_Pheat.getTree();
        
        ASTNode V_50_heat = FormulaV_50_heat.getTree(functionalZone);
        
        ASTNode A_T_E = FormulaAt.getTree(functionalZone);
        
        // Computes (20 - (-7)) * 0.34 * 0.1 * V_50_heat * A_T_E / 1000. For example, V_50_heat 3
        // and A_T_E 200 give 27 * 0.034 * 600 / 1000 = 0.5508.
        ASTNode result = new ASTDiv(
                new ASTMultiplication(
                        new ASTSub(
                                theta_i_H_Pheat,
                                theta_e_Pheat),
                        new ASTNumber(0.34),
                        new ASTNumber(0.1),
                        V_50_heat,
                        A_T_E),
                1000);

        if (FormulaTracer.isDebugEnabled()) 
        {
        	FormulaTracer.trace(FORMULA_CLASS, "InfiltrationLosses", result, functionalZone);
        }
        
        // Cache result
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        
        return result;
    }
}
