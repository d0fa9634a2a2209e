/*
 * getTree ignores both arguments and returns null instead of a tree, so callers must handle a null
 * result.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

/**
 * Not computed: always returns null.
 *
 */
public class FormulaTheta_as_stor_amb_m {

	public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month) {
		return null;
	}

}
