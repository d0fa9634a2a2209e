/*
 * Evaluates a functional zone through the formula class FormulaEre_pv_m, for both the
 * school-and-office and the residential zone classes, and only when the zone's isVL() is true.
 * Each override puts the zone into a one-entry parameter type list and a one-entry argument list.
 * It wraps these, the formula class and the ValueResult result class in a
 * FormulaInvokerConfiguration and hands that to the shared FormulaInvoker instance. A zone that
 * fails the check yields null.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.residential.FormulaEre_pv_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_AMOUNT_OF_RENEWABLE_ENERGY_PHOTOVOLTAIC extends AbstractFunctionalZoneCalculationAdapter {
	
	/**
	 * Sets the inherited result class before any evaluate method runs, since every configuration
	 * built below passes formulaInvokerResultClass along.
	 */
	public Calculation_AMOUNT_OF_RENEWABLE_ENERGY_PHOTOVOLTAIC() {
		 formulaInvokerResultClass = ValueResult.class;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone iFunctionalZone) throws CalculationException {

		Result result = null;
		// A zone for which isVL() is false skips the formula entirely, so the caller receives null
		// rather than a ValueResult.
		if (iFunctionalZone.isVL()) {

			final List<Class> classList = new ArrayList<>();
			classList.add(FunctionalZone.class);
			final List<Object> objectList = new ArrayList<>();
			objectList.add(iFunctionalZone);

			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaEre_pv_m.class, formulaInvokerResultClass, classList,
					objectList, iFunctionalZone);
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone iFunctionalZone) throws CalculationException {
		Result result = null;
		
		// Same guard and same formula class as the school-and-office case; the two methods differ
		// only in which zone class dispatches to them.
		if (iFunctionalZone.isVL()) {

					final List<Class> classList = new ArrayList<>();
					classList.add(FunctionalZone.class);
					final List<Object> objectList = new ArrayList<>();
					objectList.add(iFunctionalZone);

					final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
							FormulaEre_pv_m.class, formulaInvokerResultClass, classList,
							objectList, iFunctionalZone);
					result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
				}
		return result;
	}

}
