/*
 * Computes the S level of a functional zone as a single value and rounds it up to a whole number.
 * The residential hook holds the logic, and the non-residential and common-area hooks delegate to
 * it, so all three zone classes share the same service check and rounding. Unlike the sector
 * adapters, it calls the invoker's plain evaluate without a context key.
 */
package com.quasara.peb.logic.calculation.result.adapter.slevel;

import com.quasara.peb.logic.calculation.residential.Formula_S;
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

public class Calculation_LEVEL_S extends AbstractFunctionalZoneCalculationAdapter {
	public Calculation_LEVEL_S() {
		super();
		formulaInvokerResultClass = ValueResult.class;
	}
	
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone fz) throws CalculationException {
		// Zones whose service does not calculate an S level get null, with no formula run.
		if(fz.getService().isSLevelCalculated()) {
			List<Class> parameterClasses = new ArrayList<Class>();
			parameterClasses.add(FunctionalZone.class);

			List<Object> contextObjects = new ArrayList<Object>();
			contextObjects.add(fz);
			
			FormulaInvokerConfiguration fic = new FormulaInvokerConfiguration(Formula_S.class, formulaInvokerResultClass, parameterClasses, contextObjects, fz);

			ValueResult result = (ValueResult) FormulaInvoker.getInstance().evaluate(fic);
			// The S level is rounded up to the next whole number
			Double value = Math.ceil(result.getValue());
			result.setValue(value);
			return result;
		} else {
			return null;
		}
	}
	
	@Override
	protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(FunctionalZone fz) throws CalculationException {
		// Reuses the residential path unchanged, including the null return when the service skips
		// the S level.
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(fz);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(FunctionalZone fz) throws CalculationException, NoCalculationApplicableException {
		// Same delegation for common areas, so their S level is computed and rounded identically.
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(fz);
	}
}
