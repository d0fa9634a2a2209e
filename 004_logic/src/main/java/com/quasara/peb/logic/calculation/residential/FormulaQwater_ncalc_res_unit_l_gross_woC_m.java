/*
 * Builds the monthly tree max(64, 64 + 0.22 * (V_unit_l - 192)) * tm / ntubing_ncalc_res_unitl. V
 * is the element's OUTSIDE_UNIT_VOLUME when OUTSIDE_UNIT_VOLUME_KNOW is true, else 0.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.WaterElement;

/**
 *
 * Formula <b>Qwater_ncalc_res_unit_l_gross_woC_m</b> : max(64, 64 + 0.22 * (V_unit_l - 192)) * tm / ntubing_ncalc_res_unit_l
 *
 */
	public class FormulaQwater_ncalc_res_unit_l_gross_woC_m {
	
		public static ASTNode getTree(WaterElement water_element, int month) {
			
			//V_unti_l par defaut
			ASTNode V_unti_l = new ASTNumber(0D);
			
			// When the volume is not known, V stays 0, and max(64, 64 + 0.22 * -192 = 21.76) falls
			// back to 64.
			if(water_element.getAttribute(ElementAttributesExtend.OUTSIDE_UNIT_VOLUME_KNOW, Boolean.class)) {
				V_unti_l =  new ASTNumber((Number) water_element.getAttribute(ElementAttributesExtend.OUTSIDE_UNIT_VOLUME, Double.class));
			} 

			ASTNode ntubing_ncalc_res_unitl = Formulantubing_ncalc_res_unitl.getTree();

			ASTNode tm = Formulatm.getTree(month);
			
			// Any volume of 192 or less yields the floor of 64, while V 500 gives 64 + 0.22 * 308
			// = 131.76 before the tm and tubing steps.
			return new ASTDiv(new ASTMul(new ASTMax(64., new ASTSum(64., new ASTMul(0.22, new ASTSub(V_unti_l,192.)))), tm),ntubing_ncalc_res_unitl);
		}
}
