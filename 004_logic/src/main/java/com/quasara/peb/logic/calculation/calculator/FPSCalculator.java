/*
 * Computes the FPS formula for a heat production system unless that system is shown with its
 * default-efficiency flag set to true. In that case it returns null without evaluating. Before
 * evaluating, it drops any cached FPS result for the system, but it leaves caching switched on.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.residential.FormulaFPS;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.SystemServices;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FPSCalculator extends FormulasCalculatorFactory<HeatProductionSystem> {
	
	private static final Logger log = LogManager.getLogger(FPSCalculator.class);

	@Override
	public Double calculate(HeatProductionSystem heatProductionSystem) {
		// Stays null when evaluation is skipped or fails.
		Double value = null;
		// no value is calculated when the default efficiency is used
		if (!SystemServices.isDefaultRendementVisible(heatProductionSystem)
				|| heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) == null
				|| !heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class)) {
			// The formula is evaluated when the default-efficiency option is not visible, or when
			// DEFAULT_EFFICIENCY is null or false. For example, a visible option with the flag set
			// to true skips this block. Clearing only this class's cached result for the system
			// forces a fresh value without switching the whole cache off.
			FormulaCache.clearResult(FormulaFPS.class, heatProductionSystem);
			try {
				// The tree takes the system's parent installation as well as the system. A null
				// parent, or any failure in the tree, ends up as null.
				value = FormulaFPS.getTree(heatProductionSystem.getParentInstallation(), heatProductionSystem).eval();
			} catch (Exception e) {
				// the value stays null when the formula cannot be evaluated
			}
		}
		log.debug("Calculated FormulaFPS = " + value);
		return value;
	}
}
