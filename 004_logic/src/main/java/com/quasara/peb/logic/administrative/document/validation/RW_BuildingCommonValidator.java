/*
 * Checks a Walloon building for empty required attributes, with the set of attributes decided by
 * the building's situation. Electro-mobility applicability, new-building status and the two
 * building checks from the info-check service each add their own empty-field checks. Errors are
 * tagged with `DEFAULT`, `RW_INITIAL_STAGE` or both, depending on the field.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.services.BuildingServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

public class RW_BuildingCommonValidator extends AbstractValidator<Building> {

	public RW_BuildingCommonValidator() {
		super(Building.class);
	}

	@Override
	public void validate(final Building building, final IErrors errors) {
		// The main destination type is required only when electro-mobility applies to the
		// building.
		if(new BuildingServices(building).isElectroMobilityApplicable()){
			ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.MAIN_BUILDING_DESTINATION_TYPE, "empty", Messages.getError("validation.error.null_value"), building, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
		}
		
		// New buildings need a construction precision, looked up through the building itself, and
		// an area. The area error carries only the initial-stage type.
		if (building.isNewBuilding()) {
			ExtendedValidationUtils.rejectIfEmpty(errors, building.getConstructionPrecisionAttribute(), "empty", Messages.getError("validation.error.null_value"), building, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.BUILDING_AREA_RW, "empty", Messages.getError("validation.error.null_value"), building, ErrorType.RW_INITIAL_STAGE);
		}

		// For buildings that pass the RI check, the work-object percentage is always required at
		// the initial stage.
		if (AbstractElementInfoCheckService.getInstance().isRWBuildingRI(building)) {
			ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.DOC_ELEM_BUILDING_WORK_OBJECT_PERCENTAGE, "empty", Messages.getError("validation.error.null_value"), building, ErrorType.RW_INITIAL_STAGE);
			// The cost-by-report check runs only before the 2015 RW regulation and only when the
			// value is missing, so reaching it reports that value as empty.
			if (building.getAttributeValue(ElementAttributes.DOC_ELEM_BUILDING_TOTAL_VALUE_COST_BY_REPORT) == null && !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015())
				ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.DOC_ELEM_BUILDING_TOTAL_VALUE_COST_BY_REPORT, "empty", Messages.getError("validation.error.null_value"), building, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
		}

		// Buildings that pass the RS check also require the construction precision, so a building
		// that is both new and RS is checked for it twice.
		if (AbstractElementInfoCheckService.getInstance().isRWBuildingRS(building))
			ExtendedValidationUtils.rejectIfEmpty(errors, building.getConstructionPrecisionAttribute(), "empty", Messages.getError("validation.error.null_value"), building, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
	}

}
