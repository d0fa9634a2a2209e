/*
 * Computes the FormulaA_bol value for a residential functional zone by handing the zone to the
 * shared FormulaInvoker singleton. The constructor sets the expected result type to a single-value
 * result. The residential hook then builds two parallel lists, one of parameter types and one of
 * values, and wraps them with the formula class in a FormulaInvokerConfiguration. It returns
 * whatever the invoker produces, and any CalculationException from the invoker reaches the caller
 * unchanged.
 */
package com.quasara.peb.logic.calculation.result.adapter.general;

import com.quasara.peb.logic.calculation.residential.FormulaA_bol;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapteru.
 */
public class Calculation_A_BOL extends AbstractFunctionalZoneCalculationAdapter {

	/**
	 * Create an instance of this adapter.
	 */
	public Calculation_A_BOL() {

		// The inherited field must be set before any evaluate call, because the hook reads it when
		// it builds the configuration; ValueResult means the formula is expected to yield one
		// value.
		this.formulaInvokerResultClass = ValueResult.class;
	}

	/**
	 * Only the residential zone class is handled in this adapter, and the zone itself is both the
	 * formula argument and the last configuration argument.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final FunctionalZone parameter)
			throws CalculationException,
			NoCalculationApplicableException {

		// Classes of parameters passed to the formula.
		final List<Class> classList = new ArrayList<>();
		// The type list and the value list below are positional pairs: entry 0 of each describes
		// the same formula argument, so both must keep the same length and order.
		classList.add(FunctionalZone.class);

		// Values of the parameters.
		final List<Object> objectList = new ArrayList<>();
		// No null check is made here, so a null zone is passed to the invoker as is.
		objectList.add(parameter);

		// The corresponding formulas Invoker parameter.
		final FormulaInvokerConfiguration formulaInvokerConfiguration =
				new FormulaInvokerConfiguration(FormulaA_bol.class, this.formulaInvokerResultClass, classList,
						objectList, parameter);

		// Call the generic formulas Invoker.
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
