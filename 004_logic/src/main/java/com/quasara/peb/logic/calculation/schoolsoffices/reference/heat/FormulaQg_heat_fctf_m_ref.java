/*
 * Adds the monthly reference Qi and Qs gains of a functional part into the gains node Qg that the
 * net heating need multiplies by Nutil. Qs is requested with HeatingType.HEATING, which selects
 * the heating variant of that formula. The sum is cached per functional part and month, and a
 * cache hit returns only its value as a number node.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQg_heat_fctf_m_ref
{

	private static Class FORMULA_CLASS = FormulaQg_heat_fctf_m_ref.class;

	protected static Logger log = LogManager.getLogger(FormulaQg_heat_fctf_m_ref.class);

	public static ASTNode getTree(FunctionalPart functionalPart, int month)
	{
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null)
		{
			return new ASTNumber(val);
		}
		else
		{
			// Qi,heat,fctf,m,ref
			ASTNode Qi_heat_fctf_m_ref = FormulaQi_heat_fctf_m_ref.getTree(functionalPart, month);

			// Qs,heat,fctf,m,ref
			ASTNode Qs_heat_fctf_m_ref = FormulaQs_heat_fctf_m_ref.getTree(functionalPart, month, HeatingType.HEATING);

			// somme
			ASTSum sum = new ASTSum(Qi_heat_fctf_m_ref, Qs_heat_fctf_m_ref);

			if (FormulaTracer.isDebugEnabled())
			{
				FormulaTracer.trace(FORMULA_CLASS, "Qg_heat_fct_f_m_ref(" + month + ")", sum, functionalPart);
			}

			FormulaResultHolder.setResult(FORMULA_CLASS, sum, functionalPart, month);
			return sum;

		}
	}

}
