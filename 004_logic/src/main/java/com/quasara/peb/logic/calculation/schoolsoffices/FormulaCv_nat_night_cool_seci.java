/*
 * Picks a factor of 0.8 or 1.0 for a functional part, from its thermal capacity calculation type
 * and from raised-floor or lowered-ceiling flags, and caches it per functional part.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaCv_nat_night_cool_seci {
	// Use FORMULA_CLASS instead of this.getClass() because this.getClass() doesn't work
	private static Class FORMULA_CLASS = FormulaCv_nat_night_cool_seci.class;
	
	// Use FORMULA_CLASS in log4j.Logger.getLogger(*) because Logger.getLogger(this.getClass())
	// doesn't work
	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);

	
	
	public static ASTNode getTree(FunctionalPart functionalPart) {
		
		// Try to get the result from the result cache, and return it if not null
		final Double[] val = {null};
		if ((val[0] = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
			return new ASTNumber(val[0]);
		}

		ASTNode cvNightCoolSeci;
		
		
		IElementAttributes calcType = (IElementAttributes) functionalPart.getThermalCapacity().getAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
		
		// For the default and detailed calculation types, one flag on the part's own thermal
		// capacity decides the factor: true gives 0.8 and false gives 1.0.
		if (calcType == ElementAttributes.DEFAULT || calcType == ElementAttributes.DETAILED_CALCUL) {
			if(functionalPart.getThermalCapacity().getAttribute(ElementAttributes.RAISED_FLOOR_LOWERED_CEILING, Boolean.class))
				cvNightCoolSeci = new ASTNumber(0.8d);
			else
				cvNightCoolSeci = new ASTNumber(1.0d);
		} else {
			// Any other calculation type starts at 0.8, and a part with no spaces keeps 0.8.
			cvNightCoolSeci = new ASTNumber(0.8d);
			for(Space space: functionalPart.getSpaces()) {
				// One space with neither a false ceiling nor a raised floor is enough to set 1.0,
				// so the loop stops at the first such space because the value cannot go back to
				// 0.8.
				if( !space.getSpaceThermalCapacity().getAttribute(ElementAttributes.PAROI_IS_FAUX_PLAFOND, Boolean.class)
				&&  !space.getSpaceThermalCapacity().getAttribute(ElementAttributes.PAROI_IS_SURELEVE, Boolean.class)) {
					
					cvNightCoolSeci = new ASTNumber(1.0d);
					break;
				}
			}
		}
		

		// Stocke le resultat dans le FormulaResultHolder
		FormulaResultHolder.setResult(FORMULA_CLASS, cvNightCoolSeci, functionalPart);
		
		return cvNightCoolSeci;
	}

}
