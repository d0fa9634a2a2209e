/*
 * Builds the monthly reference loss QV of a functional part as HV × (θi − θe,m) × Δtm. It uses the
 * coefficient from FormulaHv_heat_fctf_ref, the indoor temperature from
 * FormulaTheta_i_heat_fctf_ref and the month's outdoor value from MonthRefData. Results are cached
 * per functional part and month, and traced when debug tracing is on.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.MonthRefData;

public class FormulaQV_heat_fctf_m_ref
{

	private static Class FORMULA_CLASS = FormulaQV_heat_fctf_m_ref.class;

	public static ASTNode getTree(FunctionalPart functionalPart, int month)
	{

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null)
		{
			return new ASTNumber(val);
		}
		else
		{
			// (HVheat,fctf,ref)
			ASTNode hv_heat_fctf_ref = FormulaHv_heat_fctf_ref.getTree(functionalPart);
			
			// si HVheat,fctf,ref == 0, QV = 0
			if (hv_heat_fctf_ref.eval().doubleValue() == 0.0)
			{
				return new ASTNumber(0.0);
			}

			// (theta_i_heat_fctf_ref - theta_e_m)
			ASTNode delta_theta = new ASTSub(FormulaTheta_i_heat_fctf_ref.getTree(functionalPart),
					new ASTNumber(MonthRefData.getTempExtMoyenne(month)));
			
			// Δtm
			ASTNode tm = Formulatm.getTree(month);

			// Example: HV 4, θi 20, θe,m 5 and Δtm 3 give 4 × 15 × 3 = 180.
			ASTNode node = new ASTMultiplication(hv_heat_fctf_ref, delta_theta, tm);

			if (FormulaTracer.isDebugEnabled())
			{
				FormulaTracer.trace(FORMULA_CLASS, "QV_heat_fct_f_m_ref(" + month + ")", node, functionalPart);
			}

			FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalPart, month);
			return node;
		}
	}
}
