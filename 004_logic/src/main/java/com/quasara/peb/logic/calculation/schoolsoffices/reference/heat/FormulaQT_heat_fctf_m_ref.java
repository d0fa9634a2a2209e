/*
 * Builds the monthly reference loss QT of a functional part as HT × (θi − θe,m) × Δtm, taking θe,m
 * from MonthRefData.getTempExtMoyenne for the month. A cached value for the functional part and
 * month is returned as a number node before anything else is built.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.MonthRefData;

public class FormulaQT_heat_fctf_m_ref
{

	private static Class FORMULA_CLASS = FormulaQT_heat_fctf_m_ref.class;

	public static ASTNode getTree(FunctionalPart functionalPart, int month)
	{
		// >>> QT_heat_fct_f_m_ref = HT_heat_fct_f_m_ref * ((θ_int_heat_fct_f - θ_ext_m_ref) * Δt_m) <<<

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null)
		{
			return new ASTNumber(val);
		}
		else
		{
			// >>> HT_heat_fct_f_m_ref <<<
			ASTNode ht_fctf_m_ref = FormulaHT_fctf_ref.getTree(functionalPart, true);

			// A zero coefficient gives a zero loss whatever the temperatures, so θi, θe,m and Δtm
			// are never fetched.
			if (ht_fctf_m_ref.eval() == 0.0)
			{
				return new ASTNumber(0.0);
			}
			else
			{
				// >>> θiheatfctf <<<
				ASTNode theta_i_heat_fctf_m_ref = FormulaTheta_i_heat_fctf_ref.getTree(functionalPart);

				// >>> θem <<<
				ASTNode theta_e_m = new ASTNumber(MonthRefData.getTempExtMoyenne(month));

				// >>> Δtm <<<
				ASTNode tm = Formulatm.getTree(month);

				// Example: HT 10, θi 20, θe,m 5 and Δtm 3 give 10 × (15 × 3) = 450.
				ASTNode node = new ASTMul(ht_fctf_m_ref, new ASTMul(new ASTSub(theta_i_heat_fctf_m_ref, theta_e_m), tm));

				FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalPart, month);
				return node;
			}
		}

	}
}
