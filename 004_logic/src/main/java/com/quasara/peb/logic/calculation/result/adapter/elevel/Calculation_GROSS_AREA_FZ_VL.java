/*
 * Computes the gross area of a functional zone as a ValueResult through the
 * FormulaFunctionalZoneArea formula, but only for zones where isVL() holds. The school/office hook
 * delegates to the residential one, so both zone classes follow the same rule and both return null
 * for other zones.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaFunctionalZoneArea;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_GROSS_AREA_FZ_VL extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_GROSS_AREA_FZ_VL() {
		super();
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
		Result result = null;
		// Zones that fail isVL() skip the formula entirely and get null rather than a zero value.
		if (functionalZone.isVL()) {

			List<Class> parameterTypes = new ArrayList<Class>();
			parameterTypes.add(FunctionalZone.class);

			List<Object> parameterValues = new ArrayList<Object>();
			parameterValues.add(functionalZone);

			FormulaInvokerConfiguration f_iConfiguration = new FormulaInvokerConfiguration(FormulaFunctionalZoneArea.class, this.formulaInvokerResultClass, parameterTypes,
					parameterValues, functionalZone);
			result = FormulaInvoker.getInstance().evaluate(f_iConfiguration);
		}
		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
		// Delegating keeps a single copy of the isVL() check and the invoker setup for both zone
		// classes.
		return this.evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(functionalZone);
	}
}
