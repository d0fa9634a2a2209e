/*
 * Passes each visited heat production system to the central-stove generator type service; other
 * element types pass through unchanged.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.SystemServices;

public class SemanticConverter_10_5_3 extends SemanticConverter {

	public SemanticConverter_10_5_3() {
		super();
	}

	@Override
	public Object executeOnce(IContextHolder element,Object... params) {
		if(element instanceof HeatProductionSystem) {
			SystemServices.setGeneratorTypeForCentralStove((HeatProductionSystem)element);
		}
		return null;
	}
}
