/*
 * Computes the daylit reference area of a space, mirroring the artificial-area formula. The space
 * overload uses the entered natural area under natural all-reduction. Otherwise, under artificial
 * all-reduction, it uses usage surface minus the entered artificial area, and in all other cases
 * zero. The functional-part overload returns zero unless the lighting has a daylight opening, then
 * picks between a default fraction of the usage surface and an entered area. Neither overload
 * caches its result.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.ref.FunctionalPartRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// a_f_rmr_dayl_area: reference area of the room for daylighting


public class FormulaAf_rmr_dayl_area {

	
	private static Class FORMULA_CLASS = FormulaAf_rmr_dayl_area.class;
	
	protected static Logger log = LogManager.getLogger(FormulaAf_rmr_dayl_area.class);
	
	public static ASTNode getTree(Space space) {

		ASTNode Af_rmr_dayl_area;
		
		// Natural all-reduction takes precedence over the artificial setting checked below.
		if (space.getSpaceLighting().getAttribute(ElementAttributes.MODULATION_NAT_TYPE,ElementAttributes.class) == ElementAttributes.MODULATION_TYPE_ALL_REDUCTION)
		{
			Af_rmr_dayl_area = new ASTNumber(space.getSpaceLighting().getAttribute(ElementAttributes.MODULATION_NAT_AREA));
		} else {
			double Af_rmr = space.getAttribute(ElementAttributes.USAGE_SURFACE);
			
			if (space.getSpaceLighting().getAttribute(ElementAttributes.MODULATION_ART_TYPE,ElementAttributes.class) == ElementAttributes.MODULATION_TYPE_ALL_REDUCTION)
			{
				Double artif_area = space.getSpaceLighting().getAttribute(ElementAttributes.MODULATION_ART_AREA,Double.class);
				// Usage surface 50 with an entered artificial area of 35 gives a daylit area of
				// 15.
				Af_rmr_dayl_area = new ASTSub(Af_rmr, artif_area);
			} else {
				// With no all-reduction setting on either side, no area counts as daylit.
				Af_rmr_dayl_area = new ASTNumber(0.0);
			}
		}
		return Af_rmr_dayl_area;
	}

	public static ASTNode getTree(FunctionalPart functionalPart, Space space) {

	    // Stays zero when there is no daylight opening or the method matches neither constant.
	    ASTNode result = new ASTNumber(0.0);
	    
        SpaceLighting spaceLighting = space.getSpaceLighting();
        Boolean daylightOpening = spaceLighting.getAttribute(ElementAttributesExtend.DAYLIGHT_OPENING,Boolean.class);
                	    
        if (daylightOpening) {
            
            	ASTNode Af_rmr = new ASTNumber(space.getAttribute(ElementAttributes.USAGE_SURFACE));
            	
                // The daylight method attribute is read once per comparison, so the two branches
                // are tested in order.
                if (spaceLighting.getAttribute(ElementAttributesExtend.DAYLIGHT_METHOD,ElementAttributesExtend.class) == ElementAttributesExtend.DAYLIGHT_METHOD_DEFAULT) {
                    
                    // The reference fraction depends on the functional part: usage surface 40 with
                    // a fraction of 0.3 gives 12.
                    ASTNode fdayl_area_rmr = new ASTNumber(FunctionalPartRefData.getFdayl_area_rmr(functionalPart));
                    result = new ASTMul(Af_rmr, fdayl_area_rmr);
                    
                } else if (spaceLighting.getAttribute(ElementAttributesExtend.DAYLIGHT_METHOD,ElementAttributesExtend.class) == ElementAttributesExtend.DAYLIGHT_METHOD_CONVENTIAL) {
                    
                    // The conventional method takes the entered natural area directly, independent
                    // of the usage surface.
                    result = new ASTNumber(spaceLighting.getAttribute(ElementAttributes.MODULATION_NAT_AREA));
                }
            }
        
        return result;
    }
}
