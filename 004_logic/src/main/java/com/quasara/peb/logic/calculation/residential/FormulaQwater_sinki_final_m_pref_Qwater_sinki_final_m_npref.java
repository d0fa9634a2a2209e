/*
 * Computes the monthly sink need with the solar part removed, (1 - fas) × gross need or gross need
 * alone without withFas, divided by ngen_combi_m of the installation's combilus. No generator
 * share enters the formula. The result is cached per element, month and withFas, without concept
 * innovation.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.WaterElement;

public class FormulaQwater_sinki_final_m_pref_Qwater_sinki_final_m_npref {

	private static final Class<FormulaQwater_sinki_final_m_pref_Qwater_sinki_final_m_npref> FORMULA_CLASS = FormulaQwater_sinki_final_m_pref_Qwater_sinki_final_m_npref.class;

	public static ASTNode getTree(WaterElement waterElement, int month) {
		return getTree(waterElement, month, true);
	}

	public static ASTNode getTree(WaterElement waterElement, int month, boolean withFas) {
		Double val;
		// A cached value is returned as a plain number.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, waterElement, month,withFas)) != null) {
			return new ASTNumber(val);
		}

		ASTNode oneMinusFas;
		if (withFas)
			oneMinusFas = new ASTMax(0., new ASTSub(new ASTNumber(1.), Formulafas_sinki_m.getTree(waterElement, month)));
		else oneMinusFas = new ASTNumber(1.);

		ASTNode qWaterSinkIGrossM = FormulaQwater_sinki_gross_m.getTree(waterElement, month);
		
		ASTNode numerator = new ASTMultiplication(oneMinusFas, qWaterSinkIGrossM);
		
		ASTNode result;
		// A zero numerator gives 0, which is still traced and cached.
		if (numerator.eval().doubleValue() == 0.) {
			result = new ASTNumber(0.);
		} else {

			ASTNode denominator =  Formulangen_combi_m.getTree(waterElement.getInstallationECS().getCombilus(), month);
		
			// A zero combilus efficiency returns 0 directly, so that value is neither traced nor
			// cached. Example: numerator 60 with efficiency 0.8 gives 75.
			if (!(denominator.eval().doubleValue() == 0.))
				result = new ASTDiv(numerator, denominator);
			else return new ASTNumber(0.);
		} 
		
		
		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "Qwater_sinki_final_m_pref_Qwater_sinki_final_m_npref(" + month + ")", result, waterElement);

		FormulaResultHolder.setResult(FORMULA_CLASS, result, waterElement, month, withFas);
			
		return result;
		
	}	
}
