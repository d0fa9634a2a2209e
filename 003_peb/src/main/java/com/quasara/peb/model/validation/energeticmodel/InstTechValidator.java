/*
 * Validates the technical-installation exigence element of a functional zone, and only for zones
 * where isRB holds and the TECHNICAL_SYSTEMS exigence applies. A solar counter declared not
 * applicable is rejected when the residential solar panel area exceeds 10. Under regulations
 * before 2019 two more rules apply. A gas counter declared not applicable is rejected when a
 * gas-type fuel feeds heating or the single ECS installation. From 2015 onward, the heating-water
 * and ECS counter answers are required and are flagged when the zone's matching exigence result is
 * NOK. Which attribute holds the gas-counter answer depends on whether the regulation predates
 * 2015.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.services.TechnicalExigenceService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.FuelTypeClassifier;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

public class InstTechValidator extends AbstractValidator<ExigenceElement> {

	@Override
	public void validate(ExigenceElement t, IErrors errors) {
		FunctionalZone fz = t.getFunctionalZone();
		if (fz == null)
			return;
		if (!(fz.isRB() && fz.isExigenceApplicable(Exigence.TECHNICAL_SYSTEMS)))
			return;

		ExtendedValidationUtils.validateElement(t, errors);
	
		// solar counter declared not applicable while the solar panel area exceeds 10
		Boolean compt = t.getAttributeValue(ElementAttributes.EX_TECH_COUNTER_SOLAR_APPLICABLE, Boolean.class);
		// An unanswered (null) flag skips the check; only an explicit false does. Example: panels
		// of 6.0 and 5.5 sum to 11.5 > 10, so the answer is rejected; exactly 10.0 passes.
		if (compt != null && !compt) {
			SolarEnergySystem solar = fz.getInstallation(SolarEnergySystem.class);
			if (solar != null) {
				// getSurfaceCapteurs returns null for a non-residential solar system, so such
				// systems never trigger this error.
				Double surf = getSurfaceCapteurs(solar);
				if (surf != null && surf.doubleValue() > 10.0) {
					errors.extendedRejectValue(ElementAttributes.EX_TECH_COUNTER_SOLAR_APPLICABLE, "invalid", Messages.getError("validation.error.instTech.solar.applicable"), t);
				}
			}
		}

        // Everything inside applies only to regulations before 2019.
        if (! VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()) {
    		Boolean counterApplicable=null;
    		// Before 2015 the older attribute is read, otherwise the _2015 one; the rejection
    		// below picks the same attribute by the same test, so the error lands on the field
    		// that was actually read.
    		if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
    			counterApplicable = t.getAttributeValue(ElementAttributes.EX_TECH_COUNTER_GAZ_CONSO_APPLICABLE, Boolean.class);
    		} else {
    			counterApplicable = t.getAttributeValue(ElementAttributesExtend.EX_TECH_COUNTER_GAZ_CONSO_APPLICABLE_2015, Boolean.class);
    		}
    		if (counterApplicable!=null && ! counterApplicable) {
        		boolean isUsedInHeating=false;
        		// Only visible heating installations are scanned, and those whose heating type is
        		// local or none are skipped.
        		for (InstallationHeating iH : AbstractElementUtil.getAllVisibleElement(fz, InstallationHeating.class)) {
        			if (!iH.isHeatingTypeLocalOrNone()) {
        				for (HeatProductionSystem g : iH.getHeatProductionSystems()) {
        					IElementAttributes fuelAttr = FuelTypeClassifier.getFuelType(g);
        					if (fuelAttr != null) 
        						switch (fuelAttr.getElementAttributes()) {
        						// These five cases are the gas fuels; break here leaves only the
        						// switch, so the loop over generators continues and the outer loop
        						// is left by the isUsedInHeating test below.
        						case FUEL_NATURAL_GAS:
        						case FUEL_BUTANE:
        						case FUEL_PROPANE:
        						case FUEL_LPG:
        						case FUEL_PROPANE_BUTANE_LPG:
        							isUsedInHeating=true;
        							break;
        						default:
        							break;
        					}
        				}
        				// no need to iterate any more on iH
        				if (isUsedInHeating)
        					break;
        			}
        		}
        		
        		// if not used in heating, maybe it is used in ECS
        		boolean isUsedInECS=false;
        		for (InstallationECS iE : fz.getInstallationECS()) {
            		// only checked when there is a single ECS installation
        			if (fz.getInstallationECS().size()!=1) {
        				break;
        			}
        			for (HeatProductionSystem g : iE.getHeatProductionSystems()) {
        				IElementAttributes fuelAttr = FuelTypeClassifier.getFuelType(g);
        				if (fuelAttr != null) 
        					switch (fuelAttr.getElementAttributes()) {
        					case FUEL_NATURAL_GAS:
        					case FUEL_BUTANE:
        					case FUEL_PROPANE:
        					case FUEL_LPG:
        					case FUEL_PROPANE_BUTANE_LPG:
        						isUsedInECS=true;
        						break;
        					default:
        						break;
        				}
        			}
        			if (isUsedInECS)
        				break;
        		}
        		if (isUsedInHeating || isUsedInECS) {
        			errors.extendedRejectValue(VersionDependantValues.getInstance().isRegulationRBCBefore2015() ? ElementAttributes.EX_TECH_COUNTER_GAZ_CONSO_APPLICABLE : ElementAttributesExtend.EX_TECH_COUNTER_GAZ_CONSO_APPLICABLE_2015, "invalid", Messages.getError("validation.error.instTech.gaz.applicable"), t);
        		}
    		}
    		
    		// Together with the enclosing test, these counter rules cover regulations from 2015 up
    		// to, but not including, 2019.
    		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
    			if (TechnicalExigenceService.displayHeatingWaterPanel(t.getFunctionalZone())) {
		
    				ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT_FOR_THIS_UNIT_COMBO, "empty", Messages.getError("validation.error.null_value"), t);
    				// An empty answer and a NOK exigence result are reported separately, so the
    				// same field can carry both errors.
    				if (t.getFunctionalZone().getExigenceResultResume(Exigence.COUNTER_HEATING_WATER_CONSO)==ExigenceResult.RESULT.NOK) { 		
    						errors.extendedRejectValue(ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT_FOR_THIS_UNIT_COMBO , "invalid", Messages.getError("validation.error.instTech.heating.counter"), t);
    		  			}
    			}
    			
    			if (TechnicalExigenceService.displayEcsPanel(fz)) {
		
    					// Residential units must answer the ECS counter question directly; other
    					// units first state whether ECS is present, and the counter is required
    					// only when it is.
    					if (t.isResidential()) {
    						ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.COUNTER_ECS_WATER_PRESENT_FOR_THIS_UNIT_COMBO, "empty", Messages.getError("validation.error.null_value"), t);
    					} else {
    						ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.ECS_PRESENT_FOR_THIS_UNIT,  "empty", Messages.getError("validation.error.null_value"), t);
    						if (t.getAttributeBooleanValue(ElementAttributesExtend.ECS_PRESENT_FOR_THIS_UNIT))
    							ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.COUNTER_ECS_WATER_PRESENT_FOR_THIS_UNIT_COMBO,  "empty", Messages.getError("validation.error.null_value"), t);
    					}
    		  			
    		  			// The NOK check runs for residential and non-residential units alike,
    		  			// whenever the ECS panel is displayed.
    		  			if (t.getFunctionalZone().getExigenceResultResume(Exigence.COUNTER_ECS_CONSO)==ExigenceResult.RESULT.NOK) { 
    		  					errors.extendedRejectValue(ElementAttributesExtend.COUNTER_ECS_WATER_PRESENT_FOR_THIS_UNIT_COMBO , "invalid", Messages.getError("validation.error.instTech.ECS.counter"), t);
    		  				}
    			}
    		}
        }
	}

	/**
	 * Sums PANEL_AREA over the solar panels, skipping unset areas, so a system with no panels
	 * gives 0.0; non-residential systems give null.
	 */
	private Double getSurfaceCapteurs(SolarEnergySystem s) {
		if (s.isResidential()) {
			Double res = (Double) 0.0;
			for (SolarPanel p : s.getSolarPanels()) {
				Double v = p.getAttributeValue(ElementAttributesExtend.PANEL_AREA, Double.class);
				if (v != null)
					res += v;
			}
			return res;
		}
		return null;
	}

}
