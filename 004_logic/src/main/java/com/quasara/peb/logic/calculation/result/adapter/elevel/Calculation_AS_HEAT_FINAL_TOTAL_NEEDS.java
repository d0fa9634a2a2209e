/*
 * Computes a residential functional zone's result by handing the zone to the FormulaEp_as_heat_m
 * formula through the shared FormulaInvoker, expecting a ValueListResult back. The constructor
 * fixes the expected result type, and the residential hook builds a new call description each time
 * it runs; only the residential case is overridden here.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaEp_as_heat_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_AS_HEAT_FINAL_TOTAL_NEEDS extends AbstractFunctionalZoneCalculationAdapter {
	
	public Calculation_AS_HEAT_FINAL_TOTAL_NEEDS() {
		super();
		this.formulaInvokerResultClass = ValueListResult.class;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
		// The type list and the argument list are filled in step, so position 0 of each describes
		// the one FunctionalZone parameter.
		List<Class> paramList = new ArrayList<Class>();
		paramList.add(FunctionalZone.class);
		List<Object> objectParamList = new ArrayList<Object>();
		objectParamList.add(functionalZone);
		FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaEp_as_heat_m.class,
				this.formulaInvokerResultClass, paramList, objectParamList,functionalZone);
		return FormulaInvoker.getInstance().evaluate(configuration);
	}
	
}
