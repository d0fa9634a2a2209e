/*
 * Gives the monthly cooling variant of the Qs seci formula. It reuses the residential
 * FormulaQs_heat_seci_m with HeatingType.COOLING. The sector overload first resolves the sector's
 * referenced functional part, so both entry points share the same computation and caching.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.FormulaQs_heat_seci_m;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQs_cool_seci_m {

	private static Class FORMULA_CLASS = FormulaQs_cool_seci_m.class;
	protected static Logger log = LogManager.getLogger(FormulaQs_cool_seci_m.class);

	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		return getTree(energeticSector.getFunctionalPartReference(), month);
	}

	public static ASTNode getTree(FunctionalPart functionalPart, int month) {
		return FormulaQs_heat_seci_m.getTree(functionalPart, month, HeatingType.COOLING);
	}
}
