/*
 * Builds the supply flow of a space from its mechanical supply openings only, using the
 * per-opening flows of FormulaV_supply_rmr. The result may be rounded and is stored per space. The
 * flow-location overloads get the dry spaces registered on a FlowLocation, either all of them or
 * only those for one ventilation zone. They check that list and then pass it to a private helper
 * that sums the per-space results. That sum is not stored, so only the per-space values are reused
 * between calls.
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
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/* 
 * Ce flux représente le débit d'alimentation d'un espace par ses seules ouvertures d'alimentation mécaniques.
 */
public class FormulaV_supply_new_only_mech {

	private static Class FORMULA_CLASS = FormulaV_supply_new_only_mech.class;

	protected static Logger log = LogManager.getLogger(FormulaV_supply_new_only_mech.class);

	public static ASTNode getTree(Space space) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
			return new ASTNumber(val);
		}

		// This zero node is only the starting point of the sum; spaces that need no calculation
		// return earlier with a separate 0.
		ASTNode debit_supply = new ASTNumber(0.0);

		// This early 0 is neither stored nor traced, so FormulaV_req is asked again on every call
		// for such spaces.
		if (FormulaV_req.noCalculationNeeded(space)) {
			return new ASTNumber(0.0);
		}

		// The && stops early, so the supply flag is read only for calculated spaces; adjustable
		// and recycling openings are not counted here.
		if (AbstractElementUtil.isEspaceCalculated(space) && space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_ALIMENTATION, Boolean.class)) {
			for (final Opening opening : space.getSpaceVentilation().getOpeningVentilation(AlimentationMecaniqueOpening.class)) {
				debit_supply = new ASTSum(debit_supply, FormulaV_supply_rmr.getTree(opening));
			}
		}

		// A negative rounding setting keeps the raw sum; zero or more rounds it before it is
		// stored.
		if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
			debit_supply = FormulaResultHolder.getRoundedVentilationValue(debit_supply);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, debit_supply, space);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaV_supply_new_only_mech", debit_supply, space);
		}
		return debit_supply;
	}

	/**
	 * Shared by both flow-location overloads; an empty list still reaches ASTSummation when the
	 * service does not ask for linked spaces.
	 */
	private static ASTNode getTree(final List<Space> applicableSpaces) {
		final List<ASTNode> list = new ArrayList<ASTNode>();
		for (final Space space : applicableSpaces) {
			list.add(getTree(space));
		}
		return new ASTSummation(list);
	}

	public static ASTNode getTree(FlowLocation flowLocation, VentilationZone ventilationZone) {

		List<Space> applicableSpaces = flowLocation.getRegisteredPENDrySpaces(ventilationZone);

		// The empty-list check applies only when the calculation service says linked dry spaces
		// should be shown. It then throws a ValidationException tied to the registeredPENDrySpaces
		// field instead of returning a total.
		if (flowLocation.getService(ServiceOptions.SOURCE_CALCULATION).shouldShowLinkedPENDrySpaces() && applicableSpaces.isEmpty()) {
			throw new ValidationException(new ValidationError(flowLocation, "registeredPENDrySpaces", "validation.error.flowLocations.spaceList.empty"));
		}

		return getTree(applicableSpaces);

	}

	public static ASTNode getTree(FlowLocation flowLocation) {

		// Same as the zone overload, but takes every registered dry space of the flow location,
		// whatever its ventilation zone.
		List<Space> applicableSpaces = flowLocation.getRegisteredPENDrySpaces();

		if (flowLocation.getService(ServiceOptions.SOURCE_CALCULATION).shouldShowLinkedPENDrySpaces() && applicableSpaces.isEmpty()) {
			throw new ValidationException(new ValidationError(flowLocation, "registeredPENDrySpaces", "validation.error.flowLocations.spaceList.empty"));
		}

		return getTree(applicableSpaces);
	}

}
