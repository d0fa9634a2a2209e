/*
 * Derives the extraction-duct leakage of a ventilation zone by looping over its ventilation
 * systems. A system with known leakage must list ducts; their measured values feed a min against
 * the default. A system with unknown leakage sets the result to the default and raises a flag,
 * after which later known systems no longer change the result. The final value is optionally
 * rounded, cached per zone and traced.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EvacuationDuct;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/***
 * This formula calculates the leakage flow of the extraction ducts of a ventilation zone.
 * When the leakage is known, the measured duct values are summed and capped at the default value
 * (0.18 times the required mechanical extraction); otherwise the default value is used.
 */
public class FormulaV_leak_extrduct_zonez {

	private static Class FORMULA_CLASS = FormulaV_leak_extrduct_zonez.class;


	protected static Logger log = LogManager.getLogger(FormulaV_leak_extrduct_zonez.class);

	public static ASTNode getTree(VentilationZone ventilation_zone) {
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilation_zone)) != null) {
			return new ASTNumber(val);
		}

		// Stays zero when the zone has no ventilation systems.
		ASTNode V_leak_extrduct_zonez = new ASTNumber(0.0);
		ASTNode factor = new ASTNumber(0.18);
		// Created once for the whole zone, so each known system's sum also includes the measured
		// values of ducts from known systems processed before it.
		List<ASTNode> list = new ArrayList<ASTNode>();
		boolean leakageUnknown = false;

		for (VentilationSystem ventilationSystem : ventilation_zone.getVentilationSystems()) {
			if (ventilationSystem.getAttribute(ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K_KNOWN, Boolean.class)) {
				// A known leakage with no ducts to measure is rejected as a validation error
				// rather than treated as zero.
				if (ventilationSystem.getEvacuationDucts().isEmpty()) {
					throw new ValidationException(new ValidationError(ventilationSystem, ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K_KNOWN, "validation.error.ventilationSystem.evacuationDucts.known.empty"));
				}
				for (EvacuationDuct duct : ventilationSystem.getEvacuationDucts()) {
					double valeur_mesuree = duct.getAttribute(ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K);
					list.add(new ASTNumber(valeur_mesuree));
				}
				ASTNode V_leak_extrduct_zonez_input = new ASTSummation(list);
				// The default is evaluated to a number here, so the min holds a constant. Example:
				// required extraction 100 gives default 18, and measured ducts of 5 and 8 give
				// min(13, 18) = 13.
				double V_leak_extrduct_zonez_def = new ASTNumber(new ASTMul(factor, FormulaV_req_mech_extr_zonez.getTree(ventilation_zone))).eval();
				// A system processed after an unknown one cannot replace the default already
				// chosen.
				if (!leakageUnknown) {
					V_leak_extrduct_zonez = new ASTMin(V_leak_extrduct_zonez_input, new ASTNumber(V_leak_extrduct_zonez_def));
				}
			} else {
				// When the leakage of any system is unknown, the default value is used for the whole zone.
				leakageUnknown = true;
				double V_leak_extrduct_zonez_def = new ASTNumber(new ASTMul(factor, FormulaV_req_mech_extr_zonez.getTree(ventilation_zone))).eval();
				// Overwrites any min value set by earlier known systems.
				V_leak_extrduct_zonez = new ASTNumber(V_leak_extrduct_zonez_def);
			}
		}
		// A negative rounding setting leaves the value unrounded.
		if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
			V_leak_extrduct_zonez = FormulaResultHolder.getRoundedVentilationValue(V_leak_extrduct_zonez);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, V_leak_extrduct_zonez, ventilation_zone);
		if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "V_leak_extrduct_zonez", V_leak_extrduct_zonez, ventilation_zone);
		return V_leak_extrduct_zonez;
	}

}
