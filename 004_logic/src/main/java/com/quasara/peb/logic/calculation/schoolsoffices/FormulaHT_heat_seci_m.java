/*
 * Exposes the heating transmission coefficient for an energetic sector or a functional part by
 * delegating to the residential FormulaHT_seci_m with its boolean argument set to true.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.FormulaHT_seci_m;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaHT_heat_seci_m {

	private static Class FORMULA_CLASS = FormulaHT_heat_seci_m.class;

	protected static Logger log = LogManager.getLogger(FormulaHT_heat_seci_m.class);

	public static ASTNode getTree(EnergeticSector energetic_sector) {

		// No caching or tracing is done here; both come down to what FormulaHT_seci_m does.
		return FormulaHT_seci_m.getTree(energetic_sector, true);
	}

	public static ASTNode getTree(FunctionalPart functionalPart) {

		return FormulaHT_seci_m.getTree(functionalPart, true);
	}
}
