/*
 * Requires an attribute on ProjectInformation depending on the region of its project. RW projects
 * need PROJECTINFO_PERMIS_RW only when the RW regulation is not 2015 or later, RB projects always
 * need PROJECTINFO_PU, and projects of other regions get no check.
 */
package com.quasara.peb.model.validation.project;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

/**
 * Validator for a {@link ProjectInformation} depending on Project Type.
 */
public class ProjectInformationPU_PEValidator extends AbstractValidator<ProjectInformation> {

	@Override
	public void validate(ProjectInformation projectInformation, IErrors errors) {

		if (projectInformation.getProject().isRW()) {
			// Once VersionDependantValues reports the 2015-or-later RW regulation, the rule is
			// skipped, and the attribute may stay empty.
			if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
					ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.PROJECTINFO_PERMIS_RW, "empty",
							Messages.getError("validation.error.null_value"), projectInformation,
							ErrorType.ADMINISTRATIVE);
			}
		} else if (projectInformation.getProject().isRB()) {
			// Unlike the RW rule, no error type is passed here, and the rule does not depend on
			// the regulation version.
			ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.PROJECTINFO_PU,
					"empty", Messages.getError("validation.error.null_value"), projectInformation);
		}
	}

}
