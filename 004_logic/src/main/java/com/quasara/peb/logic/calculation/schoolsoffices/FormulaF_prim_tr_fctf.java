/*
 * Builds the tree for the reference area A_T_E_fctf_tr_ref over the actual area A_T_E_fctf_tr of a
 * functional part, capped at 1; nothing is cached, so each call rebuilds the sub-trees.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.FormulaA_T_E_fctf_tr;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formule F_prim_tr_fctf : - A_T_E_fctf_tr = {@link FormulaA_T_E_fctf_tr}
 * - Rapport entre A_T_E_fctf_tr_ref et A_T_E_fctf_tr, plafonné à 1 (1 si A_T_E_fctf_tr est nul)
 */
public class FormulaF_prim_tr_fctf
{
	protected static Logger log = LogManager.getLogger(FormulaF_prim_tr_fctf.class);
	
	public static ASTNode getTree(FunctionalPart functionalPart)
	{
		ASTNode f_prim_tr_fctf = null;
		ASTNode A_T_E_fctf_tr = FormulaA_T_E_fctf_tr.getTree(functionalPart);
		
		// The actual area is evaluated first; when it is 0 the factor is 1 and the reference tree
		// is never built.
		if (A_T_E_fctf_tr.eval() == 0)
		{
			f_prim_tr_fctf = new ASTNumber(1.0);
		}
		else
		{
			ASTNode A_T_E_fctf_tr_ref = FormulaA_T_E_fctf_tr_ref.getTree(functionalPart);
			
			// Example: reference 80 and actual 100 give 0.8; reference 120 gives 1.2, which the
			// min brings down to 1.
			f_prim_tr_fctf = new ASTMin(1.0, new ASTDiv(A_T_E_fctf_tr_ref, A_T_E_fctf_tr));
		}
		
		return f_prim_tr_fctf;
	}
}
