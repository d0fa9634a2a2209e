/*
 * Computes the part of the monthly gross sink need not covered by solar energy as gross need × (1
 * - fas_sinki_m), the counterpart of the first FormulaQwater_sinki_gross_m_FAS overload. The
 * result is traced when debugging is on and cached per element and month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.WaterElement;

/**
 * Q_Water_m = QWater_m x (1- Fas_m)
 */

public class FormulaQwater_sinki_gross_m_notFAS {
	
	  private static Class FORMULA_CLASS = FormulaQwater_sinki_gross_m_notFAS.class;

		public static ASTNode getTree (WaterElement waterElement, int month) {
			Double val;
			if( (val=FormulaResultHolder.getResult(FORMULA_CLASS, waterElement, month)) != null) {
				return new ASTNumber(val);
			}
		
			ASTNode q_water_sinki_gross_m = FormulaQwater_sinki_gross_m.getTree(waterElement, month);
			ASTNode fas_m = Formulafas_sinki_m.getTree(waterElement,month);
		
			
			// Worked example: gross 100 with fas 0.25 gives 100 × 0.75 = 75, and the FAS variant
			// gives the remaining 25.
			ASTNode Qwater_sinki_gross_m_notFAS = new ASTMul(q_water_sinki_gross_m, new ASTSub(1., fas_m));
			
		
			
			if(FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "Qwater_sinki_gross_m_notFAS("+month+")", Qwater_sinki_gross_m_notFAS, waterElement);
			
			// The boxed month produces the same key as the int used in the lookup at the start of
			// the method, so later calls hit the cache.
			FormulaResultHolder.setResult(FORMULA_CLASS, Qwater_sinki_gross_m_notFAS, waterElement, Integer.valueOf(month));

				
			return Qwater_sinki_gross_m_notFAS;
	}

}
