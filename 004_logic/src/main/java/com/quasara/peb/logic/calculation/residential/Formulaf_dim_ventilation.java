/*
 * Computes f_dim for a ventilation installation. The result is 1.0 unless the calculation-source
 * service reports a central system with both supply and extraction; in that case the preheated
 * attribute chooses between 1.0 and 0.0.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.services.ServiceOptions;

public class Formulaf_dim_ventilation {

	public static ASTNode getTree(ET_InstallationVentilation ventilation) {
		// organisation, type of management, maintenance (f_dim)

		ASTNode fdim = new ASTNumber(1.0);
		
		// The service is fetched with the calculation source option; no other option is consulted.
		boolean centralWithSupplyAndExtraction = ventilation.getService(ServiceOptions.SOURCE_CALCULATION).isCentralWithSupplyAndExtraction();

		if (centralWithSupplyAndExtraction) {

			// The attribute is unboxed, so it must be set whenever the system is central with
			// supply and extraction.
			boolean ventilationWithPreheated = ventilation.getAttribute(ElementAttributesExtend.VENTILATION_WITH_PREHEATED, Boolean.class);

			if (ventilationWithPreheated) {
				fdim = new ASTNumber(1.0);
			} else {
				// A central supply-and-extraction system without preheating gets exactly 0.0, not
				// a reduced factor.
				fdim = new ASTNumber(0.0);
			}
		}
		
		return fdim;
	}

}
