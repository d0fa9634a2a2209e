/*
 * Evaluates a functional zone through a formula class named FormulaQ_RE_as, taking the
 * school-and-office variant or the residential variant according to the zone class, and only when
 * the zone's isVL() is true. Both overrides build a FormulaInvokerConfiguration from the formula
 * class, the ValueResult result class, a one-entry FunctionalZone type list and the matching
 * one-entry argument list, then call the shared FormulaInvoker. A zone that fails the check yields
 * null.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQ_RE_as;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_AMOUNT_OF_RENEWABLE_ENERGY_SOLAR_SYSTEM extends AbstractFunctionalZoneCalculationAdapter {
	
	/**
	 * Fixes the result class that both overrides read when they build their configurations.
	 */
	public Calculation_AMOUNT_OF_RENEWABLE_ENERGY_SOLAR_SYSTEM() {
		formulaInvokerResultClass = ValueResult.class;
	}
	

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone iFunctionalZone) throws CalculationException {

		// Returns from inside the branch, so null is reached only when isVL() is false; any
		// CalculationException from the invoker propagates to the caller.
		if (iFunctionalZone.isVL()) {

			final List<Class> classList = new ArrayList<>();
			classList.add(FunctionalZone.class);
			final List<Object> objectList = new ArrayList<>();
			objectList.add(iFunctionalZone);

			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaQ_RE_as.class, formulaInvokerResultClass, classList,
					objectList, iFunctionalZone);
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return null;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone iFunctionalZone) throws CalculationException {
		Result result = null;
		
		if (iFunctionalZone.isVL()) {

			final List<Class> classList = new ArrayList<>();
			classList.add(FunctionalZone.class);
			final List<Object> objectList = new ArrayList<>();
			objectList.add(iFunctionalZone);

			// The residential formula shares its simple name with the imported school-and-office
			// class, so it is named here by its full package path; changing the import would swap
			// which formula each zone class uses.
			final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					com.quasara.peb.logic.calculation.residential.FormulaQ_RE_as.class, formulaInvokerResultClass, classList,
					objectList, iFunctionalZone);
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
			
		
		return result;
	}

	

}
