/*
 * Evaluates the heating final-needs formula for a sector, a heat production system and an integer
 * passed together as varargs. It picks the residential variant or the schools-and-offices variant
 * of the formula according to the sector. A single shared instance is handed out, and any failure
 * gives null.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.residential.FormulaQheat_final_seci_m_npref_k;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.IFormulasCalculatorMultipleElements;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HEAT_FINAL_NPREF_NEEDS_HPSCalculator implements IFormulasCalculatorMultipleElements {
	
	private static final Logger log = LogManager.getLogger(HEAT_FINAL_NPREF_NEEDS_HPSCalculator.class);
	/**
	 * Eagerly created singleton returned by instance().
	 */
	private static HEAT_FINAL_NPREF_NEEDS_HPSCalculator instance = new HEAT_FINAL_NPREF_NEEDS_HPSCalculator();
	
	// Instance
	// -------------
	
	/**
	 * Returns <b>the</b> instance of this calculator object.
	 * @return The instance
	 */
	public static HEAT_FINAL_NPREF_NEEDS_HPSCalculator instance() {
		return instance;
	}
	
	// Methods
	// -------------

	@Override
	public Double calculate(Object... objects) {
		Double value = null;
		// Needs at least three arguments. Fewer than three throw before the try block. Wrong
		// types, or nulls, silently give null.
		if (objects[0] instanceof EnergeticSector ens
				&& objects[1] instanceof HeatProductionSystem hps
				&& objects[2] instanceof Integer i) {			
			try {
				// Both formula classes share the simple name FormulaQheat_final_seci_m_npref_k.
				// The residential one is imported, so the other one is written with its full
				// package name below.
				if (ens.isResidential()) {
					value = FormulaQheat_final_seci_m_npref_k.getTree(ens, hps, i).eval();
				} else {
					value = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_final_seci_m_npref_k.getTree(ens, hps, i).eval();
				}
			} catch (Exception e) {
		
				// Logged at warn level and swallowed. The caller gets null. Formula caching is not
				// touched by this calculator.
				log.warn("Exception caught!", e);
			}
		}
		log.debug("Calculated FormulaQheat_final_seci_m_npref_k = {} ", value);
		return value;
	}
	
}
