/*
 * Checks a new building against the conditions for a feasibility-study export and records each
 * failure in the given error collector. Some checks run per functional zone and are reported
 * against that zone or its hot-water installation. Others only set flags while all zones are
 * scanned, and each failed flag is reported once against the building after the loop.
 * validateExigence supplies the per-zone check that the requirement results are complete.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class FeasabilityStudyExport_BuildingValidator extends AbstractValidator<Building> {

	@Override
	public void validate(Building target, IErrors errors) {
		// These three flags and the label string build up across every functional zone. A building
		// with several failing zones therefore gets at most one building-level error of each kind,
		// not one per zone.
		boolean PENUnitOk = true;
		boolean VentilationOk = true;
		boolean ExigencesOk = true;
		String functionsnotAllowed = "";
		// Only new buildings are validated; for any other building this method adds no errors.
		if (target.isNewBuilding()) {
			if (target.getBuildingAddress() == null) {
				errors.extendedRejectValue("Building", "validation.error.addressNok", Messages.getError(Messages.getError("validation.error.addressNok") ), target, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			}
			
			// The error is raised only when the area attribute is set and its typed value is the
			// above-1000 choice.
			if(target.getAttributeValue(ElementAttributes.BUILDING_AREA_RW) != null && target.getAttributeValue(ElementAttributes.BUILDING_AREA_RW, ElementAttributes.class) == ElementAttributes.BUILDING_AREA_GREATER_1000) {
				
				
				errors.extendedRejectValue(ElementAttributes.BUILDING_AREA_RW, "validation.error.feasabilitystudy.greater100", Messages.getError("validation.error.feasabilitystudy.greater1000"), target, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
					 
			}
			for (FunctionalZone functionalZone : target.getFunctionalZones()) {
				if (!FunctionalZoneServices.isRWTypeMatchEFExport(functionalZone)) {
					errors.extendedRejectValue("FunctionalZone", "validation.error.typeNok", Messages.getError("validation.error.typeNok"), functionalZone, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
				}
				// One zone whose results for these six requirements are incomplete is enough to
				// raise the single exigences error after the loop.
				if (!validateExigence(functionalZone, Exigence.U_R_VALUE, Exigence.K_LEVEL, Exigence.E_LEVEL, Exigence.E_ESPEC, Exigence.OVERHEATING,  Exigence.VENTILATION))
				    ExigencesOk = false;
				
				// In RW zones, a residential zone needs a bath-type water element in each
				// hot-water installation, while any other zone needs at least one water element of
				// any type. These errors attach to the installation rather than the zone.
				if (functionalZone.isRW()) {
					if (functionalZone.isResidential()) {
						for (InstallationECS installationECS : functionalZone.getInstallationECS()) {
							boolean bathPresent = false;
							// The scan stops at the first bath found. For example, with elements
							// shower, bath, sink, the sink is never read.
							for (WaterElement waterElement : installationECS.getWaterElements()) {								
								IElementAttributes type = waterElement.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class);
								// An element whose water type is unset counts as not being a bath.
								if (type != null && type.getElementAttributes() == ElementAttributes.WATER_BATH) {
									bathPresent = true;
									break;
								}							
							}
							if (!bathPresent) {
								errors.extendedRejectValue("FunctionalZone", "validation.error.ecs.waterElement.bath.empty", Messages.getError("validation.error.ecs.waterElement.bath.empty"), installationECS, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
							}								
						}
					} else {
						for (InstallationECS installationECS : functionalZone.getInstallationECS()) {
							if (installationECS.getWaterElements().isEmpty())
								errors.extendedRejectValue("FunctionalZone", "validation.error.ecs.waterElements.empty", Messages.getError("validation.error.ecs.waterElements.empty"), installationECS, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
						}
					}
			    }

				if (functionalZone.isNonResidential()) {
					// Parts whose function is one of the ten cases below fail the PEN unit check.
					// A part with no function set is skipped.
					for (FunctionalPart functionalPart : functionalZone.getFunctionalParts()) {						
						if (functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION) != null) {
							ElementAttributesExtend function= functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
							switch (function)
							{
								case FP_FUNCTION_GUEST:
								case FP_FUNCTION_HEALTH_WITH_STAY:
								case FP_FUNCTION_HEALTH_NO_STAY:
								case FP_FUNCTION_HEALTH_OPERATION:
								case FP_FUNCTION_SPORT_SAUNA:
								case FP_FUNCTION_SPORT_GYMNASIUM:
								case FP_FUNCTION_SPORT_FITNESS:
								case FP_FUNCTION_KITCHEN:
								case FP_FUNCTION_OTHER:
								case FP_FUNCTION_UNKNOWN:
									PENUnitOk = false;
									// Each label is appended with a leading space and only when
									// the string does not already contain it. For example, two
									// kitchen parts and one guest part give " kitchen guest" using
									// their labels.
									if ( !functionsnotAllowed.contains(function.getAttribLabel()) ) functionsnotAllowed += " " + function.getAttribLabel();
									break;
								default:
									break;
							}
						}
							
					}
	    	    }
				for(VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
					for (Space space : ventilationZone.getSpaceVentilations()) {
						// A space fails ventilation when its evacuation or supply flag is unset.
						// For a residential space not treated as non-residential, an unset
						// transfer flag also fails it.
						if (space.getAttributeValue(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class) == null ||
								(space.isResidential() && !space.shouldBeTreatedAsNonResidentialSpace() && space.getAttributeValue(ElementAttributes.SPACE_HAS_TRANSFERT, Boolean.class) == null) ||
								space.getAttributeValue(ElementAttributes.SPACE_HAS_ALIMENTATION, Boolean.class) == null ) 
									VentilationOk = false;
					
				    }
				}
						
			}
			
			// The three aggregated errors are raised here, after every zone has been scanned.
			if ( !ExigencesOk )
					errors.extendedRejectValue("FunctionalZone", "validation.error.feasabilitystudy.exigencesNok", Messages.getError("validation.error.feasabilitystudy.exigencesNok"), target, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
		
			if ( !PENUnitOk )
				errors.extendedRejectValue(ElementAttributesExtend.FP_FUNCTION, "FeasabilityStudyNOK", Messages.getError("validation.error.feasabilitystudy.PENnotOk", functionsnotAllowed), target, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			if ( !VentilationOk )
				errors.extendedRejectValue("FunctionalZone", "FeasabilityStudyNOK", Messages.getError("validation.error.feasabilitystudy.ventilationNok"), target, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
	     }
	     		
	}
	// False when any given exigence (all of them when null) could not be calculated or was not done.
	boolean validateExigence(FunctionalZone functionalZone,Exigence ... exigences) {
		// The loop returns false at the first exigence whose summary is CANNOT_CALCULATE or
		// NOT_DONE; any other result, including null, passes.
		for (Exigence exigence : exigences==null?Exigence.values():exigences) {
		   ExigenceResult.RESULT result = functionalZone.getExigenceResultResume(exigence);
		   if( result == ExigenceResult.RESULT.CANNOT_CALCULATE || result == ExigenceResult.RESULT.NOT_DONE)
			   return false;
	}
	// Also reached when the varargs array is empty, so an empty call returns true.
	return true;
		
	}  
}
