/*
 * Computes the supply-duct leakage of a ventilation zone as an expression tree, cached per zone. A
 * system with known leakage contributes its measured duct leakage, capped at 0.18 times the zone's
 * required mechanical supply from FormulaV_req_mech_supply_zonez. A system with unknown leakage
 * forces the default of 0.18 times that requirement. The result is rounded when the context asks
 * for it, then cached and traced.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AlimentationDuct;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaV_leak_supplyduct_zonez {

	private static Class FORMULA_CLASS = FormulaV_leak_supplyduct_zonez.class;
	
	protected static Logger log = LogManager.getLogger(FormulaV_leak_supplyduct_zonez.class);
	
	public static ASTNode getTree (VentilationZone ventilation_zone) {

		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilation_zone)) != null) {
			return new ASTNumber(val);
		}
		
		
		
		
		// Stays 0.0 when the zone has no ventilation systems.
		ASTNode V_leak_supplyduct_zonez = new ASTNumber(0.0);
		ASTNode factor = new ASTNumber(0.18);
		
		// Shared by all systems in the loop and never cleared, so the summation built for a later
		// known system also includes the ducts of earlier ones.
		List<ASTNode> list = new ArrayList<>();
		// Once any system has unknown leakage the default wins, and later known systems no longer
		// replace it.
		boolean leakageUnknown = false;
		
		for (VentilationSystem ventilationSystem : ventilation_zone.getVentilationSystems()){ 
		
				if (ventilationSystem.<Boolean>getAttribute(ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K_KNOWN, Boolean.class)) {
					
					if (ventilationSystem.getAlimentationDucts().isEmpty()) {
								throw new ValidationException(
										new ValidationError(ventilationSystem, ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K_KNOWN, "validation.error.ventilationSystem.supplyDucts.known.empty")); 
					}
					
					for (AlimentationDuct duct :ventilationSystem.getAlimentationDucts()) {
							
						double valeur_mesuree = duct.<Double> getAttribute(ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K);
									
								list.add(new ASTNumber(valeur_mesuree));
					}
						
					ASTNode V_leak_supplyduct_zonez_input = new ASTSummation(list);
					// Example: measured ducts summing to 30 with a required supply of 200 give
					// min(30, 0.18 × 200 = 36) = 30; a sum of 50 would be capped at 36.
					if (!leakageUnknown) {
						V_leak_supplyduct_zonez = new ASTMin(V_leak_supplyduct_zonez_input, new ASTMul(factor,FormulaV_req_mech_supply_zonez.getTree(ventilation_zone)));
					}
				} else {
					// Unknown leakage takes the default of 0.18 × required supply, for example 36
					// for a requirement of 200.
					leakageUnknown = true;
					V_leak_supplyduct_zonez = new ASTMul(factor,FormulaV_req_mech_supply_zonez.getTree(ventilation_zone));
			}
	    }			
		// Rounding applies for any setting of zero or more and happens before caching, so cache
		// hits return the rounded value.
		if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
			V_leak_supplyduct_zonez = FormulaResultHolder.getRoundedVentilationValue(V_leak_supplyduct_zonez);
		}
		
		FormulaResultHolder.setResult(FORMULA_CLASS, V_leak_supplyduct_zonez, ventilation_zone);
		
		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "V_leak_supplyduct_zonez", V_leak_supplyduct_zonez, ventilation_zone);
		
		
		return V_leak_supplyduct_zonez;	
		
	}

}
