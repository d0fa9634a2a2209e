package com.quasara.peb.epbd;

/**
 * Type-specific rules. EPBDValidatorEngine runs them only after the common date check.
 */
public abstract class AbstractEPBDValidator<T extends AbstractEPBDRecord> {
    //return true if validation is ok
    public abstract Boolean validate(T record);
}
