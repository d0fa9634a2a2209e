/*
 * Builds a ValidationError under a fixed calculation-error code, with no attribute and the simple
 * name of clazz as its one argument.
 */
package com.quasara.peb.util.validation;

public class GenericCalculationValidationError extends ValidationError {

    public GenericCalculationValidationError(Object object, Class<?> clazz) {
        super(object, null, "validation.error.generic.calculation.error", clazz.getSimpleName());
    }   
}
