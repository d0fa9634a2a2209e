/*
 * Requires GENERATOR_PRECISION to be filled whenever it is visible and empty. This applies to heat
 * and mixed production systems, and to the mixed production system attached to a heat production
 * system. Other ISystem kinds pass without errors. A single shared INSTANCE is used, and the class
 * keeps no state.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public final class GeneratorPrecisionValidator extends AbstractValidator<ISystem> {

    public static final GeneratorPrecisionValidator INSTANCE = new GeneratorPrecisionValidator();

    private GeneratorPrecisionValidator() {
    }

    @Override
    public void validate(final ISystem system, final IErrors errors) {

        if (system instanceof HeatProductionSystem || system instanceof MixedProductionSystem) {
            rejectGeneratorPrecisionNullValue(system, errors);
        }

        // The attached mixed system's error is recorded under the nested path
        // mixedProductionSystem, so it points at that object rather than at the heat production
        // system. The pop must follow the push, or later errors would be placed under that path
        // too.
        if (system instanceof HeatProductionSystem heatProductionSystem) {
            final MixedProductionSystem mixedProductionSystem = heatProductionSystem.getMixedProductionSystem();

            if (mixedProductionSystem != null) {
                errors.pushNestedPath("mixedProductionSystem");
                rejectGeneratorPrecisionNullValue(mixedProductionSystem, errors);
                errors.popNestedPath();
            }
        }
    }

    private static void rejectGeneratorPrecisionNullValue(final ISystem system, final IErrors errors) {
        // Testing visibility first means a hidden GENERATOR_PRECISION is never reported as empty.
        if (AttributeDependency.isAttributeVisibleAndEmpty(system, ElementAttributesExtend.GENERATOR_PRECISION)) {
            ExtendedValidationUtils.rejectIfEmpty(errors,
                    ElementAttributesExtend.GENERATOR_PRECISION, "empty",
                    Messages.getError("validation.error.null_value"), system);
        }
    }
}
