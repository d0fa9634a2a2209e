/*
 * Validates the administrative fields of a VL functional zone; zones that are not VL get no checks
 * here. The path starts with the description length and the ventilation-report block, which the
 * zone's service gates. It continues through the address, deployment-date and housing fields,
 * which common areas with fine distribution skip. It ends with the energy-participation fields,
 * required when the HE level requirement applies. Each failure is added to the shared errors, and
 * validation carries on.
 */
package com.quasara.peb.model.validation.administrative;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.SizeValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.Date;

public class FunctionalZoneAdministrationValidator extends AbstractValidator<FunctionalZone> {

    /**
     * A single shared SizeValidator supplies the length rules used for the number, mailbox,
     * comment and ventilation-change fields.
     */
    private final SizeValidator sizeValidator = SizeValidator.getInstance();

    @Override
    public void validate(FunctionalZone functionalZone, IErrors errors) {

        if (functionalZone.isVL()) {
            // A fresh description validator adds the length check. The emptiness check for
            // description comes later, so an empty description and an overlong one are reported
            // independently.
            new FunctionalZoneAdministrationDescriptionValidator().validate(functionalZone, errors);

            // The ventilation-report fields are mandatory only when the zone's service says the
            // report applies.
            if(functionalZone.getService().isVLVentilationReportApplicable()) {
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.VENTILATION_REPORT_CHOICE, "empty",
                        Messages.getError("validation.error.null_value"), functionalZone);
                // Organizer, date and reference code follow only when the choice is exactly
                // VR_YES. An unset choice was already rejected just above and adds nothing further
                // here.
                if (functionalZone.getAttributeValue(ElementAttributesExtend.VENTILATION_REPORT_CHOICE, IElementAttributes.class) == ElementAttributesExtend.VR_YES) {
                    ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.VENTILATION_REPORT_ORGANIZER,
                            "empty", Messages.getError("validation.error.null_value"), functionalZone);
                    ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.VENTILATION_REPORT_DATE, "empty",
                            Messages.getError("validation.error.null_value"), functionalZone);
                    ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.VENTILATION_REPORT_REFERENCE_CODE, "empty",
                            Messages.getError("validation.error.null_value"), functionalZone);

                    // The changes description is length-checked only when the report is flagged as
                    // changed. Nothing here requires it to be non-empty.
                    if(functionalZone.isVentilationReportChanged()) {
                        sizeValidator.validateField(functionalZone, "ventilationReportChangesDescription", errors);
                    }

                }

            }

            ExtendedValidationUtils.rejectIfEmpty(errors, "description", "empty",
                    Messages.getError("validation.error.null_value"), functionalZone);

            if (!functionalZone.isCommonAreaWithFineDistribution()) { // number and mailbox fields are not validated for common areas with fine distribution
                ExtendedValidationUtils.rejectIfEmpty(errors, "number", "empty",
                        Messages.getError("validation.error.null_value"), functionalZone);
                sizeValidator.validateField(functionalZone, "number", errors);
                sizeValidator.validateField(functionalZone, "numberMailbox", errors);
                // Date of deployment must not be before the building work start date.
                Date startWorkDate=functionalZone.getBuilding().getWorkStartDateVL();
                // If either date is missing, no ordering error is raised. Example: deployment on
                // the 1st with work starting on the 10th of the same month is rejected. A
                // deployment on the start day itself passes, because before is strict.
                if (functionalZone.getDateOfDeployment() != null && startWorkDate != null ) {
                    if (functionalZone.getDateOfDeployment().before(startWorkDate)) {
                        errors.extendedRejectValue("dateOfDeployment", "errors",
                                Messages.getError("validation.error.date.startDate.dateBeforeOtherDate"), functionalZone);
                    }

                }

                // The responsible comment is checked through its element attribute rather than by
                // property name.
                sizeValidator.validateElementAttribute(functionalZone, ElementAttributes.RESPONSABLE_COMMENT, errors);

                // Social housing is required only for strictly residential zones.
                if (functionalZone.isResidentialStrict()) {
                    ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.SOCIAL_HOUSING,"empty", 
                            Messages.getError("validation.error.null_value"), functionalZone);
                }

                // The care-home flag is required only while the dependency rules show it, so
                // hiding it in the form also lifts the requirement.
                AttributeDependency<FunctionalZone> fctnlDepend =  AttributeDependency.attributeDependencyFactory(functionalZone);
                if (fctnlDepend.isVisible(ElementAttributesExtend.IS_DETACHED_CARE_HOME)) {
                    ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.IS_DETACHED_CARE_HOME,"empty", 
                            Messages.getError("validation.error.null_value"), functionalZone);
                }
            }
            // The participation fields apply only when the HE level requirement does and a
            // participation is present.
            if (functionalZone.isExigenceApplicable(Exigence.HE_LEVEL)) {
                if (QualitativeRequirementServices.getInstance().isParticipationPresent(functionalZone)) {
                    // From the 2023 regulation on, a chain of nested visibility gates applies, and
                    // each field is required only if the gate before it passed. Earlier
                    // regulations require the three older fields without further conditions.
                    if(VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023()) {
                        // Under the 2023 rules, nothing is required unless the zone counts as 2023
                        // renewable energy and the fulfil-conditions field is visible.
                        if (functionalZone.isVLRenewableEnergy2023() && functionalZone.getService().isHeParticipationFieldVisible(ElementAttributes.NEW_PARTICIPATION_PROJECT_FULFILL_CONDITIONS)) {
                            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.NEW_PARTICIPATION_PROJECT_FULFILL_CONDITIONS,"empty", 
                                    Messages.getError("validation.error.null_value"), functionalZone);
                            // The euro amount is required only when visible, and the unique-number
                            // check is nested inside this gate.
                            if (functionalZone.getService().isHeParticipationFieldVisible(ElementAttributes.PARTICIPATION_AMOUNT_IN_EURO)) {
                                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.PARTICIPATION_AMOUNT_IN_EURO,"empty", 
                                        Messages.getError("validation.error.null_value"), functionalZone);
                                // The unique number also needs the qualitative requirement to be
                                // respected for the participation, so a visible number can still
                                // be optional.
                                if (functionalZone.getService().isHeParticipationFieldVisible(ElementAttributes.UNIQUE_PARTICIPATION_NUMBER) && QualitativeRequirementServices.getInstance().isQualitativeRequirementRespectedForParticipation(functionalZone) ) {
                                    ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.UNIQUE_PARTICIPATION_NUMBER,"empty", 
                                            Messages.getError("validation.error.null_value"), functionalZone);
                                }
                            }
                        }
                    }else {
                        // Before the 2023 regulation, the energy amount, unique number and
                        // participation amount are all mandatory once a participation exists.
                        ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.AMOUNT_OF_ENERGY_PARTICIPATION,"empty", 
                                Messages.getError("validation.error.null_value"), functionalZone);
                        ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.UNIQUE_PARTICIPATION_NUMBER,"empty", 
                                Messages.getError("validation.error.null_value"), functionalZone);
                        ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.AMOUNT_OF_PARTICIPATION,"empty", 
                                Messages.getError("validation.error.null_value"), functionalZone);
                    }
                }
            }
        }
    }
}
