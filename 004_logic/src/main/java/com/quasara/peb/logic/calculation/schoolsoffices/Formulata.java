/*
 * Supplies the constant a as a number node; the product 3.6 × 8.76 is folded to 31.536 before the
 * node is built.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulata
{
    private static Class FORMULA_CLASS = Formulata.class;
    protected static Logger log = LogManager.getLogger(FORMULA_CLASS);

	public static ASTNode getTree()
	{
		//3.6 x 8.76
		return new ASTNumber(3.6 * 8.76);
	}
}
