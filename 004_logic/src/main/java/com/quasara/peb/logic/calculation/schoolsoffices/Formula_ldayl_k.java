/*
 * Gives the daylit width of a window as its inside opening width plus the side increases on the
 * left and on the right, as a constant node.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.SpaceWindow;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formula_ldayl_k {
	
	private static Class FORMULA_CLASS = Formula_ldayl_k.class;

	protected static Logger log = LogManager.getLogger(Formula_ldayl_k.class);

    
	public static ASTNode getTree(SpaceWindow spaceWindow) {
		// Example: a width of 1.2 with increases of 0.3 on each side gives 1.2 + 0.3 + 0.3 = 1.8.
		double ldayl_k =
				(double) spaceWindow.getAttribute(ElementAttributes.WINDOW_INSIDE_OPENING_WIDTH) +
				(double) spaceWindow.getAttribute(ElementAttributes.WINDOW_SIDE_INCREASE_LEFT) +
				(double) spaceWindow.getAttribute(ElementAttributes.WINDOW_SIDE_INCREASE_RIGHT);
		return new ASTNumber(ldayl_k);		
	}	

}
