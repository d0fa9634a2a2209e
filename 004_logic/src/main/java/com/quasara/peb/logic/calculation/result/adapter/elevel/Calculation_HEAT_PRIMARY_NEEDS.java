/*
 * Computes primary heat needs for a functional zone as a ValueListResult, choosing between two
 * formula classes that share the simple name FormulaEp_heat_m. The school/office hook uses the
 * imported schoolsoffices version. The residential hook uses the residential version, written out
 * in full because the two simple names would clash in one file. Both hooks invoke the formula
 * unconditionally, with the zone as its only argument.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEp_heat_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_PRIMARY_NEEDS extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_HEAT_PRIMARY_NEEDS() {
		super();
		// Both hooks produce a ValueListResult rather than a ValueResult, so callers receive a
		// list of values.
		this.formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
		List<Class> parameterTypes = new ArrayList<Class>();
		parameterTypes.add(FunctionalZone.class);

		List<Object> parameterValues = new ArrayList<Object>();
		parameterValues.add(functionalZone);

		FormulaInvokerConfiguration f_iConfiguration = new FormulaInvokerConfiguration(FormulaEp_heat_m.class, formulaInvokerResultClass, parameterTypes, parameterValues, functionalZone);
		return FormulaInvoker.getInstance().evaluate(f_iConfiguration);

	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
		List<Class> parameterTypes = new ArrayList<Class>();
		parameterTypes.add(FunctionalZone.class);

		List<Object> parameterValues = new ArrayList<Object>();
		parameterValues.add(functionalZone);

		// The fully qualified name is required here; the bare simple name would resolve to the
		// imported schoolsoffices class instead.
		FormulaInvokerConfiguration f_iConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.FormulaEp_heat_m.class, formulaInvokerResultClass,
				parameterTypes, parameterValues, functionalZone);
		return FormulaInvoker.getInstance().evaluate(f_iConfiguration);
	}
}
