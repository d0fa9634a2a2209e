/*
 * Adds the transmission, infiltration and ventilation loss trees of a functional zone into one
 * summation and caches it per zone through FormulaResultHolder. Each of the three sub-formulas
 * keeps its own per-zone cache and returns a number leaf when a value is stored for the zone. A
 * cached total here skips calling them at all.
 */
package com.quasara.peb.logic.calculation.residential.heatNeeds;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

public class FormulaPhi_rvw_Pheat {

    private static final Class<FormulaPhi_rvw_Pheat> FORMULA_CLASS = FormulaPhi_rvw_Pheat.class;

    public static ASTNode getTree(FunctionalZone functionalZone)
    {		
        // Check for pre-calculated result
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null)
        {		
            return new ASTNumber(val);
        }
        
        ASTNode transmissionLosses = FormulaTransmissionLosses.getTree(functionalZone);
        
        ASTNode infiltrationLosses = FormulaInfiltrationLosses.getTree(functionalZone);
        
        ASTNode ventilationLosses = FormulaVentilationLosses.getTree(functionalZone);
        
        // With transmission 2.7, infiltration 0.5508 and ventilation 0.3524, the sum evaluates to
        // 3.6032.
        ASTNode result = new ASTSummation(
        									transmissionLosses, 
        									infiltrationLosses, 
        									ventilationLosses);

        if (FormulaTracer.isDebugEnabled()) 
        {
        	FormulaTracer.trace(FORMULA_CLASS, "Phi_rvw_Pheat", result, functionalZone);
        }
        
        // Cache result
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        
        return result;
    }
}
