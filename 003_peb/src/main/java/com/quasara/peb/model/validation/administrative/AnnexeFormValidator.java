/*
 * Validates a document-elements form by handing it entirely to the shared element validation, so
 * the rules for these forms live in ExtendedValidationUtils.validateElement and not here.
 */
package com.quasara.peb.model.validation.administrative;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;

public class AnnexeFormValidator extends AbstractValidator<DocumentElements> {

    @Override
    public void validate(DocumentElements documentElements, IErrors errors) {
        ExtendedValidationUtils.validateElement(documentElements, errors);
    }

}
