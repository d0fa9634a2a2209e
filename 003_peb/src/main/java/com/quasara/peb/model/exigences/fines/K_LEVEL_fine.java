/*
 * Prices a NOK insulation-level requirement per point over the reference, weighted by the zone's
 * FZ_AT calculation result. If the zone's volume has no K requirement, an error is logged and the
 * fine stays null.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.common.K_LEVEL;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;

public class K_LEVEL_fine extends AbstractFine {

	@Override
	void calculateFine() {
		fineValue=null;
		
		K_LEVEL k_level = (K_LEVEL)result.getExigence();
		
		if(result.getResult() == RESULT.OK) {
			fineValue= 0.0;
		}

		if(result.getResult() == RESULT.NOK) {
			VolumeK vk = k_level.getFunctionalZone().getVolumeK();
			if(vk.getExigenceK() == null) {
				log.error("should not be here");
				return;
			}
				
			CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
			Double fact=null;
			
			if(resultStructure != null) {
				Double At_FZ = resultStructure.getResultDouble(Calculation.FZ_AT,k_level.getFunctionalZone());
				// A missing result and a missing result structure both end in a factor of zero, so
				// the fine becomes zero, not null.
				At_FZ = At_FZ != null ? At_FZ : 0;
				fact = At_FZ;
			}
		
			if(fact == null)
				fact=0.0;
			else
				if(vk.isVL())
				fact=getRoundedValue(fact, 2);
			
			
			// 0.01 times 60 gives 0.6 per unit: current 45, reference 40 and factor 200 give
			// 5*200*0.6 = 600.
			fineValue = 0.01*(k_level.getCurrentValue()-k_level.getReferenceValue())*fact;
			fineValue = fineValue*60;
		}	
		
	}
	
}
