/*
 * Validates each ET space of a lighting technical installation through the shared element
 * validation; installations of any other kind pass without errors.
 */
package com.quasara.peb.model.validation.administrative.vl;

import com.quasara.peb.model.core.systems.tech.AbstractInstallationTechnic;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicLighting;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;

import java.util.List;

/**
 * Validator for InstallationTechnicLighting elements
 *
 */
public class InstallationTechnicValidator extends AbstractValidator<AbstractInstallationTechnic> {

    @Override
    public void validate(AbstractInstallationTechnic abstractInstallationTechnic, IErrors errors) {
            if(abstractInstallationTechnic instanceof InstallationTechnicLighting installationTechnicLighting){
                List<ET_Space> listET_Spaces = installationTechnicLighting.getEt_installationLighting().getET_Spaces();
                // A null or empty space list reports nothing.
                if (listET_Spaces !=null && !listET_Spaces.isEmpty()) {
                    listET_Spaces.forEach(space -> ExtendedValidationUtils.validateElement(space, errors));
                }
            }
    }
}
