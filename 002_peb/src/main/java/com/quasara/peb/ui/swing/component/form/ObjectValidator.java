package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.validation.framework.IErrors;

/**
 * Interface implemented by object validators.
 * <br><br>
 * This entity allows to easily externalize the "business" data-validation rules. It can be used,
 * for example, during the import.
 * <br>
 */
public interface ObjectValidator
{
    /**
     * "Hook" which checks the validity of some usually (but not mandatory) edited
     * data. It actually returns "true" if everything is OK, else it either throws
     * an exception (such as ValidationException or a RuntimeException for example)
     * with a message (long one for ValidationException !), or returns "false".<br>
     * 
     * <ul>
     * <li>In strict validation, should be handled by a ValidationException
     * ,because the validation fails whatever the context.</li>
     * <li>On soft validation, the failure must be handled by output data errors management.</li>
     * </ul>
     *  
     * @param attrErrors errors object encapsulating all errors discovered
     * during the validation.
     * @param isStrictValidation if true, strict validation is asked. Else, only business
     * validation is done (including unset required fields, ...).
     * In this case, the attrErrors object will be updated with errors.
     * @return true if and only if no error occurred.
     */
    public boolean validateData(IErrors attrErrors, boolean isStrictValidation);
}
