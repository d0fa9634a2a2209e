/*
 * Computes a supply value for a flow location with FormulaV_supply_new_only_mech. It does so only
 * when the location's service answers shouldShowLinkedPENDrySpaces and getRegisteredPENDrySpaces
 * is non-empty. Shared systems go through the same check and formula. In every other case, null is
 * returned without invoking the formula.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_supply_new_only_mech;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFlowLocationCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_SUPPLY_CONCEPTION extends AbstractFlowLocationCalculationAdapter {

	public Calculation_HYGIENIC_VENTILATION_SUPPLY_CONCEPTION() {
		super();
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(FlowLocation element) throws CalculationException {
		Result result = null;

		// The list is read only to test emptiness; the formula receives the whole flow location,
		// not these spaces.
		List<Space> registeredPenDrySpaces = element.getRegisteredPENDrySpaces();

		// Either condition failing returns null; for example, a service that shows linked spaces
		// but has zero registered ones still skips the formula.
		if (!element.getService().shouldShowLinkedPENDrySpaces() || registeredPenDrySpaces.isEmpty()) {
			return null;
		}

		List<Class> parametersType = new ArrayList<>();
		parametersType.add(FlowLocation.class);
		List<Object> parametersValue = new ArrayList<>();
		parametersValue.add(element);
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_supply_new_only_mech.class,
				this.formulaInvokerResultClass, parametersType, parametersValue, element);
		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

		// Records the flow location on the result.
		result.setObject(element);
		return result;
	}

	@Override
	protected Result evaluate_SHARED_SYSTEM(FlowLocation element) throws CalculationException, NoCalculationApplicableException {
		// Shared systems apply the same gate and formula as the non-residential case.
		return evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(element);
	}

}
