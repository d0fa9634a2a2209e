/*
 * Computes FormulaV_max_req_supply_rmr per space through FormulaInvoker, for residential spaces
 * and for residential common areas. A guard built on SpaceServices decides whether the formula
 * runs, and null is returned when it does not. Non-residential common areas return null directly.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_max_req_supply_rmr;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.SpaceServices;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE extends AbstractSpaceCalculationAdapter {

	public Calculation_HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE() {
		super();
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException {
		Result result = null;

		// The formula runs when isEspaceNotTakenIntoAccount is false, or when it is true but
		// isResidentialAndVLSpaceWithoutExigence holds; only an excluded space failing the second
		// check yields null.
		if (!SpaceServices.isEspaceNotTakenIntoAccount(space) || SpaceServices.isResidentialAndVLSpaceWithoutExigence(space)) {
			List<Class> parametersType = new ArrayList<Class>();
			parametersType.add(Space.class);
			List<Object> parametersValue = new ArrayList<Object>();
			parametersValue.add(space);
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_max_req_supply_rmr.class,
					this.formulaInvokerResultClass, parametersType, parametersValue, space);
			// Unlike the extract space adapter, no setObject call follows, so the space is not
			// recorded on this result.
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return result;

	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(Space space) throws CalculationException {
		// Common areas reuse the residential rule, guard included; non-residential common areas
		// get null.
		if (space.isResidential()) {
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(space);
		}
		return null;
	}
}
