/*
 * Evaluates a residential functional zone with the FormulaEp_as_water_m formula, routed through
 * the FormulaInvoker singleton, and returns what it produces as a ValueListResult. Each call
 * builds a fresh configuration from the zone, so nothing is kept between calls apart from the
 * result type set in the constructor.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaEp_as_water_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_AS_WATER_PRIMARY_NEEDS extends AbstractFunctionalZoneCalculationAdapter {
	
	public Calculation_AS_WATER_PRIMARY_NEEDS() {
		super();
		this.formulaInvokerResultClass = ValueListResult.class;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
		List<Class> paramList = new ArrayList<Class>();
		paramList.add(FunctionalZone.class);
		List<Object> objectParamList = new ArrayList<Object>();
		objectParamList.add(functionalZone);
		// The zone is passed twice: once as the single formula argument and once as the
		// configuration's last argument.
		FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaEp_as_water_m.class,
				this.formulaInvokerResultClass, paramList, objectParamList,functionalZone);
		return FormulaInvoker.getInstance().evaluate(configuration);
	}
	
}
