package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Noeud AST modélisant le facteur de pondération d'absence effective de besoin de refroidissement
 * d'une zone énergétique, borné vers le bas à 0.1.
 */
public class FormulaF_cool_net {

	private static Class FORMULA_CLASS = FormulaF_cool_net.class;
	protected static Logger log = LogManager.getLogger(FormulaF_cool_net.class);

	/**
	 * Returns 1 - f_heat_net, floored at 0.1. For example, f_heat_net = 0.95 gives 0.05, which is
	 * raised to 0.1. This result is neither cached nor traced here.
	 */
	public static ASTNode getTree(EnergeticSector energeticSector) {

		ASTSub result = new ASTSub(new ASTNumber(1.0), FormulaF_heat_net.getTree(energeticSector));

		// The subtraction is evaluated eagerly to apply the floor. When the floor applies, the
		// returned node is a constant rather than the subtraction tree.
		if(result.eval() < 0.1)
			return new ASTNumber(0.1);
		
		return result;

	}
}
