/*
 * Evaluates residential functional zones through FormulaHeatPump_qheat_gross_part without any
 * precondition, like the biomass adapter but with a different formula class. The zone is the
 * single parameter type and argument of a FormulaInvokerConfiguration that carries ValueResult as
 * the result class, and the shared FormulaInvoker returns the result.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.residential.FormulaHeatPump_qheat_gross_part;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEATPUMP_RENEWAL_HEAT_GROSS_NEEDS extends AbstractFunctionalZoneCalculationAdapter{

	public Calculation_HEATPUMP_RENEWAL_HEAT_GROSS_NEEDS() {
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone iFunctionalZone) throws CalculationException {
		// Both lists are filled in step, so index 0 pairs the FunctionalZone type with the zone
		// itself.
		final List<Class> classList = new ArrayList<>();
		classList.add(FunctionalZone.class);
		final List<Object> objectList = new ArrayList<>();
		objectList.add(iFunctionalZone);

		final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				FormulaHeatPump_qheat_gross_part.class, formulaInvokerResultClass, classList,
				objectList, iFunctionalZone);

		// No guard comes before this call, so every residential zone that reaches this method is
		// passed to the formula.
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}



}
