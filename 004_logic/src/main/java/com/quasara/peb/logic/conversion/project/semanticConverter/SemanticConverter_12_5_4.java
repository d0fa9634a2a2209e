/*
 * Copies an EPBD heat exchanger's automatic regulation flag onto both adaptation attributes of its
 * flow location, and corrects one misspelled legal form on VL participants.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.systems.HeatExchanger;

public class SemanticConverter_12_5_4 extends SemanticConverter {
	
	@Override
	public Object executeOnce(final IContextHolder element, final Object... params) {
		// Copy the heat exchanger's automatic regulation onto the flow location
		
		if(element instanceof FlowLocation) {
			HeatExchanger heatExchanger = ((FlowLocation) element).getHeatExchanger();
			Boolean automatic_regulation = heatExchanger.getAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION, Boolean.class);
			// The out and in attributes both receive the same value; a null regulation or a
			// non-EPBD exchanger leaves them unchanged.
			if(heatExchanger.isEPBD() && automatic_regulation != null) {
				((FlowLocation) element).setAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT, automatic_regulation);
				((FlowLocation) element).setAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN, automatic_regulation);
			}
		}
		
		// Correct the misspelled legal form
		
		if (element instanceof Participant && ((Participant) element).isVL()) {
			final Participant participant = (Participant) element;
			final String legalForm = participant.getLegalForm();
			// Only an exact match is replaced, and calling equals on the literal means a null
			// legal form is simply skipped.
			if("Besloten Vennotschap".equals(legalForm)) {
				((Participant) element).setLegalForm("Besloten Vennootschap");
			}
		}
		
		return null;
	}

}
