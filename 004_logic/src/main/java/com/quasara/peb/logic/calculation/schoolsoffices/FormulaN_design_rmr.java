package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.ref.Table_n_design_rmr;

/**
 * Computes the n_design_rmr part of the PEB formula
 */
public class FormulaN_design_rmr {

	private static Class FORMULA_CLASS = FormulaN_design_rmr.class; 
	// without result caching
	
	/**
	 * Generate the n_design_rmr formula tree, based on the given space
	 * 
	 * @param space is the space in which the sub-formula is applied
	 * @return the AST tree
	 */
	public static ASTNode getTree(Space space) {
		// The non-human and special classes, and the residual type of the "autre" class, all fall
		// through to 0.0.
		ElementAttributes fzClass = space.getAttribute(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.class);
		if (fzClass != ElementAttributes.FZ_CLASS_NON_HUMAIN 
				&& fzClass != ElementAttributes.FZ_CLASS_SPECIAUX) {
			
			ElementAttributes fzType = space.getAttribute(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);
			if (fzClass != ElementAttributes.FZ_CLASS_AUTRE || fzType != ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL) {
				space.getAttribute(ElementAttributes.USAGE_SURFACE, Double.class);
				// With a known occupation, the larger of the table surface per person and
				// VOLUME_OCCUPATION is used.
				if (space.getAttribute(ElementAttributes.VOLUME_OCCUPATION_KNOWN, Boolean.class))
					return new ASTNumber(
							new ASTMax(Table_n_design_rmr.getSurfacePerPerson(space), (double) space.getAttribute(ElementAttributes.VOLUME_OCCUPATION)));
				else
					return new ASTNumber(Table_n_design_rmr.getSurfacePerPerson(space));
			}
		}
		// Nothing here is cached, so each call rebuilds the node from the space attributes.
		return new ASTNumber(0.0);
	}

}
