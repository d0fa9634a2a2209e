/*
 * Builds the tree for the bath heat-exchanger outlet temperature as 10 + nshx × fwater_temp × 30.
 * nshx is 0 when the default-efficiency flag is set, otherwise the entered efficiency.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.ref.RwaterRefData;

/**
 * Tshx_o = 10 + nshx * fwater_temp * 30
 */
public class FormulaTshx_o {

	private static Class FORMULA_CLASS = FormulaTshx_o.class;
	
	public static ASTNode getTree(WaterElement waterElement) {
		
		ASTNode nshx;
		// Unboxing requires the default flag to be present; when it is true the product is 0 and
		// the result is exactly 10.
		if ((boolean)waterElement.getAttribute(ElementAttributes.BATH_HEAT_EXCHANGER_RENDEMENT_DEFAULT, Boolean.class)) {
			nshx = new ASTNumber(0d);
		} else {
			nshx = new ASTNumber(waterElement.getAttribute(ElementAttributes.BATH_HEAT_EXCHANGER_RENDEMENT));
		}
		
		ASTNode fwater_temp = new ASTNumber(RwaterRefData.getFwater_temp());
		// Example: nshx 0.6 and fwater_temp 1 give 10 + 0.6·1·30 = 28.
		return new ASTSum(10, new ASTMultiplication(nshx, fwater_temp, new ASTNumber(30d)));
	}
	
}
