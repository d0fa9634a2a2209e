/*
 * Builds the insulation resistance Rhx of a combilus heat exchanger according to R_HX_METHODE. An
 * entered method takes R_HX directly. A calculated method gives 0.1 + d/λ. Any other method value
 * falls back to 0.1.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.services.UnitConverterServices;

public class FormulaRhx {

	private static Class FORMULA_CLASS = FormulaRhx.class; 
	
	public static ASTNode getTree(CombilusHeatExchanger combilusHeatExchanger) {
		
		final ElementAttributes rhxMethode = combilusHeatExchanger.getAttribute(ElementAttributes.R_HX_METHODE, ElementAttributes.class);

		ASTNode result;

		if (rhxMethode == ElementAttributes.R_HX_INTRODUCTION_VALUE) {
			
			result = new ASTNumber(combilusHeatExchanger.getAttribute(ElementAttributes.R_HX));
			
		} else if (rhxMethode == ElementAttributes.R_HX_CALCULATED_VALUE) {

			final double Lambda_insul_hx = combilusHeatExchanger.getAttribute(ElementAttributes.LAMBDA_HX).doubleValue();
			
			// The insulation thickness is entered in millimetres and converted to metres. For
			// example, d = 50 mm and λ = 0.04 give 0.1 + 0.05/0.04 = 1.35.
			final ASTNode dhx = new ASTNumber(UnitConverterServices.convertmmTOm(combilusHeatExchanger.getAttribute(ElementAttributes.D_HX_INSUL).doubleValue()));
			
			result = new ASTSum(new ASTNumber(0.1),new ASTDiv(dhx,Lambda_insul_hx)) ;						
			
		} else {

			result = new ASTNumber(0.1);
		}
		
		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Rhx", result, combilusHeatExchanger);
		}
		
		return result;
	}

}
