/*
 * Computes the Uf0 value of a frame with caching switched off. It logs failures at error level,
 * and returns the result rounded to two decimals, or null on failure.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.residential.FormulaUf0;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.services.CacheState;
import com.quasara.peb.model.services.IFormulasCalculator;
import com.quasara.peb.util.RoundingService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FrameUf0Calculator implements IFormulasCalculator<Frame> {

	private static final Logger log = LogManager.getLogger(FrameUf0Calculator.class);

	@Override
	public Double calculate(Frame element) {
		// The static cache is switched off for this evaluation and switched back on in finally,
		// whether or not evaluation succeeds.
		FormulaCache.setState(CacheState.Off);
		Double value = null;
		try {
			value = FormulaUf0.getTree(element).eval();
		} catch (Exception e) {
			// The error is logged and swallowed, so the caller receives null.
			log.error("Error calculating FormulaUf0", e);
		} finally {
			FormulaCache.setState(CacheState.On);
		}

		// Logged before rounding, so the log may show more decimals than the returned value.
		log.debug("Calculated FormulaUf0 = " + value);
		if (value != null) {
			// Rounds to two decimal places, using whatever rounding rule RoundingService applies.
			// Null skips rounding.
			value = RoundingService.getRoundedValue(value, 2);
		}
		return value;
	}

}
