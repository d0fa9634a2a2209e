/*
 * Computes the fine for an installation-efficiency requirement and keeps two companion amounts,
 * the uncapped fine and the cap, for the getters below. An OK result sets all three to zero. A NOK
 * result prices the shortfall per square metre of the functional zone's area, capped at 25 per m².
 * Any other result, or a missing area, leaves the fine null.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_INST_EFFICIENCY;

public class E_ETECH_INST_EFFICIENCY_fine extends AbstractFine{
	
	private static final double MAX_FINE_PER_SQUARE_METER=25; //€/m²
	
	private Double maxFineValue;
	private Double calculatedFineValue;

	@Override
	void calculateFine() {
		fineValue=null;
		
		E_ETECH_INST_EFFICIENCY e_ETECH_INST_EFFICIENCY = (E_ETECH_INST_EFFICIENCY)result.getExigence();

		if(result.getResult() == RESULT.OK) {
			maxFineValue=0.0;
			calculatedFineValue=0.0;
			fineValue= 0.0;
		}
		
		if(result.getResult() == RESULT.NOK) {
			
		FunctionalZone fz = e_ETECH_INST_EFFICIENCY.getFunctionalZone();
		
		Double grossFloorSurface = fz.getAttributeValue(fz.getFunctionalZoneArea(), Double.class);

		if(grossFloorSurface != null) {
				Double currentValue = e_ETECH_INST_EFFICIENCY.getCurrentValue();
			Double referenceValue = e_ETECH_INST_EFFICIENCY.getReferenceValue();
			
			// Reference 0.9 and current 0.7 give 20 per m². A current value above the reference
			// gives 0.
			Double finePerSquareMeter = Math.max(100 * (referenceValue-currentValue), 0);
			
			maxFineValue=MAX_FINE_PER_SQUARE_METER*grossFloorSurface;
				calculatedFineValue=finePerSquareMeter * grossFloorSurface;
			// Capping per m² first equals the smaller of calculatedFineValue and maxFineValue: 100
			// m² here gives 2000, under the 2500 cap.
			fineValue = Math.min(MAX_FINE_PER_SQUARE_METER, finePerSquareMeter)*grossFloorSurface;	
		}
		}
	}

	public Double getMaxFineValue() {
		return maxFineValue;
	}

	public Double getCalculatedFineValue() {
		return calculatedFineValue;
	}
}
