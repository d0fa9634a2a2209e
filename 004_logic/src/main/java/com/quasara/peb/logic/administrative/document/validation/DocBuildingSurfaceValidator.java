/*
 * Checks that a building's declared floor area is filled in for the document, choosing which area
 * attribute to check from the building's kind. For an RB building, the RB construction type picks
 * one of three area attributes. For an RW building, one area attribute is always checked. When the
 * info-check service classes the RW building as RI, a work-object percentage and a report-based
 * total cost are checked as well. Each missing value is recorded in the shared errors object with
 * the "empty" code and the null-value message, targeting the building; nothing is returned.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class DocBuildingSurfaceValidator extends AbstractValidator<Building> {

	public DocBuildingSurfaceValidator() {
		super(Building.class);
	}

	@Override
	public void validate(Building building, IErrors errors) {
		// The RB and RW branches exclude each other through else-if, so a building that is neither
		// gets no check here.
		if (building.isRB()) {
			ElementAttributes constructionType = building
					.getAttributeValue(
							ElementAttributes.CONSTRUCTION_TYPE_RB,
							ElementAttributes.class);
			// Only the four listed construction types lead to a check; any other type falls to
			// default and adds no error.
			switch (constructionType) {
			// New and assimilated buildings share the BUILDING_AREA_RB_BN attribute by falling
			// through to the same check.
			case BUILDING_NEW_RB:
			case BUILDING_ASSIMILATED_RB:
				// The explicit null test means rejectIfEmpty is called only when the value is
				// absent; each branch tests the same attribute it passes on.
				if (building
						.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_BN) == null) {
					ExtendedValidationUtils.rejectIfEmpty(errors,
							ElementAttributes.BUILDING_AREA_RB_BN, "empty",
							Messages.getError("validation.error.null_value"),
							building);
				}
				break;
			case BUILDING_RENOVATION_BIG_RB:
				if (building
						.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_RLU) == null) {
					ExtendedValidationUtils.rejectIfEmpty(errors,
							ElementAttributes.BUILDING_AREA_RB_RLU, "empty",
							Messages.getError("validation.error.null_value"),
							building);
				}
				break;
			case BUILDING_RENOVATION_SIMPLE_RB:
				if (building
						.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_RS) == null) {
					ExtendedValidationUtils.rejectIfEmpty(errors,
							ElementAttributes.BUILDING_AREA_RB_RS, "empty",
							Messages.getError("validation.error.null_value"),
							building);
				}
				break;
			default:
				break;
			}
		} else if (building.isRW()) {
			if (building
					.getAttributeValue(ElementAttributes.BUILDING_AREA_RW) == null) {
				ExtendedValidationUtils.rejectIfEmpty(errors,
						ElementAttributes.BUILDING_AREA_RW, "empty",
						Messages.getError("validation.error.null_value"),
						building);
			}
			// These checks come on top of the area check above, not instead of it, so an RI
			// building with none of the three values gets three calls to rejectIfEmpty.
			if (AbstractElementInfoCheckService.getInstance()
					.isRWBuildingRI(building)) {
				if (building
						.getAttributeValue(ElementAttributes.DOC_ELEM_BUILDING_WORK_OBJECT_PERCENTAGE) == null) {
					ExtendedValidationUtils
							.rejectIfEmpty(
									errors,
									ElementAttributes.DOC_ELEM_BUILDING_WORK_OBJECT_PERCENTAGE,
									"empty",
									Messages.getError("validation.error.null_value"),
									building);
				}
				if (building
						.getAttributeValue(ElementAttributes.DOC_ELEM_BUILDING_TOTAL_VALUE_COST_BY_REPORT) == null) {
					ExtendedValidationUtils
							.rejectIfEmpty(
									errors,
									ElementAttributes.DOC_ELEM_BUILDING_TOTAL_VALUE_COST_BY_REPORT,
									"empty",
									Messages.getError("validation.error.null_value"),
									building);
				}
			}
		}
	}

}
