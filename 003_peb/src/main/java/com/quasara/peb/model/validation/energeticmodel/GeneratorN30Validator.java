/*
 * Checks the GENERATOR_N30 efficiency of a HeatProductionSystem or ET_HeatProductionSystem against
 * fixed bounds. It reports by throwing a ValidationException rather than adding to IErrors, so the
 * first failing check ends validation. One shared instance per supported class is handed out by
 * getInstance. Any other element type fails with IllegalArgumentException, both there and in
 * validate. The checks run only when an attribute dependency exists and shows GENERATOR_N30.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.AbstractEcoDesignService;
import com.quasara.peb.model.services.AttributeLabelKeyService;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

public class GeneratorN30Validator<T extends AbstractElement> extends AbstractValidator<T> {

    public static final String GENERATOR_N_30_VALIDATOR_CAN_ONLY_VALIDATE_HEAT_PRODUCTION_SYSTEM_MSG_ERROR = "GeneratorN30Validator can only validate ET_HeatProductionSystem or HeatProductionSystem";
    /**
     * These limits are percentages used only in the error message, where N30 is shown multiplied
     * by 100. The checks compare the raw fraction, for example 0.73 against the lower limit of 73.
     */
    private static final int LOWER_N30_LIMIT_HEATING_ECO_DESIGN = 73;
    private static final int UPPER_N30_LIMIT_HEATING_ECO_DESIGN = 100;
    private static final int UPPER_N30_LIMIT_HEATING_ECO_DESIGN_OVW = 111;

    /**
     * The private constructor means these two eagerly built instances are the only ones this class
     * creates.
     */
    private static GeneratorN30Validator<HeatProductionSystem> heatProductionSystemGeneratorN30ValidatorInstance = new GeneratorN30Validator<>();
    private static GeneratorN30Validator<ET_HeatProductionSystem> etHeatProductionSystemGeneratorN30ValidatorInstance = new GeneratorN30Validator<>();

    private GeneratorN30Validator() {
    }

    @SuppressWarnings("unchecked")
    public static <U extends AbstractElement> GeneratorN30Validator<U> getInstance(final Class<U> clazz) {
        if (clazz.equals(ET_HeatProductionSystem.class)) {
            return (GeneratorN30Validator<U>) etHeatProductionSystemGeneratorN30ValidatorInstance;
        }
        if (clazz.equals(HeatProductionSystem.class)) {
            return (GeneratorN30Validator<U>) heatProductionSystemGeneratorN30ValidatorInstance;
        }
        throw new IllegalArgumentException(GENERATOR_N_30_VALIDATOR_CAN_ONLY_VALIDATE_HEAT_PRODUCTION_SYSTEM_MSG_ERROR);
    }

    @Override
    public void validate(final T system, final IErrors errors) {
        // Resolved before the visibility test, so an unsupported element type throws even when N30
        // is hidden.
        final AbstractEcoDesignService<?> ecoDesignService = getAbstractEcoDesignService(system);
        final AttributeDependency<T> heatProductionSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(system);

        if(heatProductionSystemAttributeDependency != null
                && heatProductionSystemAttributeDependency.isVisible(ElementAttributes.GENERATOR_N30)) {
            if (system.getAttributeValue(ElementAttributes.GENERATOR_N30, Double.class) != null) {
                final double n30 = system.getAttributeValue(ElementAttributes.GENERATOR_N30, double.class);
                // HeatProductionSystem always uses the eco-design split, and so does
                // ET_HeatProductionSystem while isRegulationVLEqualOrAfter2022 is false: 0.73 to 1
                // under the eco-design regulation, 0.73 to 1.11 otherwise. An
                // ET_HeatProductionSystem under the later regulation always uses 0.73 to 1.
                // Example: 1.05 passes the wider range but is rejected by the narrower one.
                if (system instanceof HeatProductionSystem || !(VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2022())) {
                    if (ecoDesignService.isHeatingUnderEcoDesignRegulation()) {
                        validateBvwValue(system, n30);
                    } else {
                        validateOvwValue(system, n30);
                    }
                } else if(system instanceof ET_HeatProductionSystem){
                    validateBvwValue(system, n30);
                }
            }

            // A non-condensing hot-water boiler is also held to 0.7 to 1, with 100 reported as the
            // upper limit. This check is reached only if the bound check above did not throw.
            if (system.getAttributeValue(ElementAttributes.GENERATOR_TYPE) ==
                    ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION &&
                    system.getAttributeValue(ElementAttributes.GENERATOR_N30, Double.class) != null) {
                final double n30 = system.getAttributeValue(ElementAttributes.GENERATOR_N30, double.class);
                if (n30 < 0.7 || n30 > 1) {
                    throwValidationException(system, n30, UPPER_N30_LIMIT_HEATING_ECO_DESIGN);
                }
            }
        }
    }

    private void validateOvwValue(final T system, final double n30) {
        if (n30 < 0.73 || n30 > 1.11) {
            throwValidationException(system, n30, UPPER_N30_LIMIT_HEATING_ECO_DESIGN_OVW);
        }
    }

    private void validateBvwValue(final T system, final double n30) {
        if (n30 < 0.73 || n30 > 1) {
            throwValidationException(system, n30, UPPER_N30_LIMIT_HEATING_ECO_DESIGN);
        }
    }

    /**
     * Always throws. The ValidationError carries the element, the attribute, the message key, the
     * attribute's label key, the system name, N30 as a percentage and the two limits. Example: 1.2
     * is reported as 120, with 73 and either 100 or 111.
     */
    private void throwValidationException(final T system, final double n30, final int upperLimit) {
        throw new ValidationException(
                new ValidationError(
                    system,
                    ElementAttributes.GENERATOR_N30,
                    true,
                    "validation.error.certification.n30",
                    AttributeLabelKeyService.getInstance().getLabelKey(system, ElementAttributes.GENERATOR_N30),
                    system.getName(),
                    n30 * 100,
                    LOWER_N30_LIMIT_HEATING_ECO_DESIGN,
                    upperLimit
                ));
    }

    private AbstractEcoDesignService<?> getAbstractEcoDesignService(final T system) {
        return switch (system) {
            case ET_HeatProductionSystem et_heatProductionSystem -> et_heatProductionSystem.getEcoDesignService();
            case HeatProductionSystem heatProductionSystem -> heatProductionSystem.getEcoDesignService();
            default -> throw new IllegalArgumentException(GENERATOR_N_30_VALIDATOR_CAN_ONLY_VALIDATE_HEAT_PRODUCTION_SYSTEM_MSG_ERROR);
        };
    }
}
