/*
 * Computes the monthly reference utilisation factor Nutil for a functional part from the ratio
 * gamma and the parameter a_ref, both built by other formula classes. A computed factor is cached
 * per formula class, functional part and month in FormulaResultHolder, so a repeated call returns
 * a plain number node.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaNutil_heat_fctf_m_ref
{

	private static Class FORMULA_CLASS = FormulaNutil_heat_fctf_m_ref.class;

	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);

	public static ASTNode getTree(FunctionalPart functionalPart, int month)
	{
		Double val;
		// A cache hit returns only the stored value wrapped in a new number node, not the original
		// tree.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null)
		{
			return new ASTNumber(val);
		}
		else
		{
			// Calcul du Gamma
			double gamma_heat_fct_f_m_ref = FormulaGamma_heat_fctf_m_ref.getTree(functionalPart, month).eval();

			// Cas où Gammaheat,fct,f,m,ref vaut 0 --> Nutil = 1
			if (gamma_heat_fct_f_m_ref == 0.0)
			{
				return new ASTNumber(1.0);
			}
			else
			{
				// Calcul de a_ref
				double a_ref = Formula_a_ref.getTree(functionalPart).eval();
				double nutil_heat_fct_f_m_ref;
				// Cas où Gammaheat,fct,f,m,ref ne vaut pas 1
				if (gamma_heat_fct_f_m_ref != 1.0)
				{
					// Example: gamma 0.5 and a_ref 2 give (1 - 0.25) / (1 - 0.125) = 0.857.
					nutil_heat_fct_f_m_ref = (1 - Math.pow(gamma_heat_fct_f_m_ref, a_ref)) / (1 - Math.pow(gamma_heat_fct_f_m_ref, a_ref + 1.0));

					// "réévaluation" du Nutil selon si valeur NaN
					if (nutil_heat_fct_f_m_ref != nutil_heat_fct_f_m_ref)
					{
						nutil_heat_fct_f_m_ref = 0.0;
					}
				}
				// Cas où Gammaheat,fct,f,m,ref vaut 1
				else
				{
					// This branch stands in for the general formula, whose denominator would be 0
					// at gamma 1; a_ref 2 gives 2 / 3 = 0.667.
					nutil_heat_fct_f_m_ref = a_ref / (a_ref + 1);
				}
				ASTNumber res = new ASTNumber(nutil_heat_fct_f_m_ref);
				FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart, month);
				return res;
			}
		}
	}
}
