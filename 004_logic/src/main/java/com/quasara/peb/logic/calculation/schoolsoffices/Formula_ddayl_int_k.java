/*
 * Gives the daylight depth of a space window as a constant node. That depth comes from the opening
 * height h0 (Formula_h0) times the direct visible transmittance of the window. Below a product of
 * 0.5 the depth is zero; above it, it grows linearly.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.SpaceWindow;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formula_ddayl_int_k {
	
	private static Class FORMULA_CLASS = Formula_ddayl_int_k.class;

	protected static Logger log = LogManager.getLogger(Formula_ddayl_int_k.class);
	
	
	public static ASTNode getTree(SpaceWindow spaceWindow) {

		double ddayl_int;
		// The flag is unboxed, so it must be set on the window; the value then comes from
		// Formula_ddayl whichever way the flag goes.
		if( spaceWindow.getAttribute(ElementAttributes.WINDOW_NATURALLY_LIGHT_SURFACE_IS_INSIDE_USAGE_SURFACE, Boolean.class)){
			ddayl_int = Formula_ddayl(spaceWindow);
		}else{
			ddayl_int = Formula_ddayl(spaceWindow);
		}
		return new ASTNumber(ddayl_int);
	}

	/**
	 * <pre>
	 * 
	 * ddayl
	 * 
	 * ddayl = 0                        if h0 * tauVis <= 0.5
	 * ddayl = 0.5 + 3 * h0 * tauVis    if h0 * tauVis  > 0.5
	 * 
	 * </pre>
	 * 
	 * @param spaceWindow
	 * @return
	 */
	private static double Formula_ddayl(SpaceWindow spaceWindow) {
		double ddayl;

		ASTNode h0_Node = Formula_h0.getTree(spaceWindow);
		double h0 = h0_Node.eval();

		double tau_v = spaceWindow.getAttribute(ElementAttributes.WINDOW_TAU_VIS_DIR);
		double h0_times_tau_v = h0 * tau_v;

		// The result jumps at the threshold: a product of 0.5 gives 0, while anything just above
		// gives about 2.0. Example: h0 = 1.2, tau_v = 0.6 gives 0.72, so 0.5 + 3 * 0.72 = 2.66; h0
		// = 0.8, tau_v = 0.6 gives 0.48, so 0.
		if (h0_times_tau_v <= 0.5) {
			ddayl = 0;
		} else {
			ddayl = 0.5 + 3 * h0_times_tau_v;
		}

		return ddayl;
	}
	
	

}
