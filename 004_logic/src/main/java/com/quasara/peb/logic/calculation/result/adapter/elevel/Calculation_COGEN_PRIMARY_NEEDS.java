/*
 * Calculates cogeneration primary needs for functional zones, with one hook for school/office
 * zones and one for residential zones. Each hook wraps the zone in a configuration that names its
 * formula class and asks for a ValueListResult, and the FormulaInvoker singleton evaluates it.
 * There is no applicability check, so the formula runs for every zone routed to either hook.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEp_cogen_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_COGEN_PRIMARY_NEEDS extends AbstractFunctionalZoneCalculationAdapter {
	
	public Calculation_COGEN_PRIMARY_NEEDS() {
		super();
		this.formulaInvokerResultClass = ValueListResult.class;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
		// One parameter type and its matching argument are kept at the same position in the two
		// lists.
		List<Class> paramList = new ArrayList<Class>();
		paramList.add(FunctionalZone.class);
		List<Object> objectParamList = new ArrayList<Object>();
		objectParamList.add(functionalZone);
		FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaEp_cogen_m.class,
				this.formulaInvokerResultClass, paramList, objectParamList,functionalZone);
		return FormulaInvoker.getInstance().evaluate(configuration);
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
		List<Class> paramList = new ArrayList<Class>();
		paramList.add(FunctionalZone.class);
		List<Object> objectParamList = new ArrayList<Object>();
		objectParamList.add(functionalZone);
		// Fully qualified because the simple name FormulaEp_cogen_m is already imported for the
		// school/office formula.
		FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.FormulaEp_cogen_m.class,
				this.formulaInvokerResultClass, paramList, objectParamList,functionalZone);
		return FormulaInvoker.getInstance().evaluate(configuration);
	}
	
}
