/*
 * Returns a constant 0 tree for any functional zone, so this term never changes Q_RE_tech; the
 * method has no caching and no tracing.
 */
package com.quasara.peb.logic.calculation.residential.renewable;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.FunctionalZone;

public class FormulaQ_RE_el_REC {
	
	/**
	 * Q_RE_el_REC(FZ[i]) = 0 [kWh EP / m2 / an]
	 * 
	 * 
     */

    public static ASTNode getTree(FunctionalZone functionalZone){
        return new ASTNumber(Double.valueOf(0));
    }

}
