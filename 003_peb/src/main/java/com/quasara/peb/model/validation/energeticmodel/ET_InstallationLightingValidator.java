/*
 * Rejects a technical lighting installation with no spaces attached, reporting the error on its
 * ET_Spaces field. No generic element checks are run for lighting.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.core.systems.tech.ET_InstallationLighting;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class ET_InstallationLightingValidator extends AbstractValidator<ET_InstallationLighting> {

    @Override
    public void validate(ET_InstallationLighting et_installationLighting, IErrors errors) {

        // An empty space list is the only failing case.
        if (et_installationLighting.getET_Spaces().size() == 0)
            errors.extendedRejectValue("ET_Spaces", "missingSpaces", Messages.getError("validation.error.et_lighting.empty"), et_installationLighting);
    }
}
