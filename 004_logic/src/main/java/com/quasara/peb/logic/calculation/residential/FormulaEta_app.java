/*
 * Builds the expression tree for the apparent generator efficiency of a heat production system. It
 * picks one branch from the source-calculation service flags and the system's boolean attributes.
 * Boilers get one of three results: a logarithmic fit of nominal power scaled by the tree from
 * Formulafl_h, a fixed value, or the entered N30 value. Heat pumps reuse the tree from
 * Formulangen_heat. The returned tree is neither evaluated nor cached here.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTLog10;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.validation.energeticmodel.GeneratorN30Validator;

public class FormulaEta_app {

	/**
	 * Formula.<br/>
	 * Central boiler with default efficiency and known power : [Eta_app] = f_ncv_gcv * (a + b * log10(P_nom)), a and b by boiler type<br/>
	 * Central boiler with default efficiency and unknown power : [Eta_app] = 0.73<br/>
	 * Central boiler without default efficiency : [Eta_app] = N30<br/>
	 * Heat pump : [Eta_app] = [ngen_heat]<br/>
	 * Otherwise : [Eta_app] = 1
	 * 
	 * @param etHeatProductionSystem System to calculate
	 * @return Tree (Eta_app)
	 */
	public static ASTNode getTree(ET_HeatProductionSystem etHeatProductionSystem) {
		// Kept for any system that is neither a central boiler nor a heat pump.
		ASTNode result = new ASTNumber(1.0);
	
		// The boiler test comes first, so a system that would also pass the heat pump test takes
		// the boiler branch.
		if (etHeatProductionSystem.getService(ServiceOptions.SOURCE_CALCULATION).isCentralBoiler()) {
			// Both boolean attributes are unboxed directly in the conditions, so for a central
			// boiler they must be set; a null value throws NullPointerException.
			if (etHeatProductionSystem.getAttribute(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class)) {
				if (etHeatProductionSystem.getAttribute(ElementAttributesExtend.GENERATOR_POWER_KNOWN, Boolean.class)) {
					ASTNode f_ncv_gcv = Formulafl_h.getTree((AbstractSystem) etHeatProductionSystem);
					ASTNode logPnom = new ASTLog10(new ASTNumber(
						(Number) etHeatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class)
					));
					ASTNode factor;
					// Each listed boiler type only changes the intercept and slope of the fit. Any
					// other type throws IllegalArgumentException instead of falling back, and a
					// null type throws NullPointerException from the switch itself.
					switch (etHeatProductionSystem.getAttribute(ElementAttributesExtend.BOILER_TYPE, ElementAttributesExtend.class)) {
						case BOILER_TYPE_CONSTANT_TEMPERATURE:
							// Example: P_nom = 100 gives log10 = 2, so 0.8 + 0.03 * 2 = 0.86
							// before the conversion factor. The same power gives 0.905 for low
							// temperature and 0.99 for gas heated.
							factor = new ASTSum(0.8, new ASTMul(0.03, logPnom));
							break;
						case BOILER_TYPE_LOW_TEMPERATURE:
							factor = new ASTSum(0.875, new ASTMul(0.015, logPnom));
							break;
						case BOILER_TYPE_GAS_HEATED:
							factor = new ASTSum(0.97, new ASTMul(0.01, logPnom));
							break;
						default:
							throw new IllegalArgumentException("Undefined boiler type :" + etHeatProductionSystem.getAttribute(ElementAttributesExtend.BOILER_TYPE, ElementAttributesExtend.class));
					}
					result = new ASTMul(f_ncv_gcv, factor);
				} else {
					result = new ASTNumber(0.73);
				}
			} else {
				result = new ASTNumber((Number) etHeatProductionSystem.getAttribute(ElementAttributes.GENERATOR_N30, Double.class));
				// The N30 validator is applied only in this branch, after the N30 value has
				// already been read into the tree.
				GeneratorN30Validator.getInstance(ET_HeatProductionSystem.class).validate(etHeatProductionSystem, null);
			}
		} else if (etHeatProductionSystem.isHeatPump(ServiceOptions.SOURCE_CALCULATION)) {
			result = Formulangen_heat.getTree(etHeatProductionSystem);
		}
	
		return result;
	}
}
