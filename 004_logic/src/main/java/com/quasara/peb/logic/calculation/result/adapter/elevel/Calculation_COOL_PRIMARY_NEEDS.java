/*
 * Calculates cooling primary needs for functional zones, using the schoolsoffices FormulaEp_cool_m
 * for school/office zones and the residential class of the same simple name for residential zones.
 * Both hooks build a configuration from the zone, request the ValueListResult set in the
 * constructor and evaluate it with the FormulaInvoker singleton. No condition is checked first, so
 * neither hook has a path that skips the formula.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEp_cool_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_COOL_PRIMARY_NEEDS extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_COOL_PRIMARY_NEEDS() {
		super();
		this.formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone)
			throws CalculationException {
		// The type list and argument list must stay aligned, because each index pairs a parameter
		// type with its argument.
		List<Class> paramList = new ArrayList<Class>();
		paramList.add(FunctionalZone.class);
		List<Object> objectParamList = new ArrayList<Object>();
		objectParamList.add(functionalZone);
		FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaEp_cool_m.class,
				this.formulaInvokerResultClass, paramList, objectParamList, functionalZone);
		return FormulaInvoker.getInstance().evaluate(configuration);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone)
			throws CalculationException {
		List<Class> paramList = new ArrayList<Class>();
		paramList.add(FunctionalZone.class);
		List<Object> objectParamList = new ArrayList<Object>();
		objectParamList.add(functionalZone);
		// Fully qualified to avoid a clash with the imported school/office FormulaEp_cool_m.
		FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(
				com.quasara.peb.logic.calculation.residential.FormulaEp_cool_m.class, this.formulaInvokerResultClass,
				paramList, objectParamList, functionalZone);
		return FormulaInvoker.getInstance().evaluate(configuration);
	}

}
