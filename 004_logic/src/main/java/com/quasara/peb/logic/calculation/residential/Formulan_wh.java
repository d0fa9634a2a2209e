package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.NwhServices;

/**
 * Efficiency n_wh of a water heating generator
 */

public class Formulan_wh {
	/**
	 * The entered efficiency is used only if ENERGY_EFFICIENCY_KNOWN is true and the eco-design
	 * flag is hidden or true. Because of short-circuiting, the eco-design flag is read only when
	 * visible. If a Boolean attribute read here is null, unboxing throws NullPointerException.
	 */
	public static ASTNode getTree(HeatProductionSystem generator) {
		/*
		 * The entered efficiency is used when it is known and the eco-design properties
		 * are either known or not shown; otherwise it is computed.
		 * */
		AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency =
			AttributeDependency.attributeDependencyFactory(generator);

		if(((!heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.ECO_DESIGN_PROPERTIES_KNOWN))||
			generator.getAttribute(ElementAttributesExtend.ECO_DESIGN_PROPERTIES_KNOWN,Boolean.class))&&
		generator.getAttribute(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN,Boolean.class)){
			//energy_efficiency manually
			return new ASTNumber(generator.getAttribute(ElementAttributesExtend.ENERGY_EFFICIENCY));
		}
		else{
			// Calculation subcalculation
			return new ASTNumber(NwhServices.getN_wh(generator, ServiceOptions.SOURCE_CALCULATION));
		}

	}
}
