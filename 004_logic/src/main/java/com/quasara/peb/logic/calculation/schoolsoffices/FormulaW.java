/*
 * Gives the W factor of an energetic sector as a single constant node, with no cache lookup and no
 * tracing.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaW {
	private static Class FORMULA_CLASS = FormulaW.class;
	// LOGGER
	protected static Logger log = LogManager.getLogger(FormulaW.class);

	// 1.5 if the sector has an active cooling installation, 1.0 otherwise
	public static ASTNode getTree(
			final EnergeticSector energeticsector
			) {
			// Any positive number of cooling systems gives the same 1.5; an empty list gives 1.0.
			boolean activeCoolingInstalled = energeticsector.getSystems(InstallationCooling.class).size() > 0;
		return new ASTNumber(activeCoolingInstalled ? 1.5 : 1.0);
	}



}
