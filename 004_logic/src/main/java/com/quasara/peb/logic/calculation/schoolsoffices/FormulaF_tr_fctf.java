/*
 * Builds the transmission factor tree of a functional part from its actual area A_T_E_fctf_tr and
 * the reference area, without caching.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.residential.FormulaA_T_E_fctf_tr;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formule F_tr_fctf : - A_T_E_fctf_tr = {@link FormulaA_T_E_fctf_tr}
 * - 1 si A_T_E_fctf_tr est nul, sinon r + 0,25 * (1 - r) avec r = min(1, A_T_E_fctf_tr_ref / A_T_E_fctf_tr)
 */
public class FormulaF_tr_fctf
{
	protected static Logger log = LogManager.getLogger(FormulaF_tr_fctf.class);
	
	public static ASTNode getTree(FunctionalPart functionalPart)
	{
		ASTNode f_tr_fctf = null;
		ASTNode A_T_E_fctf_tr = FormulaA_T_E_fctf_tr.getTree(functionalPart);
		
		// A zero actual area yields 1 and skips building the reference tree.
		if (A_T_E_fctf_tr.eval() == 0)
		{
			f_tr_fctf = new ASTNumber(1.0);
		}
		else
		{
			ASTNode A_T_E_fctf_tr_ref = FormulaA_T_E_fctf_tr_ref.getTree(functionalPart);
			
			// term1 is r = min(1, ref / actual); term2 builds the same ratio again as a separate
			// sub-tree to give 0.25 * (1 - r).
			ASTNode term1 = new ASTMin(1.0, new ASTDiv(A_T_E_fctf_tr_ref, A_T_E_fctf_tr));
			ASTNode term2 = new ASTMul(0.25, new ASTSub(1.0, new ASTMin(1.0, new ASTDiv(A_T_E_fctf_tr_ref, A_T_E_fctf_tr))));
			
			// Example: ref 80 and actual 100 give r = 0.8, so 0.8 + 0.25 * 0.2 = 0.85; once r
			// reaches 1 the sum is 1.
			f_tr_fctf = new ASTSum(term1, term2);
		}
		
		return f_tr_fctf;
	}
}
