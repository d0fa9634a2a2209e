/*
 * Computes a maximal required supply flow per space, cached per space. The zone's first
 * ventilation system decides whether a value applies at all. If it does, the space's usage type
 * selects a surface-based formula with lower and upper bounds, and the result is rounded when
 * configured before caching.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.Collection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Debit d'alimentation maximal requis pour une piece habitable; non nul uniquement pour une ventilation naturelle, une extraction simple ou sans ventilation
 */
public class FormulaV_max_req_supply_rmr {

	private static Class FORMULA_CLASS = FormulaV_max_req_supply_rmr.class;
	
	protected static Logger log = LogManager.getLogger(FormulaV_max_req_supply_rmr.class);
	
	public static ASTNode getTree (Space space) {
		
		Double val;
		// A cached value skips the computation and is returned as a bare number node.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
			return new ASTNumber(val);
		}
		
		ASTNode toReturn = null;
		
		ElementAttributes usageType = space.getAttribute(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);
		
		
		/* VentilationType depend of VentilationSystem ventilation type */
		Collection<VentilationSystem> ventilationSystems = space.getVentilationZone().getSystems(VentilationSystem.class);
		// Only the first system returned for the zone is used to read the ventilation type.
		VentilationSystem ventilationSystem = ventilationSystems.iterator().next();
		ElementAttributes ventilationType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
		
		// Any type that is neither simple extraction, natural nor none yields 0.0 without looking
		// at the usage type.
		if ( !(SystemServices.isSimpleExtraction(ventilationType)) && !(SystemServices.isNatural(ventilationType))!=false && (ventilationType != ElementAttributes.VENTILATION_NONE)  ) {
			
	    	toReturn = new ASTNumber(0.0);
			
	} else {
			Double tmp;
			switch(usageType) {
			case VOLUME__USAGE_TYPE__LOCAL_SEJOUR:
					// LOCAL_SEJOUR: 7.2 × usage surface clamped to 150..300, so 15 m² gives 108,
					// raised to 150, and 50 m² gives 360, cut to 300.
					tmp = (7.2)*Double.valueOf(space.getAttribute(ElementAttributes.USAGE_SURFACE));
					if (tmp < 150.0) tmp = 150.0;
					if (tmp > 300.0) tmp = 300.0;
					break;
			case VOLUME__USAGE_TYPE__CHAMBRE:					
					// CHAMBRE: same slope clamped to 50..144, so 15 m² gives 108 unchanged and 5
					// m² gives 36, raised to 50.
					tmp = (7.2)*Double.valueOf(space.getAttribute(ElementAttributes.USAGE_SURFACE));
					if (tmp < 50.0) tmp = 50.0;
					if (tmp > 144.0) tmp = 144.0;
					break;
			
			default:
				// Every other usage type gets 0.0.
				tmp = 0.0;
		}
			toReturn = new ASTNumber(tmp);
	    }
			
			// A setting of zero or more rounds the value before it is cached.
			if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
				toReturn = FormulaResultHolder.getRoundedVentilationValue(toReturn);
			}
			
			FormulaResultHolder.setResult(FORMULA_CLASS, toReturn, space);
			
			return toReturn;
	}
		
		
	
}
