/*
 * Produces a list-valued result for a residential functional zone by passing it to
 * FormulaEp_as_heat_m via the FormulaInvoker singleton. The constructor sets ValueListResult as
 * the result type the invoker is asked for, and that field is read each time a configuration is
 * built; no other zone class is overridden in this class.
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

public class Calculation_AS_HEAT_PRIMARY_NEEDS extends AbstractFunctionalZoneCalculationAdapter {
	
	public Calculation_AS_HEAT_PRIMARY_NEEDS() {
		super();
		this.formulaInvokerResultClass = ValueListResult.class;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
		// Parameter types and arguments are kept in two parallel lists, and adding or reordering
		// one without the other would break their pairing by position.
		List<Class> paramList = new ArrayList<Class>();
		paramList.add(FunctionalZone.class);
		List<Object> objectParamList = new ArrayList<Object>();
		objectParamList.add(functionalZone);
		FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaEp_as_heat_m.class,
				this.formulaInvokerResultClass, paramList, objectParamList,functionalZone);
		return FormulaInvoker.getInstance().evaluate(configuration);
	}
	
}
