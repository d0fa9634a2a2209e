/*
 * Builds the expression tree for the total measured exhaust-duct leakage of a ventilation zone by
 * summing across every ventilation system in the zone. Unlike the per-flow-location variant, it
 * reads every evacuation duct without filtering by flow location, and it neither caches, rounds
 * nor traces the result.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EvacuationDuct;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaV_leak_stack_zonez {

	private static Class FORMULA_CLASS = FormulaV_leak_stack_zonez.class;
	
	protected static Logger log = LogManager.getLogger(FormulaV_leak_stack_zonez.class);
	
	
	public static ASTNode getTree (VentilationZone ventilation_zone) {
		
		List<ASTNode> list = new ArrayList<>();
		
		for (VentilationSystem ventilationSystem : ventilation_zone.getVentilationSystems()){ 
		
				// Systems whose exhaust leakage is not flagged as known contribute nothing; a
				// known flag with no evacuation ducts raises a validation error.
				if (ventilationSystem.<Boolean>getAttribute(ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K_KNOWN, Boolean.class)) {
					
					if (ventilationSystem.getEvacuationDucts().isEmpty()) {
								throw new ValidationException(
										new ValidationError(ventilationSystem, ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K_KNOWN, "validation.error.ventilationSystem.evacuationDucts.known.empty")); 
					}
					
					for (EvacuationDuct duct :ventilationSystem.getEvacuationDucts()) {
							
								// Each duct's measured value is unboxed into a double, so it must
								// be present on every duct of a known system.
								double valeur_mesuree = duct.<Double> getAttribute(ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K);
									
								list.add(new ASTNumber(valeur_mesuree));
					}
				}
	    }			

		// When no system qualifies, the summation has no terms.
		ASTNode V_leak_stack_zonez = new ASTSummation(list);
		
		return V_leak_stack_zonez;	
		
	}
}
