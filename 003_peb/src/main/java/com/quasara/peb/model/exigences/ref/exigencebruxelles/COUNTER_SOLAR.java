/*
 * Evaluates the solar-installation meter requirement for a functional zone. From 2015 it applies
 * when TechnicalExigenceService reports the zone connected to at least one solar system bigger
 * than 10, or when a non-residential zone's requirement element answers true to
 * UNIT_HAS_SOLAR_SYSTEM_BIGGER_THAN_10. The post-2015 execute follows the same two branches in the
 * same order: it reads meter presence from each large connected system, or else from the zone's
 * requirement element. Before 2015 it uses the applicable/respected answers, and its isApplicable
 * has no 2019 cut-off.
 */
package com.quasara.peb.model.exigences.ref.exigencebruxelles;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.TechnicalExigenceService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Exigence COUNTER_SOLAR
 */
public class COUNTER_SOLAR extends TECHNICAL_SYSTEM_AbstractExigence {
	public COUNTER_SOLAR() {
		type = Exigence.COUNTER_SOLAR;
	}

	/**
	 * Constructeur de copie
	 * 
	 * @param original
	 */
	public COUNTER_SOLAR(COUNTER_SOLAR original) {
		super(original);
	}

	@Override
	public boolean isApplicable() {
		if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			return super.isApplicable();
		} else {
			
			if(super.isApplicable()) {
				if( TechnicalExigenceService.isConnectedToAtLeastOneSolarSystemBiggerThan10(getFunctionalZone())) {
					return true;
				}
				else if (!getFunctionalZone().isResidential()
						&& getFunctionalZone().getExigenceElement().getAttributeValue(ElementAttributesExtend.UNIT_HAS_SOLAR_SYSTEM_BIGGER_THAN_10,Boolean.class) !=null
						 && getFunctionalZone().getExigenceElement().getAttributeValue(ElementAttributesExtend.UNIT_HAS_SOLAR_SYSTEM_BIGGER_THAN_10,Boolean.class)) { 
					return true;}
			}
			return false;
		}
	}

	@Override
	public void TECHNICAL_SYSTEM_engineExecute() {
		ExigenceElement eel = getFunctionalZone().getExigenceElement();
		COUNTER_SOLAR thisExigence = new COUNTER_SOLAR(this);
		// CANNOT_CALCULATE is kept only if a read throws UserChoiceNeededException; otherwise the
		// answers give OK, NOK or NOT_APPLICABLE.
		ExigenceResult res = new ExigenceResult(thisExigence, ExigenceResult.RESULT.CANNOT_CALCULATE);
		
		try {
		/*
		 * 1 - CONDITIONS D’APPLICABILITE
		 */
			Boolean applicable = eel.getAttribute(ElementAttributes.EX_TECH_COUNTER_SOLAR_APPLICABLE,
					Boolean.class);
			if (applicable) {
				Boolean respect = eel.getAttribute(ElementAttributes.EX_TECH_COUNTER_SOLAR_RESPECTEE,
						Boolean.class);
				if (respect) {
					res.setResult(ExigenceResult.RESULT.OK);
				} else {
					res.setResult(ExigenceResult.RESULT.NOK);
				}
			} else {
				res.setResult(ExigenceResult.RESULT.NOT_APPLICABLE);
			}
			
		} catch (UserChoiceNeededException e) {
			res.setResult(ExigenceResult.RESULT.CANNOT_CALCULATE);
		}
	
		
		getExigenceResultStructure().addEntry(getFunctionalZone(), res);
	}

	@Override
	public void TECHNICAL_SYSTEM_engineExecute_after2015() {
		COUNTER_SOLAR thisExigence = new COUNTER_SOLAR(this);
		ExigenceResult exigenceResult = new ExigenceResult(thisExigence, ExigenceResult.RESULT.CANNOT_CALCULATE);

		// The connected-systems branch is checked first, so a zone that matches both conditions is
		// judged on its connected systems.
		if(TechnicalExigenceService.isConnectedToAtLeastOneSolarSystemBiggerThan10(getFunctionalZone())) {
			boolean nullValue = false;
			boolean allHasCounter = true;

			// Only systems for which isPanelBiggerThan10 holds are checked; smaller connected
			// systems do not affect the result.
			for( SolarEnergySystem solarEnergySystem : AbstractElementUtil.getConnectedSolarEnergySystems(getFunctionalZone())) {
				if( TechnicalExigenceService.isPanelBiggerThan10(solarEnergySystem)) {

					Boolean counterPresent =solarEnergySystem.getAttributeValue(ElementAttributesExtend.COUNTER_PRESENT_ON_SOLAR_PANELS, Boolean.class);
					// A missing answer stops the scan and keeps CANNOT_CALCULATE unless a system
					// without a meter came earlier. For example, answers true, null, false give
					// CANNOT_CALCULATE, while true, false, null give NOK.
					if(counterPresent == null) {
						nullValue = true;
						break;
					}
					else {
						allHasCounter = allHasCounter && counterPresent; 
						if( ! allHasCounter) {
							break; // if none values were null and at least one does not have a CounterSolar,then stop the search
						}
					}
				}
			}

			// If no system passes the size check in the loop, allHasCounter keeps its initial true
			// and the result is OK.
			if(!nullValue) { // if there wasn't any Null values, the result is computed
				if(allHasCounter) {
					exigenceResult.setResult(ExigenceResult.RESULT.OK);
				}
				else {exigenceResult.setResult(ExigenceResult.RESULT.NOK);}
			}

		} else if (! getFunctionalZone().isResidential() // this unit is not residential and has a solar system bigger than 10 m²  
				&& getFunctionalZone().getExigenceElement().getAttributeValue(ElementAttributesExtend.UNIT_HAS_SOLAR_SYSTEM_BIGGER_THAN_10,Boolean.class) !=null
				 && getFunctionalZone().getExigenceElement().getAttributeValue(ElementAttributesExtend.UNIT_HAS_SOLAR_SYSTEM_BIGGER_THAN_10,Boolean.class)) { 
			// In the non-residential branch the meter answer is read from the zone's requirement
			// element, and null keeps CANNOT_CALCULATE.
			Boolean counterSolarPresent = getFunctionalZone().getExigenceElement()
					.getAttributeValue(ElementAttributesExtend.COUNTER_PRESENT_ON_SOLAR_PANELS,
							Boolean.class);
			if(counterSolarPresent != null) {
				if( counterSolarPresent) {
					exigenceResult.setResult(ExigenceResult.RESULT.OK);
				}
				else {
					exigenceResult.setResult(ExigenceResult.RESULT.NOK);
				}
			}
		}
		getExigenceResultStructure().addEntry(getFunctionalZone(), exigenceResult);
	}

}
