/*
 * Validates a Project: runs the generic element checks, requires a name, and adds two region
 * rules. For RB under 2015-or-later rules, the plot must say whether there are outside PEB
 * entities. For RW, a primary building must exist. The error goes on the project when there are no
 * buildings, and otherwise on the first building.
 */
package com.quasara.peb.model.validation.project;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.List;

public class ProjectValidator extends AbstractValidator<Project> {

	@Override
	public void validate(Project t, IErrors errors) {
		ExtendedValidationUtils.validateElement(t, errors);

		ExtendedValidationUtils.rejectIfEmpty(errors, "name", "empty",
				Messages.getError("validation.error.null_value"), t);

		if (t.isRB()) {
			if(!VersionDependantValues.getInstance().isRegulationRBCBefore2015()){
				// The empty check is run on the plot, so the error is attached to the plot rather
				// than the project.
				ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES, "empty",
						Messages.getError("validation.error.null_value"), t.getPlot());
			}
		}

		if (t.isRW() && !t.hasPrimaryBuilding()) {
			List<Building> buildings = t.getBuildings();
			if (buildings.isEmpty()) {
				errors.extendedRejectValue(
						ElementAttributesExtend.PRIMARY_BUILDING.toString(),
						"missing",
						Messages.getError("validation.exception.no.buildings"),
						t,
						ErrorType.DEFAULT, ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
			} else {
				// A list that is not empty but has no primary building puts the error on its first
				// building.
				errors.extendedRejectValue(
						ElementAttributesExtend.PRIMARY_BUILDING.toString(),
						"missing",
						Messages.getError("validation.exception.no.primary.building"),
						buildings.getFirst(),
						ErrorType.DEFAULT, ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);

			}
		}
	}

}
