/*
 * Computes the extract flow for a space from the mechanical-only extract formula, with caching
 * switched off during evaluation. It returns null on any exception, and the finally block always
 * switches caching back on.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.residential.FormulaV_extract_new_only_mech;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.services.CacheState;
import com.quasara.peb.model.services.IFormulasCalculator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConceptionDebitExtractCalculator implements IFormulasCalculator<Space> {
	
	private static final Logger log = LogManager.getLogger(ConceptionDebitExtractCalculator.class);
	
	@Override
	public Double calculate(Space element) {
		// Disabling the static cache makes this evaluation compute fresh values. The finally block
		// switches it back on even when getTree or eval throws.
		FormulaCache.setState(CacheState.Off);
		Double value = null;
		try {
			value = FormulaV_extract_new_only_mech.getTree(element).eval();
		} catch (Exception e) {
			//TODO Analyser les exceptions si nécessaire
		} finally {
			FormulaCache.setState(CacheState.On);
		}

		// A logged null means the evaluation failed.
		log.debug("Calculated FormulaV_extract_new (extract debit) = " + value);
		return value;
	}

}
