/*
 * Adds the values returned by FormulaQwater_sinki_final_m_npref and
 * FormulaQwater_sinki_final_m_pref for one month, both called with withFas false so that each uses
 * a solar factor of 1. The sum itself is neither cached nor traced.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.WaterElement;

public class FormulaQwater_sinki_final_m_withOut_fas {
	
	  private static Class FORMULA_CLASS = FormulaQwater_sinki_final_m_withOut_fas.class;

		public static ASTNode getTree (WaterElement water_element, int month){
	
			return new ASTSum(
												FormulaQwater_sinki_final_m_npref.getTree(water_element, month, false),
												FormulaQwater_sinki_final_m_pref.getTree(water_element, month, false));
		}

}
