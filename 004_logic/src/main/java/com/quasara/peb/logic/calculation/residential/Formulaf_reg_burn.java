/*
 * Gives the burner regulation factor of a heat production system. It is 0.95 when the service
 * reports a central boiler whose generator type is not "other" and the burner-to-cool attribute is
 * true; otherwise it is 1.00.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.services.Et_HeatProductionSystemService;
import com.quasara.peb.model.services.ServiceOptions;

public class Formulaf_reg_burn {

	public static ASTNode getTree(ET_HeatProductionSystem system) {
		ASTNumber f_reg_burn = new ASTNumber(1.00);
		
		Et_HeatProductionSystemService service = system.getService( ServiceOptions.SOURCE_CALCULATION );
		// The service is read with SOURCE_CALCULATION, so the boiler and generator tests use
		// calculation-time values.
		if (service.isCentralBoiler() && !service.isEqualToGeneratorTypeOther() && system.getAttribute(ElementAttributesExtend.BURNER_TO_COOL,Boolean.class)) {
			f_reg_burn = new ASTNumber(0.95);
		} 
		return f_reg_burn;
	}
}
