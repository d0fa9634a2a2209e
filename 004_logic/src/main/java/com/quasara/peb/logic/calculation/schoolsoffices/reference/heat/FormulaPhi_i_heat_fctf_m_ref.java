/*
 * Builds the monthly internal heat gain tree of a functional part for the heating reference case
 * as four summed terms, all scaled by 0.8: people over the counted spaces, appliances over Af,
 * lighting, and fans. The lighting and fan terms are divided by Δtm. Each input comes from its own
 * formula class or from FunctionalPartRefData. The finished tree is cached per functional part and
 * month, so Qi and any other caller in the heat chain reuse it.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaAf;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFpres_fct_f;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaN_design_rmr;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.auxiliary.FormulaWfans_fctf_m_ref;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.light.FormulaWlight_fctf_m_ref;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.ref.FunctionalPartRefData;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes the following formula
 * 
 * <pre>
 * Phiifctf,m,ref = 0.8 * { (qi,pers,fct,f * freal,fct,f * fpres,fct,f * &Sigma;Ndesign,rmr)
 *                        + (qi,app,fct,f * Af,fct,f)
 *                        + (rlight * Wlight,fct,f,m,ref * 3.6) / &Delta;tm
 *                        + (rfans,heat * Wfans,fct,f,m,ref * 3.6) / &Delta;tm }
 * with
 * 
 * rlight = 1 and rfans,heat = 0.8
 * </pre>
 */
public class FormulaPhi_i_heat_fctf_m_ref
{

	/**
	 * Key under which this formula's results are cached and traced.
	 */
	private static Class FORMULA_CLASS = FormulaPhi_i_heat_fctf_m_ref.class;

	public static ASTNode getTree(FunctionalPart functionalPart, int month)
	{
		Double val;
		// On a cache hit the stored value comes back as a single number node, so a caller that
		// traces the tree sees no sub-terms.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null)
		{
			return new ASTNumber(val);

		}
		else
		{
			functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);

			// qi,pers,fct,f
			ASTNode qi_pers_fct_f = new ASTNumber(FunctionalPartRefData.getQi_pers_fct_f(functionalPart));

			// freal,fct,f
			ASTNode f_real_fct_f = new ASTNumber(FunctionalPartRefData.getFreal_fct_f(functionalPart));

			// fpres,fct,f
			ASTNode f_pres_fct_f = FormulaFpres_fct_f.getTree(functionalPart);

			List<ASTNode> list = new ArrayList<ASTNode>();
			// Somme de N_design_isdesigning,rmr,f
			if (functionalPart.getSpaces().isEmpty())
			{
				throw new ValidationException(new ValidationError(functionalPart.getSpacesHandler(), "spaces", "functional.part.no.space", new Object[0]));
			}

			// Calcul du N_design
			for (Space space : functionalPart.getSpaces())
			{
				// On ne prend pas en compte les espaces classé AUTRE_RESIDUEL
				if (space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL)
				{
					continue;
				}
				list.add(FormulaN_design_rmr.getTree(space));
			}
			// Example: three counted spaces with N_design 10, 20 and 5 give a sum of 35, used as
			// the last factor of term1.
			ASTNode n_design_fct_f = new ASTSummation(list);

			// qi,app,fct,f
			ASTNode qi_app_fct_f = new ASTNumber(FunctionalPartRefData.getQi_app_fct_f(functionalPart));

			// Af,fct,f
			ASTNode Af_fct_f = FormulaAf.getTree(functionalPart);

			// WLightfctf,m,ref
			ASTNode Wlight_fct_f_ref = FormulaWlight_fctf_m_ref.getTree(functionalPart, month);

			// rheatfans
			ASTNode rfans_heat_fct_f = new ASTNumber(0.8);

			// Wfans, m
			ASTNode Wfans_fct_f_m = FormulaWfans_fctf_m_ref.getTree(functionalPart, month);

			// rlight = 1
			ASTNode rlight_fct_f = new ASTNumber(1.0);

			// Δtm
			ASTNode tm = Formulatm.getTree(month);

			// term1 = qi,pers × freal × fpres × ΣNdesign and term2 = qi,app × Af. term3 and term4
			// divide the monthly lighting and fan values by Δtm, weighted by rlight 1 and
			// rfans,heat 0.8.
			ASTNode term1 = new ASTMultiplication(qi_pers_fct_f, f_real_fct_f, f_pres_fct_f, n_design_fct_f);
			ASTNode term2 = new ASTMul(qi_app_fct_f, Af_fct_f);
			ASTNode term3 = new ASTDiv(new ASTMul(new ASTMul(rlight_fct_f, Wlight_fct_f_ref), 3.6), tm);
			ASTNode term4 = new ASTDiv(new ASTMul(new ASTMul(rfans_heat_fct_f, Wfans_fct_f_m), 3.6), tm);

			// Terms are nested as (term1 + term2) + (term3 + term4) under the outer 0.8 factor;
			// terms 100, 50, 20 and 10 give 0.8 × 180 = 144.
			ASTNode result = new ASTMul(0.8, new ASTSum(new ASTSum(term1, term2), new ASTSum(term3, term4)));

			// The debug check avoids building the trace label when tracing is off.
			if (FormulaTracer.isDebugEnabled())
			{
				FormulaTracer.trace(FORMULA_CLASS, "Phi_i_heat_fctf_m_ref(" + functionalPart + ", " + month + ")", result);
			}

			FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart, month);
			return result;
		}
	}

}
