/*
 * Computes the construction heat transfer value of a functional zone as a ValueResult through
 * FormulaHT_construction_seci_m. It overrides evaluate_FUNCTIONALZONE itself rather than the
 * per-class hooks, so the same gate applies to every zone class.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaHT_construction_seci_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HT_CONSTRUCTION_FZ extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_HT_CONSTRUCTION_FZ() {
		super();
		this.formulaInvokerResultClass = ValueResult.class;
	}

	/**
	 * Returns null when none of the three gate conditions holds, whatever the zone class.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE(FunctionalZone functionalZone) throws CalculationException {
		Result result = null;

		// The gate opens if the zone's E_LEVEL or S_LEVEL exigence is applicable, or if the zone's
		// project isRB(). The checks short-circuit left to right; for example, an applicable
		// E_LEVEL skips the other two lookups.
		if (functionalZone.getExigence(Exigence.E_LEVEL).isApplicable() || functionalZone.getExigence(Exigence.S_LEVEL).isApplicable() || functionalZone.getProject().isRB()) {

			List<Class> parameterTypes = new ArrayList<Class>();
			parameterTypes.add(FunctionalZone.class);

			List<Object> parameterValues = new ArrayList<Object>();
			parameterValues.add(functionalZone);

			FormulaInvokerConfiguration f_iConfiguration = new FormulaInvokerConfiguration(FormulaHT_construction_seci_m.class, this.formulaInvokerResultClass, parameterTypes,
					parameterValues, functionalZone);
			result = FormulaInvoker.getInstance().evaluate(f_iConfiguration);
		}
		return result;
	}
}
