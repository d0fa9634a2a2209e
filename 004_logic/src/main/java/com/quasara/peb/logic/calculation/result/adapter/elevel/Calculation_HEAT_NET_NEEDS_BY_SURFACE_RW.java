/*
 * Computes heat net needs per surface for functional zones whose isRW() holds, returning a
 * ValueResult. It invokes the same FormulaQheat_net_by_surface_a formula as the isVL() variant in
 * this package. Residential zones that fail the isRW() test, and every school/office zone, get
 * null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaQheat_net_by_surface_a;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_NET_NEEDS_BY_SURFACE_RW extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_HEAT_NET_NEEDS_BY_SURFACE_RW() {
		super();
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
		Result result = null;
		// Only the isRW() test separates this hook from the isVL() variant; the invoker setup is
		// identical.
		if (functionalZone.isRW()) {
			List<Class> parameterTypes = new ArrayList<Class>();
			parameterTypes.add(FunctionalZone.class);

			List<Object> parameterValues = new ArrayList<Object>();
			parameterValues.add(functionalZone);

			FormulaInvokerConfiguration f_iConfiguration = new FormulaInvokerConfiguration(FormulaQheat_net_by_surface_a.class, this.formulaInvokerResultClass, parameterTypes,
					parameterValues, functionalZone);
			result = FormulaInvoker.getInstance().evaluate(f_iConfiguration);
		}
		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
		// School/office zones never reach the formula: null is returned without inspecting the
		// zone.
		return null;
	}
}
