/*
 * Adds up the vertical projection areas of every window of a space into one number node, cached
 * per space; a space with no windows gives 0.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceWindow;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// a_f_rmr_dayl_area_vert = Summe_I (vertical projection area of window k)


public class FormulaAf_rmr_dayl_area_vert
{
	
	
	private static Class FORMULA_CLASS = FormulaAf_rmr_dayl_area_vert.class;
	
	protected static Logger log = LogManager.getLogger(FormulaAf_rmr_dayl_area_vert.class);
	
	public static ASTNode getTree(Space space)
	{
		Double val = null;

        // A cache hit skips iterating the windows entirely.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null)
            return new ASTNumber(val);		
		
		double Af_rmr_dayl_area_vert = 0;
		
		for (SpaceWindow spaceWindow : space.getSpaceWindows())
		{
			// Every window counts, with no filtering by type or orientation.
			double Af_rmr_daylarea_vert_k = spaceWindow.getAttribute(ElementAttributes.WINDOW_VERTICAL_PROJECTION_AREA);
			
			Af_rmr_dayl_area_vert += Af_rmr_daylarea_vert_k;
		}
		
		// Windows of 1.5 and 2.0 become a single leaf of 3.5, which is stored for the space before
		// returning.
		ASTNode valn = new ASTNumber(Af_rmr_dayl_area_vert);
		
		FormulaResultHolder.setResult(FORMULA_CLASS, valn, space);
		
		return valn;
	}


};
