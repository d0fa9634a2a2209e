/*
 * Applies three corrections to each element during project conversion: a period correction for RB
 * projects, re-encoding of the 2019 bypass setting on a flow location's heat exchanger, and
 * correction of functional-zone address entities for every project.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.AdministrationServices;

public class SemanticConverter_11_0_2 extends SemanticConverter {

	public SemanticConverter_11_0_2() {
	}


	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		
		if(element instanceof Project && ((Project)element).isRB()) {
			PermisRequestDateUtil.executePeriodCorrection((Project) element);
		}
		
		if(element instanceof FlowLocation) {
			FlowLocation flowLocation = (FlowLocation) element;
			flowLocation.getService().convertByPass2019Encoding(flowLocation.getHeatExchanger());
		}	
		
		// Runs for every project, so an RB project gets the period correction first and then this
		// step.
		if(element instanceof Project) {
			AdministrationServices.correctFunctionalZonesAdressEntity((Project) element);
		}
		
		return null;
	}

	
}
