/*
 * Evaluates the monthly non-preferential final hot water need for one heat production system of an
 * ECS installation. The type checks and evaluation happen inside calculate, and a mismatch or a
 * failure both return null. Fewer than three arguments throw ArrayIndexOutOfBoundsException before
 * any check.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.residential.FormulaQwater_final_m_npref;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.IFormulasCalculatorMultipleElements;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sanitary hot water final non-preferential need for a heat production system of an ECS
 * installation.
 */
public class WATER_FINAL_NEEDS_NPREF_HPSCalculator implements IFormulasCalculatorMultipleElements {

	private static final Logger log = LogManager.getLogger(WATER_FINAL_NEEDS_NPREF_HPSCalculator.class);

	/**
	 * Needs InstallationECS, HeatProductionSystem and Integer (month), in that order. Wrong types
	 * return null; a failing evaluation is logged and returns null.
	 */
	@Override
	public Double calculate(Object... objects) {
		Double value = null;
		if (objects[0] instanceof InstallationECS installationECS
				&& objects[1] instanceof HeatProductionSystem hps
				&& objects[2] instanceof Integer month) {
			try {
				value = FormulaQwater_final_m_npref.getTree(installationECS, hps, month).eval();
			} catch (Exception e) {
				// The exception stops here, so callers see only null for a failed evaluation.
				log.warn("Exception caught!", e);
			}
		}
		// Logged for every call, including those that returned null without evaluating.
		log.debug("Calculated FormulaQwater_final_m_npref = {} ", value);
		return value;
	}

}
