/*
 * Computes the part of the monthly gross sink need covered by solar energy as gross need × solar
 * fraction. The first overload uses fas_sinki_m for the element and is cached per element and
 * month. The second overload takes a given solar system, caps its Fas_m at 1 and is cached per
 * element, system and month. Both read the gross need from FormulaQwater_sinki_gross_m.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

/**
 * QWaterFAS_m = QWater_m x Fas_m
 */

public class FormulaQwater_sinki_gross_m_FAS {
	
	  private static Class FORMULA_CLASS = FormulaQwater_sinki_gross_m_FAS.class;

		public static ASTNode getTree (WaterElement waterElement, int month) {
			Double val;
			// The cache key holds no system, so it stays separate from the keys of the
			// solar-system overload.
			if( (val=FormulaResultHolder.getResult(FORMULA_CLASS, waterElement, month)) != null) {
				return new ASTNumber(val);
			}
		
			ASTNode q_water_sinki_gross_m = FormulaQwater_sinki_gross_m.getTree(waterElement, month);
			// Here fas_sinki_m is used as returned, without the cap at 1 that the solar-system
			// overload applies.
			ASTNode fas_m = Formulafas_sinki_m.getTree(waterElement,month);
			
				
			ASTNode Qwater_sinki_gross_m_FAS = new ASTMul(q_water_sinki_gross_m, fas_m);
			
		
			
			if(FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "Qwater_sinki_gross_m_FAS("+month+")", Qwater_sinki_gross_m_FAS, waterElement);
			
			FormulaResultHolder.setResult(FORMULA_CLASS, Qwater_sinki_gross_m_FAS, waterElement,  month);

				
			return Qwater_sinki_gross_m_FAS;
	}
		
		
		/**
		 * QWaterFAS_m = QWater_m x min(FAS_m, 1)
		 */

			public static ASTNode getTree (WaterElement waterElement, SolarEnergySystem solarEnergySystem, int month) {
				Double val;
				// The solar system is part of the key, so each system gets its own cached value
				// for the same element and month.
				if( (val=FormulaResultHolder.getResult(FORMULA_CLASS, waterElement,solarEnergySystem, month)) != null) {
					return new ASTNumber(val);
				}
			
				ASTNode q_water_sinki_gross_m = FormulaQwater_sinki_gross_m.getTree(waterElement, month);
				// min(1, Fas_m) limits the covered part to the gross need. For example, gross 80
				// with Fas 0.5 gives 40, and with Fas 1.3 gives 80.
				ASTNode fas_m =  new ASTMin(1., FormulaFas_m.getTree(solarEnergySystem, month,waterElement));
					
				ASTNode Qwater_sinki_gross_m_FAS = new ASTMul(q_water_sinki_gross_m, fas_m);
				
			
				
				if(FormulaTracer.isDebugEnabled())
				FormulaTracer.trace(FORMULA_CLASS, "Qwater_sinki_gross_m_FAS("+month+")", Qwater_sinki_gross_m_FAS, waterElement);
				
				// Stored under the same key used for the lookup above.
				FormulaResultHolder.setResult(FORMULA_CLASS, Qwater_sinki_gross_m_FAS, waterElement, solarEnergySystem,  month);

					
				return Qwater_sinki_gross_m_FAS;
		}

}
