/*
 * Sums the twelve monthly net heating needs of an energy sector into a yearly value, and returns a
 * stored result instead when one exists for that sector.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Qheat,net,seci,a = INT σ 12
m=1(Qheat,net,seci,m)
 */
public class FormulaQheat_net_seci_a {
    
    private static Class FORMULA_CLASS = FormulaQheat_net_seci_a.class;
    protected static Logger log = LogManager.getLogger(FormulaQheat_net_seci_a.class);
    
    public static ASTNode getTree(EnergeticSector energeticSector) {
        
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
            return new ASTNumber(val);
        }
        
        double Qheat_net_seci_a = 0.0;

        for (int m = 1; m <= 12; m++) {
            
          // Each month is evaluated at once, so the returned node is a single number and carries
          // none of the monthly sub-trees for tracing.
          Qheat_net_seci_a += FormulaQheat_net_seci_m.getTree(energeticSector, m).eval();
          
          
        }
        
        ASTNumber res = new ASTNumber(Qheat_net_seci_a);
        
        // The result is stored per sector only, with no month, so later calls skip all twelve
        // monthly evaluations.
        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector);
        return res;
        
    }
    
    

}
