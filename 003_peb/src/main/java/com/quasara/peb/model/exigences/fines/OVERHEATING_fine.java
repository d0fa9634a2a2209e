/*
 * Computes the overheating fine for an element given at construction, either an energetic sector
 * or a functional zone. OK and RISK results give zero. A NOK result hands control to the version
 * invoker, and the two methods below carry the V1 and V2 version annotations. The V1 method acts
 * only on an EnergeticSector and V2 only on a FunctionalZone, so with any other element the NOK
 * fine stays null. Both price the gap between current and reference value per thousand units of
 * volume at 0.48.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.common.OVERHEATING;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.ref.ReferenceValues;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;

public class OVERHEATING_fine extends AbstractFine {

	private AbstractElement element;
	
	/**
	 * The element decides which versioned method can act: V1 needs an EnergeticSector, V2 a
	 * FunctionalZone.
	 */
	public OVERHEATING_fine(AbstractElement element) {
		this.element = element;
	}
	
	public OVERHEATING_fine() {}

	
	@Override
	public void calculateFine() {
		fineValue = null;
		
		if(result.getResult() == RESULT.OK) {
			fineValue= 0.0;
		}
		
		if(result.getResult() == RESULT.RISK) {
			fineValue = 0.0;
		}

		if(result.getResult() == RESULT.NOK) {
			VersionInvoker.getInstance().invokeVersionedMethod(this);
		}	
	}
	
	@CalculationVersion(version=CalculationsVersion.V1)
	public void calculateFineV1() {
		if(element instanceof EnergeticSector) {
			EnergeticSector es = (EnergeticSector) element;
			OVERHEATING overheating = (OVERHEATING)result.getExigence();
				Double esVolume = es.getAttributeValue(ElementAttributes.VOLUME, Double.class);
				
				Double currentValue=overheating.getCurrentValue();
				
				Double referenceValue=overheating.getReferenceValue();
				
				// VL and RB sectors round the volume to three decimals and a non-null current
				// value to whole units. Only RB also rounds the reference to two decimals.
				if(es.isVL() || es.isRB()) {
					
					if(es.isRB())
						referenceValue=getRoundedValue(referenceValue,2);
					
					esVolume=getRoundedValue(esVolume, 3);
					if(currentValue != null)
						currentValue=getRoundedValue(currentValue, 0);
				}

				if(currentValue != null && referenceValue != null) {
				// deltah = curr - ref
				fineValue = (currentValue-referenceValue)*esVolume/1000;
				
				if(es.isRB()) {
					fineValue=getRoundedValue(fineValue, 2);
					fineValue = fineValue*0.48;
				} else {
					fineValue = fineValue*0.48;
				}
			}
			}
	}
	
	@CalculationVersion(version=CalculationsVersion.V2)
	public void calculateFineV2() {
		if(element instanceof FunctionalZone) {
			FunctionalZone fz = (FunctionalZone) element;
			OVERHEATING overheating = (OVERHEATING)result.getExigence();
				Double volumeFZ = fz.getAttributeValue(fz.getVolumeSumAttribute(), Double.class);
				
				Double referenceValue;
				Double currentValue;
				// RB projects under the regulation from 2015 onward take the reference from the
				// reference-value service and the current value from the zone's overheating-risk
				// result instead of the requirement's own values. All of these, and the volume,
				// are rounded to two decimals.
				if(EnergyStructureModel.getInstance().getProject().isRB() && ! VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
					//new calculus for rb starting 2015
					referenceValue = getRoundedValue(ReferenceValueService.getReferenceValue(fz, ReferenceValues.Ioverh_norm_max),2);
					currentValue = getRoundedValue(((ValueResult) overheating.getResultStructure().getResult(Calculation.OVERHEAT_RISK_FZ, fz)).getValue(),2);
					volumeFZ=getRoundedValue(volumeFZ, 2);
			} else {
			
			currentValue=overheating.getCurrentValue();
			
			referenceValue=overheating.getReferenceValue();	
			
			// VL zones round the volume to three decimals and a non-null current value to whole
			// units.
			if(fz.isVL()) {	
				volumeFZ=getRoundedValue(volumeFZ, 3);
				if(currentValue != null)
					currentValue=getRoundedValue(currentValue, 0);
			}
			}
			


			
			if(currentValue != null && referenceValue != null) {
			// deltah = curr - ref
			fineValue = (currentValue-referenceValue)*volumeFZ/1000;
			
			// The two branches differ only in that RB zones round to two decimals before the 0.48
			// factor.
			if(fz.isRB()) {
				fineValue=getRoundedValue(fineValue, 2);
				fineValue = fineValue*0.48;
			} else {
				fineValue = fineValue*0.48;
			}
			}
		}
	}

}
