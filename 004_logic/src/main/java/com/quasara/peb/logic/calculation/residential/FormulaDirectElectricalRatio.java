/*
 * Builds the expression tree for a heat production system's ratio of output power to heated
 * surface. The ratio stays 0 unless the system is local direct electrical heating or central
 * electrical heating. The tree is stored in FormulaResultHolder under this class and the system,
 * and a later call that finds a stored value returns it as a plain number.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.util.RoundingService;

/**
 * Ratio puissance / surface chauffée pour le chauffage électrique direct.
 */
public class FormulaDirectElectricalRatio {


	private static final Class<FormulaDirectElectricalRatio> FORMULA_CLASS = FormulaDirectElectricalRatio.class;


	public static ASTNode getTree(ET_HeatProductionSystem system) {

		Double val;
		// A non-null value means an earlier call already built this system's ratio, so the number
		// node returned here carries no sub-tree for tracing.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, system)) != null) {
			return new ASTNumber(val);
		}

		ASTNode ratio;

		ElementAttributesExtend heatingType = system.getAttribute(ElementAttributesExtend.ET_HEATING_TYPE, ElementAttributesExtend.class);
		ElementAttributesExtend gentype = system.getAttribute(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend
				.class);
		ratio = new ASTNumber(0.0);
		// Because && binds tighter than ||, the test reads (local and direct electrical) or
		// (central and electrical), and any other pair keeps the ratio at 0.
		if (heatingType == ElementAttributesExtend.ET_HEATING_TYPE_LOCAL && gentype ==
				ElementAttributesExtend.ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT ||
				heatingType == ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL && gentype ==
						ElementAttributesExtend.ET_GENERATOR_TYPE_ELECTRICAL_HEAT) {
			if (system.getService(ServiceOptions.SOURCE_CALCULATION).shouldUseDefaultPowerOutElectrical()) {
				double defaultHeatSurfaceElectrical = system.getService().getDefaultHeatSurfaceElectricalPower();
				ratio = new ASTNumber(defaultHeatSurfaceElectrical);
			} else {
				// Power and gross heated surface are each rounded to 2 decimals before dividing.
				// For example, 5.004 and 120.0 give 5.0 / 120.0 ≈ 0.0417.
				ASTNode powerOut = new ASTNumber(RoundingService.getRoundedValue(system.getAttribute(ElementAttributesExtend
						.GENERATOR_POWER_OUT, Double
						.class), 2));
				ASTNode heatSurface = new ASTNumber(RoundingService.getRoundedValue(system.getAttribute(ElementAttributesExtend
						.HEAT_SURFACE_GROSS, Double.class), 2));
				ratio = new ASTDiv(powerOut, heatSurface);
			}

		}
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Direct_Electrical_Ratio", ratio, system);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, ratio, system);
		return ratio;
	}
}
