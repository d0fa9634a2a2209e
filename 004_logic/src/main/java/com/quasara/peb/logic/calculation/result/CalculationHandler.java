/*
 * Single shared entry point for running calculations. evaluate looks up the adapter registered for
 * a Calculation in CalculationRecords, checks its inputs, records the calculation and element as
 * the DataManager context and hands the element to the adapter. getResult instead runs one formula
 * class directly through FormulaInvoker, with a functional zone as its sole argument, and does not
 * set that context.
 */
package com.quasara.peb.logic.calculation.result;

import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.services.DataManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CalculationHandler {

	protected static Logger log = LogManager.getLogger( CalculationHandler.class );

	/**
	 * Created eagerly at class load; the private constructor keeps this the only instance.
	 */
	private static CalculationHandler instance = new CalculationHandler();

	/**
	 * Gets the instance.
	 *
	 * @return the instance
	 */
	public static CalculationHandler getInstance() {
		return instance;
	}


	private CalculationHandler() {
	}

	public Result evaluate(final Calculation calculation, final AbstractElement abstractElement)
			throws CalculationException, NoCalculationApplicableException {
		final AbstractCalculationAdapter calculationAdapter = CalculationRecords.getInstance().getAdapter(calculation);
		// A missing calculation, element or registered adapter all fail with the same
		// CalculationException naming both inputs.
		if (calculation == null || calculationAdapter == null || abstractElement == null) {
			throw new CalculationException("Preconditions not fulfilled for evaluation for " + calculation
					+ " on " + abstractElement);
		} else {
			// SET CONTEXT FOR FORMULA INVOKER
			DataManager.getInstance().setContext(calculation, abstractElement);
			return calculationAdapter.evaluate(abstractElement);
		}
	}

	public Result getResult(FunctionalZone functionalZone, Class formulaInvokerResultClazz, Class formulaClazz) throws CalculationException {
		// The type list and argument list are parallel: entry 0 declares FunctionalZone and entry
		// 0 of the other list supplies the zone.
		List<Class> classList = new ArrayList<>();
		classList.add(FunctionalZone.class);
		List<Object> objectList = new ArrayList<>();
		objectList.add(functionalZone);
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(formulaClazz, formulaInvokerResultClazz, classList, objectList, functionalZone);
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
