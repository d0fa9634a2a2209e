/*
 * Computes heat net needs per surface as a ValueResult by invoking FormulaQheat_net_by_surface_a
 * on a functional zone. Only the residential hook is overridden here, and it runs the formula only
 * when the zone's isVL() holds; otherwise it returns null. School/office zones get whatever the
 * base class's default hook produces.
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

public class Calculation_HEAT_NET_NEEDS_BY_SURFACE extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_HEAT_NET_NEEDS_BY_SURFACE() {
		super();
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
		Result result = null;
		// When isVL() is false, result stays null and that null is what the method returns.
		if (functionalZone.isVL()) {
			List<Class> parameterTypes = new ArrayList<Class>();
			parameterTypes.add(FunctionalZone.class);

			List<Object> parameterValues = new ArrayList<Object>();
			parameterValues.add(functionalZone);

			// The zone is both the single formula argument and the element the configuration is
			// built for.
			FormulaInvokerConfiguration f_iConfiguration = new FormulaInvokerConfiguration(FormulaQheat_net_by_surface_a.class, this.formulaInvokerResultClass, parameterTypes,
					parameterValues, functionalZone);
			result = FormulaInvoker.getInstance().evaluate(f_iConfiguration);
		}
		return result;
	}
}
