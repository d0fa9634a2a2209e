/*
 * Validates a cold production system in a fixed order: the element itself, the general system
 * rules, each connected cold supplier, and the preferential-system rules across its cooling
 * installation. Version-dependent checks on compression and absorption machines follow, and errors
 * from the external cooling check are appended last. The preferential rules count how many systems
 * in the installation are preferential and remember the generator type of the last one found. Each
 * system then gets errors judged from its own place among the others.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.AnnotationBasedValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;

import java.util.List;

/**
 * Cold production system validator.
 * 
 */
public class ColdProductionSystemValidator extends AbstractValidator<ColdProductionSystem> {

    /**
     * A single annotation-based validator is kept per instance and reused for every cold supplier.
     */
    private AnnotationBasedValidator<ColdSupplier> annotationBasedValidator = new AnnotationBasedValidator<ColdSupplier>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate(ColdProductionSystem coldProductionSystem, IErrors errors) {
        ExtendedValidationUtils.validateElement(coldProductionSystem, errors);

        // General system validation
        ValidationFactory.getSystemValidator().validate(coldProductionSystem, errors);

        // Validations of connected suppliers
        for (ColdSupplier coldSupplier : coldProductionSystem.getColdSuppliers()) {
            // Supplier errors are added to the same `errors` collector as the system's own errors.
            annotationBasedValidator.validate(coldSupplier, errors);
        }

        // This type may be null. A null type skips both the geocooling and absorption rules and
        // the version-dependent switch.
        ElementAttributes thisSysType = coldProductionSystem.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);

        // `prefSystems` counts preferential systems in the installation. `prefGenType` ends up
        // holding the generator type of the last one counted.
        int prefSystems = 0;
        IElementAttributes prefGenType = null;
        InstallationCooling installationCooling = coldProductionSystem.getOneContextHolder(InstallationCooling.class);
        boolean geoCoolingPresent = false;
        // The preferential rules apply only when the system sits in a cooling installation and the
        // systems-2017 mode is off.
        if (installationCooling != null && !VersionDependantValues.getInstance().isSystems2017()) {
            boolean isThisOnePreferential = PreferentialSystemServices.isPreferential(installationCooling, coldProductionSystem);

            // The loop covers every system in the installation, including this one.
            // `geoCoolingPresent` becomes true if any system is an open geocooling machine.
            for (ColdProductionSystem system : installationCooling.getColdProductionSystems()) {
                IElementAttributes genType = system.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);
                // A geocoolingSystem has been fount
                if (genType == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING) {
                    geoCoolingPresent = true;
                }

                if (PreferentialSystemServices.isPreferential(installationCooling, system)) {
                    prefSystems++;
                    prefGenType = genType;
                }
            }

            // There is no preferential system in the installation
            if (prefSystems == 0) {
                // With no preferential system, each system of the installation reports this error
                // in its own validation.
                errors.extendedRejectValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE, "missing",
                        Messages.getError("validation.error.heatSystem.systemPreferentiel.empty"), coldProductionSystem);
            }

            // There are more than 1 preferential systems in the installation and this system is preferential
            else if ((prefSystems > 1) && isThisOnePreferential) {
                // Only the preferential systems report the "more than one" error. Non-preferential
                // ones fall to the `else` branch, where `prefGenType` is the type of the last
                // preferential system.
                errors.extendedRejectValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE, "biggerThan",
                        Messages.getError("validation.error.heatSystem.systemPreferentiel.biggerThan"), coldProductionSystem);
            }

            // This system is a geo cooling
            else {

                // This `else` branch is reached when exactly one system is preferential, or when
                // several are but this one is not.
                if (thisSysType == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING) {

                    // The preferential generator type is not a heat pump geocooling
                    if (prefGenType != ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING) {
                        // A geocooling system is accepted only when the (last) preferential system
                        // is also geocooling.
                        errors.extendedRejectValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE, "heatPump",
                                Messages.getError("validation.error.heatSystem.systemPreferentiel.geocooling"), coldProductionSystem);
                    }

                }

                // This system is an absorption
                if (thisSysType == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION) {

                    // The preferential generator type is not absorbtion and the geocooling has not been found
                    if (prefGenType != ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION && !geoCoolingPresent) {
                        // An absorption system is accepted when the preferential type is
                        // absorption or when any geocooling exists in the installation. For
                        // example, a compression machine as the preferential system plus one
                        // absorption machine and no geocooling gives this error.
                        errors.extendedRejectValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE, "absFroid",
                                Messages.getError("validation.error.heatSystem.systemPreferentiel.absFroid"), coldProductionSystem);
                    }

                }
            }

        }

        // These checks run whether or not the preferential rules ran. The null test matters
        // because switching on a null enum would throw.
        if (thisSysType != null && VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
            switch (thisSysType) {
                case COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION:

                    // A missing sub-generator type is reported through `rejectIfEmpty` on the
                    // `COMPRESSION_TYPE` attribute.
                    if (coldProductionSystem.getSubGeneratorType() == null) {
                        ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.COMPRESSION_TYPE, "empty",
                                Messages.getError("validation.error.null_value"), coldProductionSystem);
                    }

                    // if chosen method is details
                    if (coldProductionSystem.getAttributeValue(ElementAttributes.EER_NOM_METHODE, ElementAttributes.class) != null
                            && coldProductionSystem.getAttributeValue(ElementAttributes.EER_NOM_METHODE, ElementAttributes.class) == ElementAttributes.EER_NOM_DETAILS_METHOD) {

                        // Eer nom should be strictly greater than 0
                        Double eer_nom = coldProductionSystem.getAttributeValue(ElementAttributes.EER_NOM, Double.class);
                        // This check applies only when the detail method is chosen. A null EER is
                        // skipped, 0.0 or a negative value is rejected, and 2.5 passes.
                        if (eer_nom != null && (eer_nom <= 0)) {
                            errors.extendedRejectValue(ElementAttributes.EER_NOM, "to_low", Messages.getError("validation.error.value.should.be.strictly.greater.than", 0.0),
                                    coldProductionSystem);
                        }
                    }

                    break;
                // Absorption machines get the same checks as compression machines, with the empty
                // check on the `ABSORPOTION_TYPE` attribute.
                case COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION:

                    if (coldProductionSystem.getSubGeneratorType() == null) {
                        ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.ABSORPOTION_TYPE, "empty",
                                Messages.getError("validation.error.null_value"), coldProductionSystem);
                    }

                    // if chosen method is details
                    if (coldProductionSystem.getAttributeValue(ElementAttributes.EER_NOM_METHODE, ElementAttributes.class) != null
                            && coldProductionSystem.getAttributeValue(ElementAttributes.EER_NOM_METHODE, ElementAttributes.class) == ElementAttributes.EER_NOM_DETAILS_METHOD) {

                        // Eer nom should be strictly greater than 0
                        Double eer_nom = coldProductionSystem.getAttributeValue(ElementAttributes.EER_NOM, Double.class);
                        if (eer_nom != null && (eer_nom <= 0)) {
                            errors.extendedRejectValue(ElementAttributes.EER_NOM, "to_low", Messages.getError("validation.error.value.should.be.strictly.greater.than", 0.0),
                                    coldProductionSystem);
                        }
                    }

                    break;
                default:
                    // Other cold generator types have no version-dependent checks.
                    break;
            }

        }

        // Other systems check
        List<ValidationError> validationErrors = coldProductionSystem.getService().validateExternalCooling();
        // The external cooling errors are appended after all the checks above have run.
        errors.addValidationErrors(validationErrors);
    }
}
