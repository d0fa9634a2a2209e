/*
 * Builds the mechanical-extraction flow of a space as an expression tree, and sums it over the PEN
 * wet spaces linked to a flow location. The per-space method checks the shared result cache first
 * and returns zero when the space needs no calculation. Otherwise it adds one extraction-rate term
 * per mechanical evacuation opening, optionally rounds the sum, then caches and traces it. The
 * flow-location overloads fetch the registered spaces and reject an empty list when the
 * source-calculation service asks for linked spaces to be shown. They then delegate to the list
 * helper, which calls the per-space method once per space.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This formula calculates V_extract_new_only_mech, the extraction flow through mechanical extraction openings.
 */
public class FormulaV_extract_new_only_mech {
	/**
	 * Key under which results are cached in FormulaResultHolder and reported to FormulaTracer;
	 * each method here uses this same key, so cached values are told apart only by the element
	 * passed with it.
	 */
	private static Class FORMULA_CLASS = FormulaV_extract_new_only_mech.class;


	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);

	public static ASTNode getTree(Space space) {
		Double val = null;
		// A cached value short-circuits the whole calculation and comes back as a plain number, so
		// the tracer is not called again for that space.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
			return new ASTNumber(val);
		}

		ASTNode debit_extract = new ASTNumber(0.0);
		// This zero is returned before the cache write, so it is not stored and the check runs
		// again on every call.
		if (FormulaV_req.noCalculationNeeded(space))
			return new ASTNumber(0.0);

		// All three conditions must hold; otherwise the accumulator keeps its initial zero, and
		// that zero is still rounded, cached and returned.
		if ( AbstractElementUtil.isAllVentilationOpeningsActive(space) && AbstractElementUtil.isEspaceCalculated(space) && space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class)) {

			for (Opening opening : space.getSpaceVentilation().getOpeningVentilation(EvacuationMecaniqueOpening.class)) {
				// Each opening wraps the running total in a new sum, so two openings with rates 10
				// and 15 give ((0 + 10) + 15) = 25.
				debit_extract = new ASTSum(debit_extract, FormulaV_extr_rmr.getTree(opening));
			}
		}

		// A negative rounding setting turns rounding off; zero or more rounds the tree before it
		// is cached.
		if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
			debit_extract = FormulaResultHolder.getRoundedVentilationValue(debit_extract);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, debit_extract, space);
		if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "FormulaV_extract_new_only_mech", debit_extract, space);


		return debit_extract;
	}
	/**
	 * Adds one term per space in list order; a space listed twice is counted twice, and its second
	 * call is answered from the cache.
	 */
	private static ASTNode getTree(List<Space> applicableSpaces) {
		List<ASTNode> list = new ArrayList<ASTNode>();
		for (Space space : applicableSpaces) {
			list.add(getTree(space));
		}
		return new ASTSummation(list);
	}

	/**
	 * This method returns the summed mechanical extraction of the PEN wet spaces registered on the flow location
	 * for the given ventilation zone.
	 *
	 * @param ventilationZone -
	 * @return The summed extraction used as a <code>ASTNode</code> formula
	 */
	public static ASTNode getTree(FlowLocation flowLocation, VentilationZone ventilationZone) {
		List<Space> applicableSpaces = flowLocation.getRegisteredPENWetSpaces(ventilationZone);
		// The empty check applies only when the service asks for linked wet spaces to be shown;
		// otherwise an empty list goes straight to the summation.
		if(flowLocation.getService(ServiceOptions.SOURCE_CALCULATION).shouldShowLinkedPENWetSpaces() && applicableSpaces.isEmpty()){
			throw new ValidationException(new ValidationError(flowLocation, "registeredPENWetSpaces", "validation.error.flowLocations.spaceList.empty"));
		}
		return getTree(applicableSpaces);
	}
	public static ASTNode getTree(FlowLocation flowLocation) {
		List<Space> applicableSpaces = flowLocation.getRegisteredPENWetSpaces();
		// Same validation as the zone overload, but over every registered wet space rather than
		// those of one ventilation zone.
		if(flowLocation.getService(ServiceOptions.SOURCE_CALCULATION).shouldShowLinkedPENWetSpaces() && applicableSpaces.isEmpty()){
			throw new ValidationException(new ValidationError(flowLocation, "registeredPENWetSpaces", "validation.error.flowLocations.spaceList.empty"));
		}
		return getTree(applicableSpaces);
	}
}
