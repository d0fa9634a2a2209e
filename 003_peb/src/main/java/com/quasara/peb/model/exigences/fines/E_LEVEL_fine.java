/*
 * Prices a NOK energy-level requirement from the project's calculation results. The zone's
 * characteristic value is compared with a limit built from its reference characteristic value and
 * the requirement's percentage. OK gives zero, and on NOK any missing input also falls back to
 * zero rather than null.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.common.E_LEVEL;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;

public class E_LEVEL_fine extends AbstractFine{


	@Override
	void calculateFine() {
		fineValue=null;
		E_LEVEL e_level = (E_LEVEL)result.getExigence();

		if(result.getResult() == RESULT.OK) {
			fineValue= 0.0;
		}

		if(result.getResult() == RESULT.NOK) {
			Double current_value=null;
			Double reference_value=null;

			if(EnergyStructureModel.getInstance().getProject().getCalculationResultStructure() != null) {

				CalculationResultStructure calculationResultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
				current_value = calculationResultStructure.getResultDouble(Calculation.E_CHAR,e_level.getFunctionalZone());
				Double Er = calculationResultStructure.getResultDouble(Calculation.E_CHAR_REF,e_level.getFunctionalZone());
				Double Emax = e_level.getReferenceValue();
			
				// VL zones round both characteristic values to whole units before the limit is
				// built.
				if(e_level.getFunctionalZone().isVL()) {
					current_value=getRoundedValue(current_value,0);
					Er=getRoundedValue(Er,0);
				}
				
				if(Er != null && Emax != null) {
					// Emax is a percentage of Er: Er 200 and Emax 45 give a limit of 90. A current
					// value of 100 then costs 10*0.24 = 2.4.
					reference_value = (Er*Emax)/100.0;
					
					if(e_level.getFunctionalZone().isVL()) {
						reference_value=getRoundedValue(reference_value,0);
					}
				}
			}
			if(current_value != null && reference_value != null) {
				//30€ pour 125kwh
				fineValue = (current_value - reference_value)*0.24;
			} else {
				fineValue = 0.0;
			}


		}	
	}
}
