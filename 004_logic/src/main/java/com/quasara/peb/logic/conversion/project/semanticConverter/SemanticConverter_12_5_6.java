/*
 * For each FunctionalZone whose isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023
 * check passes, recomputes its requirements through ExigenceEngine and then regenerates its
 * envelope systems; all other elements are ignored and null is returned.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceEngine;
import com.quasara.peb.model.services.systems.SystemFactory;

public class SemanticConverter_12_5_6 extends SemanticConverter {

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		if (element instanceof FunctionalZone functionalZone) {
			if (functionalZone.isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023()) {
				ExigenceEngine.getInstance().updateExigence((FunctionalZone) element);
				SystemFactory.generateSystemsForEnveloppe((FunctionalZone) element, false);
			}
		}
		return null;

	}

}
