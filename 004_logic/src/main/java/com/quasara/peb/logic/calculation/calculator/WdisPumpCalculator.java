/*
 * Works out the pump's monthly auxiliary energy through the FormulaWaux_dis_m tree that matches
 * the zone's use. Argument types are checked first, then the formula is chosen and evaluated. Any
 * evaluation failure is logged and turned into null. At least three arguments are needed, because
 * the array is read by index outside the try.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.residential.FormulaWaux_dis_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.services.IFormulasCalculatorMultipleElements;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Monthly distribution auxiliary energy of one circulator pump of a functional zone. Residential
 * and schools/offices zones use separate formulas.
 */
public class WdisPumpCalculator implements IFormulasCalculatorMultipleElements {

	private static final Logger log = LogManager.getLogger(WdisPumpCalculator.class);

	/**
	 * Needs FunctionalZone, CirculatorPump and Integer (month), in that order. Wrong types return
	 * null; a failing evaluation is logged and returns null.
	 */
	@Override
	public Double calculate(Object... objects) {
		Double value = null;
		// All three patterns have to match, so arguments in the wrong order return null without a
		// log entry.
		if (objects[0] instanceof FunctionalZone fz
				&& objects[1] instanceof CirculatorPump pump
				&& objects[2] instanceof Integer month) {
			try {
				// The residential and schools/offices formula classes share the name
				// FormulaWaux_dis_m. Only the residential one is imported, so the other is written
				// with its full package name.
				value = fz.isResidential()
						? FormulaWaux_dis_m.getTree(fz, pump, month).eval()
						: com.quasara.peb.logic.calculation.schoolsoffices.FormulaWaux_dis_m.getTree(fz, pump, month).eval();
			} catch (Exception e) {
				// Exceptions from building the tree and from evaluating it are both caught here.
				log.warn("Exception caught!", e);
			}
		}
		log.debug("Calculated FormulaWaux_dis_m = {} ", value);
		return value;
	}

}
