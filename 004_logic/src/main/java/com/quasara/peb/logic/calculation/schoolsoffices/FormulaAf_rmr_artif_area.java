/*
 * Computes a space's artificially lit reference area as a tree. The single-space overload picks
 * one of two rules from the lighting modulation settings and caches the result per space. The
 * functional-part overload always subtracts the daylit area computed by FormulaAf_rmr_dayl_area
 * from the usage surface, with no caching.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// a_f_rmr_artif_area: reference area of the room for artificial lighting
// (usage surface minus the daylit area, unless the artificial area is given directly)


public class FormulaAf_rmr_artif_area {

	
	private static Class FORMULA_CLASS = FormulaAf_rmr_artif_area.class;
	
	protected static Logger log = LogManager.getLogger(FormulaAf_rmr_artif_area.class);
	
	public static ASTNode getTree(Space space) {

        Double val = null;

        // A cache hit returns only the stored value as a leaf number.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null)
            return new ASTNumber(val);

        ASTNode Af_rmr = new ASTNumber(space.getAttribute(ElementAttributes.USAGE_SURFACE));
        
		ASTNode Af_rmr_artif_area = null;
		// When artificial modulation is the all-reduction type, the entered artificial area is
		// used as is and the usage surface is ignored.
		if (space.getSpaceLighting().getAttribute(ElementAttributes.MODULATION_ART_TYPE,ElementAttributes.class) == ElementAttributes.MODULATION_TYPE_ALL_REDUCTION)
		{
			Af_rmr_artif_area = new ASTNumber(space.getSpaceLighting().getAttribute(ElementAttributes.MODULATION_ART_AREA));
		} else {
			// Starts at zero so that, without a natural all-reduction setting, the artificial area
			// equals the whole usage surface.
			ASTNode Af_rmr_daylarea = new ASTNumber(0.0);
			if (space.getSpaceLighting().getAttribute(ElementAttributes.MODULATION_NAT_TYPE,ElementAttributes.class) == ElementAttributes.MODULATION_TYPE_ALL_REDUCTION)
			{
				Af_rmr_daylarea = new ASTNumber((Number)space.getSpaceLighting().getAttribute(ElementAttributes.MODULATION_NAT_AREA,Double.class));
			}
			
			// Usage surface 50 with a daylit area of 12 gives 38.
			Af_rmr_artif_area = new ASTSub(Af_rmr, Af_rmr_daylarea);
		}

        // Only this overload stores its result, so later calls for the same space return the
        // cached number.
        FormulaResultHolder.setResult(FORMULA_CLASS, Af_rmr_artif_area, space);

        return Af_rmr_artif_area;
    }
	
	public static ASTNode getTree(FunctionalPart functionalPart, Space space) {

        ASTNode Af_rmr = new ASTNumber(space.getAttribute(ElementAttributes.USAGE_SURFACE));
        
		// Rebuilt on every call because nothing here reads or writes the result cache; e.g. 40 of
		// usage surface minus 12 daylit gives 28.
		ASTNode Af_rmr_artif_area = new ASTSub(Af_rmr, FormulaAf_rmr_dayl_area.getTree(functionalPart, space));

        return Af_rmr_artif_area;
    }
}
