package com.quasara.peb.ui.swing.common;

/**
 * Defines method for objects validation.
 */
public interface IValidable
{
    /**
     * Perform common validation. Process only mandatory attributes.
     */
    void commonValidation();

    /**
     * Tel if the validation has been performed without error.
     *
     * @return true when objects validate successfully. False if at least one
     *         object validation failed.
     */
    boolean isObjectValidated();
    
    /**
     * Tel if the validation has been performed.
     * 
     * @return true if at least one object has already been validated.
     */
    boolean hasBeenValidated();
}
