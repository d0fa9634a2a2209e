/*
 * Gives the self-regulation factor of a heat production system from its self-regulation type.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;

public class Formulaf_reg_self {

	public static ASTNode getTree(ET_HeatProductionSystem system) {
		
		ASTNode freg_self = new ASTNumber(1.00);
		
		// ALL_SMART raises the factor to 1.02. NOT_ALL lowers it to 0.98, except when only surface
		// heating is present. Any other type leaves 1.00.
		switch (system.getAttribute(ElementAttributesExtend.HEATING_SELF_REGULATION_TYPE, ElementAttributesExtend.class)) {
			case HEATING_SELF_REGULATION_TYPE_ALL_SMART:
				freg_self = new ASTNumber(1.02);
				break;
			case HEATING_SELF_REGULATION_TYPE_NOT_ALL:
				if (!system.getAttribute(ElementAttributesExtend.ONLY_SURFACE_HEATING, Boolean.class)) {
					freg_self = new ASTNumber(0.98);
				}
				break;
			default: 
				break;

		}
		return freg_self;
	}
}
