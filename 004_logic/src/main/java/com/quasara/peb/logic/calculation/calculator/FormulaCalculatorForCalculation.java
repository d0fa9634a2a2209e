/*
 * Evaluates an arbitrary Calculation on an element through the shared CalculationHandler, with
 * caching switched off during evaluation. It returns the numeric result rounded to the exigence
 * rounding scale, or null on any failure.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.result.CalculationHandler;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.CacheState;
import com.quasara.peb.model.services.IGenericFormulaCalculator;
import com.quasara.peb.util.RoundingService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaCalculatorForCalculation implements IGenericFormulaCalculator<AbstractElement> {
	
	private static final Logger log = LogManager.getLogger(FormulaCalculatorForCalculation.class);
	
	@Override
	public Double calculate(AbstractElement element, Calculation calculationToTreat) {
		FormulaCache.setState(CacheState.Off);
		Double value = null;
		try {
			// The handler returns a generic Result.
			Result result = CalculationHandler.getInstance().evaluate(calculationToTreat, element);
			// Only a ValueResult carries a number. Any other result type causes a
			// ClassCastException, which is swallowed, so the method returns null.
			value = ((ValueResult) result).getValue();
		} catch (Exception e) {
			//TODO Analyser les exceptions si nécessaire
		} finally {
			// Restored in finally, so a failing evaluation cannot leave the static cache switched
			// off.
			FormulaCache.setState(CacheState.On);
		}

		// Logs the unrounded value. calculationToTreat must be non-null here, or toString throws
		// after the cache has already been restored.
		log.debug("Calculated Formula {} = {}", calculationToTreat.toString(), value);
		// We apply rounded value
		if(value != null) {
			// Rounding uses the scale returned by AbstractExigence.getROUNDING_SCALE(), so the
			// caller never sees more decimals than that scale. A null result is returned as is.
			value = RoundingService.getRoundedValue(value, AbstractExigence.getROUNDING_SCALE()); 
		}
		return value;
	}
	
}
