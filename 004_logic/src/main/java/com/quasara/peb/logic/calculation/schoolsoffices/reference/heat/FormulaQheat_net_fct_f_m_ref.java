/*
 * Computes the monthly reference net heating need of a functional part as QL − Nutil × Qg, or 0 in
 * the cases where no need is counted. Gamma and QL are built first to pick the case, and Nutil and
 * Qg are fetched only for the general case. Every outcome, zero or not, is cached per functional
 * part and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQheat_net_fct_f_m_ref
{

	private static Class FORMULA_CLASS = FormulaQheat_net_fct_f_m_ref.class;

	protected static Logger log = LogManager.getLogger(FormulaQheat_net_fct_f_m_ref.class);

	public static ASTNode getTree(FunctionalPart functionalPart, int month)
	{
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null)
		{
			return new ASTNumber(val);

		}
		else
		{
			ASTNode node;
			ElementAttributesExtend fpFunction = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
			// && binds tighter than ||, so technical spaces give 0 in every month, while schools
			// give 0 only in months 7 and 8.
			if (fpFunction == ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES
					|| fpFunction == ElementAttributesExtend.FP_FUNCTION_SCHOOL && (month == 7 || month == 8))
			{
				node = new ASTNumber(0.0);
			}
			else
			{
				ASTNode gamma_ref = FormulaGamma_heat_fctf_m_ref.getTree(functionalPart, month);
				ASTNode QL_heat_fct_f_m_ref = FormulaQL_heat_fctf_m_ref.getTree(functionalPart, month);
				if (QL_heat_fct_f_m_ref.eval() == 0.0)
				{
					node = new ASTNumber(0.0);
				}
				else if (gamma_ref.eval() >= 2.5 || gamma_ref.eval() < 0.0)
				{
					node = new ASTNumber(0.0);
				}
				else
				{
					ASTNode nutil_heat_fctf_m_ref = FormulaNutil_heat_fctf_m_ref.getTree(functionalPart, month);
					ASTNode Qg_heat_fctf_m_ref = FormulaQg_heat_fctf_m_ref.getTree(functionalPart, month);
					// Example: QL 1000, Nutil 0.857 and Qg 500 give 1000 − 428.5 = 571.5.
					node = new ASTSub(QL_heat_fct_f_m_ref, new ASTMul(nutil_heat_fctf_m_ref, Qg_heat_fctf_m_ref));
				}
			}
			FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalPart, month);
			return node;

		}
	}
}
