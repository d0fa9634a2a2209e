/*
 * Validates a derogation. After the shared element rules, five core fields must all be set. An
 * accepted derogation must also carry an acceptance reference.
 */
package com.quasara.peb.model.validation.administrative;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DerogationValidator extends AbstractValidator<Derogation> {

    @Override
    public void validate(Derogation derogation, IErrors errors) {
        ExtendedValidationUtils.validateElement(derogation, errors);
        // Each listed field name is rejected under the code empty with the same null-value
        // message. Adding a field to this list makes it mandatory for every derogation.
        List<String> fields = new ArrayList<String>(Arrays.asList("exigence", "derogationType", 
                "requestDate", "scope", "acceptation"));
        ExtendedValidationUtils.rejectIfEmpty(errors, "empty", fields, 
                Messages.getError("validation.error.null_value"), derogation);

        // The reference is demanded only for ACCEPTED. Any other acceptation value, or an unset
        // one, skips this check.
        if (derogation.getAcceptation() == Derogation.Acceptation.ACCEPTED)
            ExtendedValidationUtils.rejectIfEmpty(
                    errors, "acceptationReference", "empty", Messages.getError("validation.error.null_value"), derogation);

    }

}
