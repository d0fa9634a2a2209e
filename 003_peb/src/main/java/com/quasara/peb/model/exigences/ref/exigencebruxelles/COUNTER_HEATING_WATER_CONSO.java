/*
 * Evaluates the heating-water consumption meter requirement for a functional zone. Before 2015 it
 * follows the applicable/respected answer pattern. From 2015 its applicability depends on the
 * zone's visible heating installations. Its result then comes either from a scan of each
 * collective installation's meter-presence answer or, when
 * TechnicalExigenceService.displayHeatingWaterPanel is true for the zone, from a single combo
 * answer on the zone's requirement element. From the 2019 regulation on it is never applicable,
 * and each execute method adds exactly one entry for the zone.
 */
package com.quasara.peb.model.exigences.ref.exigencebruxelles;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.TechnicalExigenceService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Exigence COUNTER_HEATING_WATER_CONSO
 */
public class COUNTER_HEATING_WATER_CONSO extends TECHNICAL_SYSTEM_AbstractExigence {
	public COUNTER_HEATING_WATER_CONSO() {
		type = Exigence.COUNTER_HEATING_WATER_CONSO;
	}

	/**
	 * Constructeur de copie
	 * 
	 * @param original
	 */
	public COUNTER_HEATING_WATER_CONSO(COUNTER_HEATING_WATER_CONSO original) {
		super(original);
	}

	@Override
	public boolean isApplicable() {
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()) {
			return false;
		}
		if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			return super.isApplicable();
		} else {
			// From 2015 the zone must first pass the TECHNICAL_SYSTEMS check. It must then hold at
			// least one visible installation that is collective heating, or central heating with a
			// production system of type GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE. The first
			// match returns true; if none is found the method returns false.
			if (super.isApplicable()) {
				for (InstallationHeating installationHeating : AbstractElementUtil.getAllVisibleElement(getFunctionalZone(),
						InstallationHeating.class)) {

					ElementAttributes heatType = installationHeating
							.getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class);
					if (heatType == ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF) {
						return true;
					}
					else if (heatType == ElementAttributes.HEATING_CHAUFFAGE_CENTRAL) {
						
						for (HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems()) {
							ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
							if (generatorType != null && generatorType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE) {
								return true;
							}
						}
						
					}

				}
			}
			return false;
		}
	}

	@Override
	public void TECHNICAL_SYSTEM_engineExecute() {
		/*
		 * 1 - CONDITIONS D’APPLICABILITE
		 */
		ExigenceElement eel = getFunctionalZone().getExigenceElement();
		COUNTER_HEATING_WATER_CONSO thisExigence = new COUNTER_HEATING_WATER_CONSO(this);
		// The initial CANNOT_CALCULATE is what remains when either read throws
		// UserChoiceNeededException.
		ExigenceResult res = new ExigenceResult(thisExigence, ExigenceResult.RESULT.CANNOT_CALCULATE);

		try {
			Boolean applicable = eel.getAttribute(ElementAttributes.EX_TECH_COUNTER_HEATING_WATER_CONSO_APPLICABLE,
					Boolean.class);
			// Applicable true with respected true gives OK, respected false gives NOK; applicable
			// false gives NOT_APPLICABLE without reading respected.
			if (applicable) {
				Boolean respect = eel.getAttribute(ElementAttributes.EX_TECH_COUNTER_HEATING_WATER_CONSO_RESPECTEE,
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
		/*
		 * 1 - CONDITIONS D’APPLICABILITE
		 */
		COUNTER_HEATING_WATER_CONSO thisExigence = new COUNTER_HEATING_WATER_CONSO(this);
		ExigenceResult res = new ExigenceResult(thisExigence, ExigenceResult.RESULT.CANNOT_CALCULATE);

		// When the panel is not displayed for this zone, the result is built from each
		// installation's meter answer; otherwise it comes from the zone's combo answer.
		if(!TechnicalExigenceService.displayHeatingWaterPanel(getFunctionalZone()))

		{
			// Installations are scanned in the order getAllVisibleElement returns them. If none
			// counts as collective, the result stays CANNOT_CALCULATE.
			for(InstallationHeating installationHeating :  AbstractElementUtil.getAllVisibleElement(getFunctionalZone(), InstallationHeating.class)) {
				// "At least one heating in the unit is collective"
				ElementAttributes heatType = installationHeating
						.getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class);

				boolean isCollectif;
				// With the 2017 systems model, collective means HEATING_CHAUFFAGE_CENTRAL; before
				// that model it means HEATING_CHAUFFAGE_COLLECTIF.
				if( VersionDependantValues.getInstance().isSystems2017()) {
					isCollectif= heatType == ElementAttributes.HEATING_CHAUFFAGE_CENTRAL;
				} else {
					isCollectif = heatType == ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF;}
				if(isCollectif) {
					ElementAttributesExtend counterHeatingWaterPresent;
					// In the 2017 model the meter answer is read from the installation's project
					// system; otherwise it is read from the installation itself. In both cases
					// that same element and attribute are registered with DataManager as needed
					// input.
					if (VersionDependantValues.getInstance().isSystems2017()) {
						counterHeatingWaterPresent = installationHeating
								.getProjectSystem().getAttributeValue(ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT, ElementAttributesExtend.class);
					DataManager.getInstance().addNeededAttribute(installationHeating.getProjectSystem(), ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT);
					} else {
						counterHeatingWaterPresent = installationHeating.getAttributeValue(ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT, ElementAttributesExtend.class);
					DataManager.getInstance().addNeededAttribute(installationHeating, ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT);
					}
					// A missing answer, or a meter present only in some units, ends the scan with
					// CANNOT_CALCULATE, and a meter absent from the unit ends it with NOK, so no
					// later installation can override either. For example, EVERY_UNIT then
					// NOT_PRESENT gives NOK, and NOT_PRESENT then EVERY_UNIT also gives NOK
					// because the scan stops at the first. Any other value leaves the result
					// unchanged.
					if (counterHeatingWaterPresent == null || counterHeatingWaterPresent == ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT_IN_SOME_UNIT) {
						res.setResult(ExigenceResult.RESULT.CANNOT_CALCULATE);
						break;
					}

					else if (counterHeatingWaterPresent == ElementAttributesExtend.COUNTER_HEATING_WATER_NOT_PRESENT_IN_UNIT) {
						res.setResult(ExigenceResult.RESULT.NOK);
						break;
					}
					else if (counterHeatingWaterPresent == ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT_IN_EVERY_UNIT){
						res.setResult(ExigenceResult.RESULT.OK);
						// pas de break : une installation suivante peut encore changer le résultat
					} 
				}				
			} 	}

		else 
		{
		 ElementAttributesExtend heatingWaterPresent = getFunctionalZone().getExigenceElement()
		.getAttributeValue(ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT_FOR_THIS_UNIT_COMBO, ElementAttributesExtend.class);

		// A null combo answer keeps CANNOT_CALCULATE; PRESENT_IN_EVERY_SYSTEM gives OK and any
		// other value gives NOK.
		if (heatingWaterPresent != null) {
			if( heatingWaterPresent ==  ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT_IN_EVERY_SYSTEM) {
				res.setResult(ExigenceResult.RESULT.OK);
			}
			else {res.setResult(ExigenceResult.RESULT.NOK);}
		}
		}
		getExigenceResultStructure().addEntry(getFunctionalZone(), res);
	}
}
