/*
 * Builds the adjustment factor tree. For a heat production system it is the product of four
 * sub-factor trees, each taken from its own formula class. For a cooling installation it is a
 * constant chosen from one boolean attribute.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;

public class Formulaf_adj {
	
	public static ASTNode getTree(ET_HeatProductionSystem system) {
		ASTNode freg_burn = Formulaf_reg_burn.getTree(system);
		ASTNode freg_norm = Formulaf_reg_norm.getTree(system);
		ASTNode f_hyd = Formulaf_hyd.getTree(system);
		ASTNode freg_self = Formulaf_reg_self.getTree(system);
	
		// A single multiplication node holds all four factors; their order does not change the
		// evaluated product.
		return new ASTMultiplication(freg_burn, freg_norm, freg_self, f_hyd);
	}

	/**
	 * 1.0 with simultaneous heating/cooling regulation, 0.95 otherwise.
	 */
	public static ASTNode getTree(ET_InstallationCooling system) {
		// The attribute is unboxed directly, so it must be a non-null Boolean.
		return new ASTNumber(system.getAttribute(ElementAttributesExtend.HEAT_COOL_SIMULTANEOUS_REGULATION, Boolean.class) ? 1d : 0.95);
	}
}
