/*
 * Builds an expression tree equal to 0.3 times the FormulaAf tree of the same functional part.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.FunctionalPart;

public class FormulaA_T_E_fctf_tr_ref {
	
	public static ASTNode getTree(FunctionalPart functionalPart){

		return new ASTMul(0.3, FormulaAf.getTree(functionalPart));
		
	}

}
