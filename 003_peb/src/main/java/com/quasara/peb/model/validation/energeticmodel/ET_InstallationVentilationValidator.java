/*
 * Runs the generic element checks on a technical ventilation installation. It then requires the
 * net ventilated surface only when the ventilation system exigence of its functional zone
 * evaluates to NOK. That exigence result is fetched from the project held by the energy structure
 * model singleton.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class ET_InstallationVentilationValidator extends AbstractValidator<ET_InstallationVentilation> {

    @Override
    public void validate(ET_InstallationVentilation et_installationVentilation, IErrors errors) {

        ExtendedValidationUtils.validateElement(et_installationVentilation, errors);

        // find Exigence result for Ventilation to know if Surface is mandatory or not
        ExigenceResult exigenceResultVentilation = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure().getExigenceResult(et_installationVentilation,
                et_installationVentilation.getFunctionalZone().getExigence(Exigence.E_ETECH_VENTILATION_SYSTEM));

        // A null result, meaning none was found, or any result other than NOK leaves the surface
        // optional.
        if (exigenceResultVentilation != null && exigenceResultVentilation.getResult() == ExigenceResult.RESULT.NOK) {

            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.VENTILATION_SURFACE_NET, "empty", Messages.getError("validation.error.null_value"),
                    et_installationVentilation);
        }
    }
}
