/*
 * Builds f_adj,vent as the product of two factors that start at 1.0 and are raised independently
 * by two boolean attributes. With both attributes set, the product is 1.02 × 1.05 = 1.071.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;

public class Formulaf_adj_ventilation {

	/**
	 * f_adj,vent = f_ae * f_reg,vent
	 * 
	 * @param ventilation the ventilation installation
	 * @return the f_adj,vent tree
	 */
	public static ASTNode getTree(ET_InstallationVentilation ventilation) {

		ASTNode f_ae = new ASTNumber(1.0);
		ASTNode f_reg_vent = new ASTNumber(1.0);

		// Both attribute reads are unboxed to boolean, so each attribute must be set.
		if (ventilation.getAttribute(ElementAttributesExtend.AEROLISCH_REGULATION, Boolean.class)) {
			f_ae = new ASTNumber(1.02);
		}
		if (ventilation.getAttribute(ElementAttributesExtend.FAN_SPEED_CONTROL, Boolean.class)) {
			f_reg_vent = new ASTNumber(1.05);
		}

		return new ASTMultiplication(f_ae, f_reg_vent);
	}

}
