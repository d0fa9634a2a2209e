/*
 * Turns the reference internal heat gain Phi_i of a functional part into the monthly gain Qi by
 * multiplying it by the month's Δtm. The product is cached per functional part and month, and
 * traced when debug tracing is on.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;

public class FormulaQi_heat_fctf_m_ref
{

	private static Class FORMULA_CLASS = FormulaQi_heat_fctf_m_ref.class;

	public static ASTNode getTree(FunctionalPart functionalPart, int month)
	{
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null)
		{
			return new ASTNumber(val);

		}
		else
		{
			// Φi,heat,fctf,m,ref
			ASTNode Phi_i_heat_fct_f_m_ref = FormulaPhi_i_heat_fctf_m_ref.getTree(functionalPart, month);

			// Δtm
			ASTNode tm = Formulatm.getTree(month);

			// Example: a Phi_i of 2 over a Δtm of 3 gives a Qi of 6.
			ASTNode node = new ASTMul(Phi_i_heat_fct_f_m_ref, tm);

			if (FormulaTracer.isDebugEnabled())
			{
				FormulaTracer.trace(FORMULA_CLASS, "Qi_heat_fctf_m_ref(" + month + ")", node, functionalPart);
			}

			FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalPart, month);
			return node;
		}
	}

}
