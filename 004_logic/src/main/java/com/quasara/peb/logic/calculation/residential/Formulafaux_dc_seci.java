/*
 * Chooses the value while the tree is built, from the sector's calculation-source service, so the
 * returned node is always a plain number with no link back to the service.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.services.EnergeticSectorServices;
import com.quasara.peb.model.services.ServiceOptions;

/**
 * faux,dc,seci: 0.04 when an open or closed external cooling system is present, otherwise 0
 */
public class Formulafaux_dc_seci {

	public static ASTNode getTree(EnergeticSector es) {
		ASTNode toReturn = null;
		EnergeticSectorServices service = es.getService(ServiceOptions.SOURCE_CALCULATION);
		// Either kind of external cooling system is enough, and having both still gives 0.04, not
		// a sum.
		if (service.isOpenExternalCoolingSystem() || service.isClosedExternalCoolingSystem()) {
			toReturn = new ASTNumber(0.04);
		}
		else {
			toReturn = new ASTNumber(0.0);
		}
		return toReturn;
	}

}
