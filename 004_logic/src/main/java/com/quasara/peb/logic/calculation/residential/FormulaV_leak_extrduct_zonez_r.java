/*
 * Builds the expression tree for measured exhaust-duct leakage attributed to one flow location.
 * The two-argument getTree reads the zone's first ventilation system. When that system's leakage
 * is flagged as known, it sums the measured value of each evacuation duct tied to the given flow
 * location; otherwise it yields 0.0. It then rounds when configured, caches per flow location and
 * zone, and traces. The one-argument getTree chooses which zones to feed into it, depending on the
 * rule version.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EvacuationDuct;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaV_leak_extrduct_zonez_r {

	/**
	 * Key under which results of this formula are cached and traced.
	 */
	private static Class FORMULA_CLASS = FormulaV_leak_extrduct_zonez_r.class;
	
	protected static Logger log = LogManager.getLogger(FormulaV_leak_extrduct_zonez_r.class);
	
	public static ASTNode getTree (FlowLocation flowLocation, VentilationZone ventilationZone) {

		Double val = null;
		// A cached value for the same flow location and zone skips the whole computation and comes
		// back as a plain number node, not the composed tree.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, flowLocation, ventilationZone)) != null) {
			return new ASTNumber(val);
		}
		
				
		List<ASTNode> list = new ArrayList<>();
		ASTNode V_leak_extrduct_zonez;
		// Only the first system of the zone is consulted; any other systems in the zone are
		// ignored here.
		VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);
		if (ventilationSystem.<Boolean>getAttribute(ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K_KNOWN, Boolean.class)) {
			
			// Known leakage with no ducts to read it from is rejected as a validation error rather
			// than giving zero.
			if (ventilationSystem.getEvacuationDucts().isEmpty()) {
						throw new ValidationException(
								new ValidationError(ventilationSystem, ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K_KNOWN, "validation.error.ventilationSystem.evacuationDucts.known.empty")); 
			}
			for (EvacuationDuct duct :ventilationSystem.getEvacuationDucts()) {

				Boolean hasFlowLocation = duct.<Boolean>getAttribute(ElementAttributes.DUCT_HAS_FLOW_LOCATION, Boolean.class);
				if(hasFlowLocation !=null && hasFlowLocation) {
						
							FlowLocation flowLocation2 = duct.getFlowLocation();
							
							
							// Ducts are matched on getPebIdentifer equality, not object identity;
							// a duct whose flag is set but whose flow location is null is skipped.
							if (flowLocation2 != null && flowLocation2.getPebIdentifer().equals(flowLocation.getPebIdentifer())) {
								double valeur_mesuree = duct.<Double> getAttribute(ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K);
								list.add(new ASTNumber(valeur_mesuree));
							}
			         }
			}
			// If no duct matches, the summation has no terms.
			V_leak_extrduct_zonez = new ASTSummation(list);
		} else {
			V_leak_extrduct_zonez = new ASTNumber(0.0);
		}
		// A negative rounding setting disables rounding; zero or more rounds the node before it is
		// cached, so later cache hits return the rounded value.
		if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
			V_leak_extrduct_zonez = FormulaResultHolder.getRoundedVentilationValue(V_leak_extrduct_zonez);
		}
		
		FormulaResultHolder.setResult(FORMULA_CLASS, V_leak_extrduct_zonez, flowLocation, ventilationZone);
		
		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "V_leak_extrduct_zonez_r", V_leak_extrduct_zonez, flowLocation);
		
		
		return V_leak_extrduct_zonez;	
		
	}

	public static ASTNode getTree (FlowLocation flowLocation) {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            // Under the 2017 systems rules, the zones come from the wet spaces registered on the
            // flow location and are collected into a set so each zone counts once: wet spaces in
            // zones A, A and B give two summed terms.
            Set<VentilationZone> ventilationZones = flowLocation.getRegisteredWetSpaces().stream().map(Space::getVentilationZone).collect(Collectors.toSet());
            ArrayList<ASTNode> result = ventilationZones.stream().map(ventilationZone -> getTree(flowLocation, ventilationZone)).collect(Collectors.toCollection(ArrayList::new));
            return new ASTSummation(result);
        } else {
            // Otherwise the single zone reached through the flow location's own ventilation system
            // is used.
            return getTree(flowLocation, flowLocation.getVentilationSystem().getVentilationZone());
        }
    }
	
	
}
