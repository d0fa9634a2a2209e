/*
 * Prices a NOK net-heating-need requirement as the excess of the current over the reference value,
 * times the functional zone's area, at 0.86. All three inputs are first rounded to two decimals.
 * OK gives zero, and other results leave the fine null.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HEAT_NET_NEEDS_BY_SURFACE;

public class HEAT_NET_NEEDS_BY_SURFACE_fine extends AbstractFine{

	@Override
	void calculateFine() {
		fineValue=null;
		HEAT_NET_NEEDS_BY_SURFACE heat_net_needs_by_surface = (HEAT_NET_NEEDS_BY_SURFACE) result.getExigence();

		if(result.getResult() == RESULT.OK) {
			fineValue= 0.0;
		}

		if(result.getResult() == RESULT.NOK) {

			Double currentValue = heat_net_needs_by_surface.getCurrentValue();
			Double referenceValue = heat_net_needs_by_surface.getReferenceValue();

			FunctionalZone functionalZone= heat_net_needs_by_surface.getFunctionalZone();
			Double surface = functionalZone.getAttributeValue(functionalZone.getFunctionalZoneArea(), Double.class);

			currentValue=getRoundedValue(currentValue, 2);
			referenceValue=getRoundedValue(referenceValue, 2);
			surface=getRoundedValue(surface, 2);


			// Current 60 and reference 50 on 100 m² give 10*100*0.86 = 860.
			fineValue = (currentValue-referenceValue)*surface*0.86; 
		}
	}
}
