/*
 * Computes cooling net needs per surface as a single ValueResult using FormulaQcool_net_by_surface
 * through the FormulaInvoker singleton. The formula runs only for zones whose isVL() is true, and
 * other zones yield null. School/office zones reuse the residential hook, so both zone classes
 * share the same formula and the same guard.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaQcool_net_by_surface;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_COOL_NET_NEEDS_BY_SURFACE extends
		AbstractFunctionalZoneCalculationAdapter {
	
	public Calculation_COOL_NET_NEEDS_BY_SURFACE() {
		super();
		this.formulaInvokerResultClass = ValueResult.class;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
		// Remains null when isVL() is false, so a null return means the formula was not run for
		// this zone.
		Result results = null;
		if (functionalZone.isVL()) {
			List<Class> paramList = new ArrayList<Class>();
			paramList.add(FunctionalZone.class);
			List<Object> objectParamList = new ArrayList<Object>();
			objectParamList.add(functionalZone);
			FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(
					FormulaQcool_net_by_surface.class, this.formulaInvokerResultClass, paramList, objectParamList,
					functionalZone);
			results = FormulaInvoker.getInstance().evaluate(configuration);
		}
		return results;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
		// Because of this delegation, a change to the residential logic changes the school/office
		// result too.
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(functionalZone);
	}
}
