/*
 * Gives the normal-regime regulation factor of a heat production system. It is neutral 1.00 unless
 * the system is external heating, a central boiler or an electrical heat pump with a generator
 * type other than "other".
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.services.Et_HeatProductionSystemService;
import com.quasara.peb.model.services.ServiceOptions;

public class Formulaf_reg_norm {
	
	public static ASTNode getTree(ET_HeatProductionSystem system) {
		
		ASTNode freg_norm = new ASTNumber(1.00);
		
		Et_HeatProductionSystemService service = system.getService(ServiceOptions.SOURCE_CALCULATION);
		if ((system.isExternalHeating(ServiceOptions.SOURCE_CALCULATION) || service.isCentralBoiler() || system.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION)) && !service.isEqualToGeneratorTypeOther()) {
		    // For eligible systems, normal-regime control keeps 1.00 and its absence lowers the
		    // factor to 0.95.
		    freg_norm = new ASTNumber(system.getAttribute(ElementAttributesExtend.CONTROL_NORMAL_REGIME, Boolean.class) ? 1.00 : 0.95 );
		}
		return freg_norm;
	}
}
