/*
 * Validates a technical cooling installation; beyond the generic element checks, extra fields are
 * required only when cooling with ice water is set to true. In that case generator power is
 * required. The net cooled surface becomes required when the meter exigence or the cooling
 * exigence is NOK. A generator description is required either for the "other" cooling type, or,
 * for other types, when simultaneous heating-cooling regulation uses the "other" regulation
 * method. Exigence results come from the project held by the energy structure model singleton.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class ET_InstallationCoolingValidator extends AbstractValidator<ET_InstallationCooling> {

    @Override
    public void validate(ET_InstallationCooling et_installationCooling, IErrors errors) {

        ExtendedValidationUtils.validateElement(et_installationCooling, errors);

        // Only conditional additional mandatory fields if cooling with ice water is checked
        if (et_installationCooling.getAttributeValue(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class) != null
            && et_installationCooling.getAttributeValue(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class).booleanValue()) {

            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.GENERATOR_POWER, "empty", Messages.getError("validation.error.null_value"), et_installationCooling);

            // find Exigence result for Meter to know if Surface is mandatory or not
            ExigenceResult exigenceResultMeter = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure().getExigenceResult(et_installationCooling,
                    et_installationCooling.getFunctionalZone().getExigence(Exigence.E_ETECH_METER));

            // A null result, when no exigence result exists for the zone, leaves the surface
            // optional here.
            if (exigenceResultMeter != null && exigenceResultMeter.getResult() == ExigenceResult.RESULT.NOK) {

                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.COOL_SURFACE_NET, "empty", Messages.getError("validation.error.null_value"),
                        et_installationCooling);
            }

            // With no cooling type set, none of the type-dependent checks below run, though power
            // and the meter-based surface check above still apply.
            if (et_installationCooling.getAttributeValue(ElementAttributesExtend.ET_COOLING_TYPE, ElementAttributesExtend.class) != null) {

                // Any cooling type except "other" goes through the cooling exigence and regulation
                // checks; "other" only needs a description.
                if (et_installationCooling.getAttributeValue(ElementAttributesExtend.ET_COOLING_TYPE, ElementAttributesExtend.class) != ElementAttributesExtend.ET_COOLING_TYPE_OTHER) {

                    ExigenceResult exigenceResult = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure().getExigenceResult(et_installationCooling,
                            et_installationCooling.getFunctionalZone().getExigence(Exigence.E_ETECH_COOLING));

                    // The surface is checked here again when both exigences are NOK. Either one
                    // alone is enough to require it.
                    if (exigenceResult != null && exigenceResult.getResult() == ExigenceResult.RESULT.NOK) {

                        ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.COOL_SURFACE_NET, "empty", Messages.getError("validation.error.null_value"),
                                et_installationCooling);
                    }

                    // All three conditions must hold: simultaneous regulation is set, it is true,
                    // and the regulation method is "other". A null flag or any other method leaves
                    // the description optional.
                    if (et_installationCooling.getAttributeValue(ElementAttributesExtend.HEAT_COOL_SIMULTANEOUS_REGULATION, Boolean.class) != null
                        && et_installationCooling.getAttributeValue(ElementAttributesExtend.HEAT_COOL_SIMULTANEOUS_REGULATION, Boolean.class).booleanValue()
                        && et_installationCooling.getAttributeValue(ElementAttributesExtend.COOLING_REGULATION_METHOD, ElementAttributesExtend.class) == ElementAttributesExtend.COOLING_REGULATION_METHOD_OTHER) {

                        ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.GENERATOR_DESCRIPTION, "empty", Messages.getError("validation.error.null_value"),
                                et_installationCooling);
                    }
                } else {

                    ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.GENERATOR_DESCRIPTION, "empty", Messages.getError("validation.error.null_value"),
                            et_installationCooling);
                }
            }
        }
    }
}
