/*
 * Prices a NOK renewable-energy percentage requirement for the protected volume of the
 * requirement's functional zone, at 0.24 per unit. When the building carries the derogation flag,
 * the fine comes from the requirement's characteristic and specific energy values. Otherwise it is
 * the DELTA_VP simulation result for the protected volume times 0.24, skipped when the result
 * structure or that result is missing. OK gives zero.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.exigencewallonie.PERCENTAGE_RE_VP;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;

public class PERCENTAGE_RE_VP_fine extends AbstractFine {
	
	@Override
	void calculateFine() {
		PERCENTAGE_RE_VP re_exigence = (PERCENTAGE_RE_VP) result.getExigence();
		ProtectedVolume protectedVolume = re_exigence.getFunctionalZone().getProtectedVolume();
		
		double priceFactor = 0.24; // correction cost
		if(result.getResult() == RESULT.OK) {
			//fine = 0
			fineValue = 0.0;
		} else if(result.getResult() == RESULT.NOK) {
			// fine calculated only if exigence is NOK
			if(protectedVolume.getBuilding().getAttributeBooleanValue(ElementAttributesExtend.DEROGATION_EXIGENCE_RE)) {
				
				// theoretical approach with Ew and Espec of the VP
				
				Double echarVp = re_exigence.getEcharVp();
				Double echarReqVp = re_exigence.getEcharReqVp();
				Double ewVpReq = re_exigence.getEwVpReq();
				
				// Any missing input stops the calculation without assigning a fine.
				if(echarVp == null || echarReqVp == null || ewVpReq == null)
					return;
				
				// The allowed value is echarReqVp scaled by the percentage ewVpReq: 150 with 60
				// allows 90, so echarVp 100 costs 10*0.24 = 2.4. Values under the limit give 0.
				double fineEw = Math.max(0, (echarVp - (echarReqVp * ewVpReq / 100))* priceFactor);
				
				// If any zone of the protected volume is strictly residential, the specific-energy
				// excess is priced too, and the larger of the two fines is kept.
				if(protectedVolume.getFunctionalZones().stream().anyMatch(AbstractElement::isResidentialStrict)) {
					Double especVp = re_exigence.getEspecVp();
					Double especReq = re_exigence.getEspecReq();
					
					if(especVp == null || especReq == null)
						return;
					
					// The excess is scaled by 3.6 and by the area total from getAch: an excess of
					// 5 over 100 m² gives 5*0.24*3.6*100 = 432.
					double fineEspec = Math.max(0, (especVp-especReq)*priceFactor*3.6*getAch(protectedVolume));
					fineValue = Math.max(fineEw, fineEspec);
					
				} else {
					fineValue = fineEw;
				}
				
			} else {
					
				// pratical approach with the results of the simulation
				
				if(EnergyStructureModel.getInstance().getProject().getCalculationResultStructure() != null) {
					CalculationResultStructure calculationResultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();

					Double deltaVP = calculationResultStructure.getResultDouble(Calculation.DELTA_VP,protectedVolume);
					if(deltaVP == null)
						return;
					
					fineValue = deltaVP * priceFactor;
				}
			}
		}
	}
	
	/**
	 * Sums PLANCHER_AREA_HEATING_FLOOR over strictly residential zones only, skipping null values.
	 * With no such zone the result is 0, which makes fineEspec 0.
	 */
	private double getAch(ProtectedVolume protectedVolume) {
		double ach = 0.0;
		for (FunctionalZone fz : protectedVolume.getFunctionalZones()) {
			if(fz.isResidentialStrict()) {
				if(fz.getAttributeValue(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, Double.class) != null)
					ach += fz.getAttributeValue(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, Double.class);
			}
		}
		return ach;
	}
}
