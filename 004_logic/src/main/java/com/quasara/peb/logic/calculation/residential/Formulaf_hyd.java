/*
 * Builds f_hyd as 0.95 for a generator whose power exceeds 290 and that has no hydraulic balance,
 * and as 1.0 otherwise.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;

public class Formulaf_hyd {

	/**
	 * Hydraulic balance (f_hyd)
	 *
	 * @param system the heat production system
	 * @return the f_hyd tree
	 */
	public static ASTNode getTree(ET_HeatProductionSystem system) {

		ASTNode f_hyd = new ASTNumber(1.0);

		Double power = system.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class);
		// A power of exactly 290 stays at 1.0. The Double power is unboxed, so a null power
		// attribute throws; the balance flag is read only when power exceeds 290.
		if (power > 290 && !system.getAttribute(ElementAttributesExtend.HYDRAULIC_BALANCE, Boolean.class)) {
			f_hyd = new ASTNumber(0.95);
		}
		
		return f_hyd;
	}

}
