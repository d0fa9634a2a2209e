/*
 * Adds the monthly reference QT and QV heat losses of a functional part into one sum node, reading
 * both from their own formula classes. The sum is cached per functional part and month, and a
 * cache hit returns the stored value as a plain number node.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQL_heat_fctf_m_ref
{

	private static Class FORMULA_CLASS = FormulaQL_heat_fctf_m_ref.class;

	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);

	public static ASTNode getTree(FunctionalPart functionalPart, int month)
	{
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null)
		{
			return new ASTNumber(val);
		}
		else
		{
			// QTi,fct,f,m,ref
			ASTNode QT_heat_fctf_m_ref = FormulaQT_heat_fctf_m_ref.getTree(functionalPart, month);

			// QVi,fct,f,m,ref
			ASTNode QV_heat_fctf_m_ref = FormulaQV_heat_fctf_m_ref.getTree(functionalPart, month);

			// Somme
			ASTNode node = new ASTSum(QT_heat_fctf_m_ref, QV_heat_fctf_m_ref);

			if (FormulaTracer.isDebugEnabled())
			{
				FormulaTracer.trace(FORMULA_CLASS, "QL_heat_fct_f_m_ref(" + month + ")", node, functionalPart);
			}

			FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalPart, month);
			return node;

		}

	}

}
