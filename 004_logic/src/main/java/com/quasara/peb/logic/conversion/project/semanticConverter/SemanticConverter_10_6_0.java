/*
 * Asks the system services to update the photovoltaic connection of each visited functional zone;
 * other elements are left alone.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.services.ServicesFacade;

public class SemanticConverter_10_6_0 extends SemanticConverter {

	public SemanticConverter_10_6_0() {
		super();
	}

	@Override
	public Object executeOnce(IContextHolder element,Object... params) {
		if (element instanceof FunctionalZone)  {
			FunctionalZone functionalZone = (FunctionalZone)element;
			ServicesFacade.getInstance().getSystemServices().updatePhotovoltaicConnection(functionalZone);
		}
		return null;
	}

}
