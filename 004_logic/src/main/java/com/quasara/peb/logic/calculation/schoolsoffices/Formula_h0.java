/*
 * Gives the height h0 of a window opening as its upper height minus its lower height, as a
 * constant node; for example 2.4 - 0.9 = 1.5.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.SpaceWindow;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formula_h0 {
	
	private static Class FORMULA_CLASS = Formula_h0.class;

	protected static Logger log = LogManager.getLogger(Formula_h0.class);

    
	public static ASTNode getTree(SpaceWindow spaceWindow) {
		// Both heights are read as doubles; a lower height above the upper height yields a
		// negative h0.
		double u0 = (double) spaceWindow.getAttribute(ElementAttributes.WINDOW_OPENING_UPPER_HEIGHT);
		double l0 = (double) spaceWindow.getAttribute(ElementAttributes.WINDOW_OPENING_LOWER_HEIGHT);
		
		double h0 = u0 - l0;
		return new ASTNumber(h0);
	}
}
