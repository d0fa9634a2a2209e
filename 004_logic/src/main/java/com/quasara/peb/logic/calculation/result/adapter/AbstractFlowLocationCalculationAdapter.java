/*
 * Evaluates FlowLocation elements only when their referenced ventilation system both exposes and
 * enables heat recuperation. evaluate builds an attribute dependency for that system to test
 * whether the recuperation attribute is visible, then reads its boolean value. Shared locations
 * are routed by their residential, non-residential or PERPEN flag, and non-shared ones go through
 * the inherited evaluate_FUNCTIONALZONE. Every path that leaves the result null ends in a
 * CalculationException.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.services.ServiceOptions;

public abstract class AbstractFlowLocationCalculationAdapter extends AbstractCalculationAdapter<FlowLocation> {

	protected AbstractFlowLocationCalculationAdapter() {
		super(FlowLocation.class);
	}

	@Override
	public Result evaluate(final AbstractElement abstractElement)
			throws CalculationException, NoCalculationApplicableException {
		Result result = null;

		if (abstractElement instanceof FlowLocation flowLocation) {

			final IVentilationSystem ventilationSystem = flowLocation.getVentilationSystemReference();

			final AttributeDependency<IVentilationSystem> ventilationSystemAttributeDependency = AttributeDependency
					.<IVentilationSystem>attributeDependencyFactory(ventilationSystem, new EditorContext[] {});

			// Visibility is checked before the value is read, so a system whose recuperation
			// attribute is hidden is never asked for it. A hidden attribute and a false value both
			// leave result null.
			if (ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
				if (ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION,
						new ServiceOptions[] {})) {

					if (flowLocation.isShared()) {
						// Order matters here: the residential flag wins over non-residential, and
						// PERPEN is checked last. A shared location that matches none of the three
						// gets no result and fails below.
						if (flowLocation.isResidential()) {
							result = evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(flowLocation);
						} else if (flowLocation.isNonResidential()) {
							result = evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(flowLocation);
						} else if (flowLocation.isPERPEN()) {
							result = evaluate_SHARED_SYSTEM(flowLocation);
						}
					} else {
						result = evaluate_FUNCTIONALZONE(flowLocation);
					}
				}
			}
			// throw exception if result is null
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}
		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type FlowLocation !");
		}
		return result;
	}

}
