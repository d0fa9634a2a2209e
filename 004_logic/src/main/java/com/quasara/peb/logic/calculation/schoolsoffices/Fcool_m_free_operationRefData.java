/*
 * Holds three rows of twelve monthly fractions and picks one entry for a cooling system and month.
 * The month is 1-based and indexes values[month - 1], so only 1 to 12 are valid. Monobloc machines
 * and tower condensors choose between the two evaporation-temperature rows by evaluating the
 * FormulaTheta_evrefData tree against 16. Heat-exchanger condensors use the third row, and any
 * other system gets null.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;

public enum Fcool_m_free_operationRefData {
	AIR_THETA_EV_SMALLER_16(0.966,0.909,0.763,0.404,0.134,0.027,0.014,0.010,0.030,0.218,0.730,0.878),
	AIR_THETA_EV_BIGGER_16(1.0,0.969,0.876,0.834,0.482,0.339,0.229,0.176,0.507,0.772,0.886,0.970),
	GEOCOOLING_CLOSED(0.0,0.0,0.0,0.25,0.5,0.75,0.85,0.85,0.75,0.4,0.0,0.0);
	
	private Double[] values;
	
	Fcool_m_free_operationRefData(Double... values) {
		this.values = values;
	}
	
	public static Double getValue(ColdProductionSystem coolingSystem, int month) {
		// && binds tighter than ||, so this reads (couldBeMonobloc and monobloc flag) or tower
		// condensor; when couldBeMonobloc is true the monobloc flag is unboxed and must be set.
		if (coolingSystem.couldBeMonobloc() && coolingSystem.getAttribute(ElementAttributes.MONOBLOC_COOLING_MACHINE, Boolean.class) 
				|| coolingSystem.getAttribute(ElementAttributes.CONDENSOR_TYPE, ElementAttributes.class) == ElementAttributes.CONDENSOR_TYPE_TOWER) {
			ASTNode Theta_ev = FormulaTheta_evrefData.getTree(coolingSystem);
			// A null tree returns null directly and does not fall back to the heat-exchanger row.
			// Example: month 7 with Theta_ev evaluating to 12 gives
			// AIR_THETA_EV_SMALLER_16.values[6] = 0.014.
			if (Theta_ev != null) {
				if (Theta_ev.eval() < 16) {
					return AIR_THETA_EV_SMALLER_16.values[month - 1]; 
				} else {
					return AIR_THETA_EV_BIGGER_16.values[month - 1];
				}
			}
		} else if (coolingSystem.getAttribute(ElementAttributes.CONDENSOR_TYPE, ElementAttributes.class) == ElementAttributes.CONDENSOR_TYPE_HEAT_EXCHANGER) {
			return GEOCOOLING_CLOSED.values[month - 1];
		}
		
		return null;
	}
}
