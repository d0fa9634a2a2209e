/*
 * Wraps the light overlap attribute of the space's lighting in a number node, with no cache and no
 * further computation.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// a_f_rmr_overlap: light overlap value of the space lighting


public class FormulaAf_rmr_overlap {

	
	private static Class FORMULA_CLASS = FormulaAf_rmr_overlap.class;
	
	protected static Logger log = LogManager.getLogger(FormulaAf_rmr_overlap.class);
	
	public static ASTNode getTree(Space space) {

		// The value passes through unchanged from the space's lighting object on every call.
		return new ASTNumber(space.getSpaceLighting().getAttribute(ElementAttributes.VOLUME_LIGHT_OVERLAP));
	}
}
