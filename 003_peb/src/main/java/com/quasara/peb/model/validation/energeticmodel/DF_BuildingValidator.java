/*
 * Checks that the permit request date in the building's project information does not fall after
 * the project's licence date, and rejects that date field when it does. If either date is missing,
 * no error is raised.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

import java.util.Date;

public class DF_BuildingValidator extends AbstractValidator<Building> {

    @Override
    public void validate(Building building, IErrors errors) {

        ProjectInformation projectInformation = building.getProject().getProjectInformation();

        Date startProjectDate = projectInformation.getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW, Date.class);

        // check start date against licence date (if any)
        if (startProjectDate != null && projectInformation.getLicenceDate() != null && startProjectDate.after(projectInformation.getLicenceDate())) {
            // A date equal to the licence date passes, because Date.after is a strict comparison.
            errors.extendedRejectValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW, "errors", Messages
                .getError("validation.error.licenceDate"), projectInformation);
        }
    }
}
