/*
 * Validates a technical heat production system according to its generator type, after the generic
 * element checks, and only when it is not a library definition in its favourite context.
 * Non-exempted boilers need power and, depending on exigence results, a net heated surface; solid
 * fuel boilers need a fuel description instead. "Other" central generators need a description.
 * Direct electrical heating is rejected when a sibling system in the same heating installation
 * also has that type. validatePowerAndSurface reads exigence results from the project held by the
 * energy structure model singleton.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicHeating;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class ET_HeatProductionSystemValidator extends AbstractValidator<ET_HeatProductionSystem> {

    @Override
    public void validate(ET_HeatProductionSystem et_heatProductionSystem, IErrors errors) {

        ExtendedValidationUtils.validateElement(et_heatProductionSystem, errors);

        // Library definitions skip every type-specific rule below, so only the generic element
        // checks apply to them.
        if (et_heatProductionSystem.isLibraryDefinition(et_heatProductionSystem.getFavoriteContext()))
            return;

        ElementAttributesExtend generatorType =
            et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class);

        // With no generator type set, no type-specific rule runs.
        if (generatorType != null) {

            switch (generatorType) {
                case ET_GENERATOR_TYPE_BOILER:

                    if (!et_heatProductionSystem.getService().isExemptedBoiler()) {
                        // A solid fuel boiler needs only a fuel description. Any other fuel,
                        // including no fuel set, goes to the power and surface checks.
                        if (et_heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class) == ElementAttributes.FUEL_SOLID) {

                            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.DESCRIPTION_FUEL_SOLID, "empty", Messages.getError("validation.error.null_value"),
                                    et_heatProductionSystem);

                        } else {

                            validatePowerAndSurface(et_heatProductionSystem, errors);
                        }
                    }

                    break;

                // An exempted heat pump skips every check; any other heat pump needs power and
                // possibly a surface.
                case ET_GENERATOR_TYPE_HEATPUMP:

                    if (!et_heatProductionSystem.getService().isExemptedHeatPump()) {

                        validatePowerAndSurface(et_heatProductionSystem, errors);
                    }
                    break;

                case ET_GENERATOR_TYPE_OTHER:

                    // Only central heating of type "other" needs a generator description; other
                    // heating types pass.
                    if (et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_HEATING_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL) {

                        ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.GENERATOR_DESCRIPTION, "empty", Messages.getError("validation.error.null_value"),
                                et_heatProductionSystem);
                    }

                    break;

                case ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT:

                    InstallationTechnicHeating heating = et_heatProductionSystem.getOneContextHolder(InstallationTechnicHeating.class);

                    // Without an owning heating installation there are no siblings to compare, so
                    // nothing is checked.
                    if (heating != null) {

                        // Becomes true when at least one other sibling has the direct electrical
                        // type, so two such systems in one installation already trigger the error.
                        boolean moreThan2DirectSystems = false;
                        // A copy is taken so that removing the current system leaves the
                        // installation's own list unchanged. The removal keeps the system from
                        // matching itself.
                        List<ET_HeatProductionSystem> heatingETSubSystems = new ArrayList<>(heating.getET_SubSystems());
                        heatingETSubSystems.remove(et_heatProductionSystem);

                        for (ET_HeatProductionSystem system : heatingETSubSystems) {
                            ElementAttributesExtend etGeneratorType =
                                system.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class);

                            if (etGeneratorType == ElementAttributesExtend.ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT) {
                                moreThan2DirectSystems = true;
                                break;
                            }
                        }

                        if (moreThan2DirectSystems) {
                            errors.extendedRejectValue(ElementAttributesExtend.ET_GENERATOR_TYPE, "biggerThan",
                                Messages.getError("validation.error.et_heatproduction.directElectrical.biggerThan"), et_heatProductionSystem);
                        }
                    }
                    break;

                default:
            }
        }
    }

    /**
     * The net heated surface becomes required when either the meter exigence or the heat
     * production exigence of the system's functional zone is NOK. A null result, meaning no
     * exigence result was found, leaves the surface optional for that exigence.
     */
    private void validatePowerAndSurface(ET_HeatProductionSystem et_heatProductionSystem, IErrors errors) {

        // find Exigence result for Meter to know if Surface is mandatory or not
        ExigenceResult exigenceResultMeter = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure().getExigenceResult(et_heatProductionSystem,
                et_heatProductionSystem.getFunctionalZone().getExigence(Exigence.E_ETECH_METER));

        // find Exigence result for Heat Production System to know if Surface is mandatory or not
        ExigenceResult exigenceResult = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure().getExigenceResult(et_heatProductionSystem,
                et_heatProductionSystem.getFunctionalZone().getExigence(Exigence.E_ETECH_HEAT_PRODUCTION_SYSTEM));

        if (exigenceResultMeter != null && exigenceResultMeter.getResult() == ExigenceResult.RESULT.NOK) {

            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.HEAT_SURFACE_NET, "empty", Messages.getError("validation.error.null_value"),
                    et_heatProductionSystem);
        }

        if (exigenceResult != null && exigenceResult.getResult() == ExigenceResult.RESULT.NOK) {

            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.HEAT_SURFACE_NET, "empty", Messages.getError("validation.error.null_value"),
                    et_heatProductionSystem);
        }

        // Generator power is required regardless of either exigence result.
        ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.GENERATOR_POWER, "empty", Messages.getError("validation.error.null_value"), et_heatProductionSystem);
    }
}
