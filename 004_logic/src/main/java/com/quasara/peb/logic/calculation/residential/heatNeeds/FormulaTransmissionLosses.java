/*
 * Builds and caches, per functional zone, the transmission loss tree: the difference of the two
 * fixed temperatures times FormulaUm and FormulaAt, divided by 1000. Like the other loss formulas,
 * it returns a number leaf of the cached value when FormulaResultHolder already holds one for the
 * zone. Otherwise it builds the tree, traces it if debugging is on, and stores it.
 */
package com.quasara.peb.logic.calculation.residential.heatNeeds;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.residential.FormulaAt;
import com.quasara.peb.logic.calculation.residential.FormulaUm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

public class FormulaTransmissionLosses {

    private static final Class<FormulaTransmissionLosses> FORMULA_CLASS = FormulaTransmissionLosses.class;

    public static ASTNode getTree(FunctionalZone functionalZone)
    {		
        // Check for pre-calculated result
        Double val;
        // On a cache hit, FormulaUm and FormulaAt are never called for this zone.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null)
        {		
            return new ASTNumber(val);
        }
        
        ASTNode Ugem = FormulaUm.getTree(functionalZone);
        
        ASTNode A_T_E = FormulaAt.getTree(functionalZone);
        
        ASTNode theta_e_Pheat = FormulaTheta_e_Pheat.getTree();
        
        ASTNode theta_i_H_Pheat = FormulaTheta_i_H_Pheat.getTree();
        
        // Computes (20 - (-7)) * Ugem * A_T_E / 1000. For example, Ugem 0.5 and A_T_E 200 give 27
        // * 100 / 1000 = 2.7.
        ASTNode result = new ASTDiv(
                new ASTMultiplication(
                        new ASTSub(
                                theta_i_H_Pheat,
                                theta_e_Pheat),
                        Ugem,
                        A_T_E),
                1000);

        if (FormulaTracer.isDebugEnabled()) 
        {
        	FormulaTracer.trace(FORMULA_CLASS, "TransmissionLosses", result, functionalZone);
        }
        
        // Cache result
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        
        return result;
    }
}
