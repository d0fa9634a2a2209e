/*
 * Returns the f_dim correction as a constant tree. For heat production it is 1.0 when a sizing
 * note is present and 0.95 otherwise; for cooling it is always 1.0.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;

public class Formulaf_dim {
	
	public static ASTNode getTree(ET_HeatProductionSystem system){

		/**
		 * correction for organisation, type of management, maintenance (f_dim)
		 */
		if(system.getAttribute(ElementAttributesExtend.SIZING_NOTE_PRESENT, Boolean.class)){
			return new ASTNumber(1.0);
		}else{
			// A missing sizing note gives 0.95; the Boolean read above is unboxed, so it must be
			// set.
			return new ASTNumber(0.95);
		}
	}

	/**
	 * No attribute is read for cooling installations.
	 */
	public static ASTNode getTree(ET_InstallationCooling system){

		/**
		 * correction for organisation, type of management, maintenance (f_dim)
		 */
			return new ASTNumber(1d);
	}
}
