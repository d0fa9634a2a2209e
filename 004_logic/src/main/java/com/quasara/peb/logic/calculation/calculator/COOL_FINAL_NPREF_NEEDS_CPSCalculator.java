/*
 * Evaluates the cooling formula for a sector, a cold production system and an integer passed
 * together as varargs, through one shared instance. Arguments of the wrong types give null without
 * any warning, while a failing evaluation gives null and logs a warning.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQ_cool_final_seci_m_npref;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.services.IFormulasCalculatorMultipleElements;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class COOL_FINAL_NPREF_NEEDS_CPSCalculator implements IFormulasCalculatorMultipleElements {
	
	private static final Logger log = LogManager.getLogger(COOL_FINAL_NPREF_NEEDS_CPSCalculator.class);
	/**
	 * Created eagerly when the class loads and returned by instance(), so every caller shares this
	 * object.
	 */
	private static COOL_FINAL_NPREF_NEEDS_CPSCalculator instance = new COOL_FINAL_NPREF_NEEDS_CPSCalculator();
	
	// Instance
	// -------------
	
	/**
	 * Returns <b>the</b> instance of this calculator object.
	 * @return The instance
	 */
	public static COOL_FINAL_NPREF_NEEDS_CPSCalculator instance() {
		return instance;
	}
	
	// Methods
	// -------------

	@Override
	public Double calculate(Object... objects) {
		Double value = null;
		// Needs at least three arguments in this order. With fewer than three, indexing throws
		// before the try block, so the exception reaches the caller. If any type check fails,
		// including a null element, evaluation is skipped and null is returned.
		if (objects[0] instanceof EnergeticSector ens
				&& objects[1] instanceof ColdProductionSystem hps
				&& objects[2] instanceof Integer i) {			
			try {
				// The integer is passed straight to the formula tree. Formula caching is left in
				// whatever state it already has.
				value = FormulaQ_cool_final_seci_m_npref.getTree(ens, hps, i).eval();
			} catch (Exception e) {

				// Failures are logged at warn level and swallowed, so the caller only sees null.
				log.warn("Exception caught!", e);
			}
		}
		log.debug("Calculated FormulaQ_cool_final_seci_m_npref = {} ", value);
		return value;
	}
	
}
