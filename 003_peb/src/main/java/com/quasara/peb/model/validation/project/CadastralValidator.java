/*
 * Validates CadastralData only when it is present and marked VL, running the annotation rules
 * first and then requiring department, section and numbers. The section must be exactly one
 * letter. A null or empty section gets the generic empty error, while any other non-conforming
 * value gets the cadastral-section message.
 */
package com.quasara.peb.model.validation.project;

import com.quasara.peb.model.document.core.CadastralData;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.AnnotationBasedValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

/**
 * Validator for a {@link CadastralData}.
 */
public class CadastralValidator extends AbstractValidator<CadastralData> {
    private AnnotationBasedValidator<CadastralData> annotationBasedValidator = new AnnotationBasedValidator<>();

	@Override
	public void validate(CadastralData cadastralData, IErrors errors) {

		// Cadastral data
		if (cadastralData != null && cadastralData.isVL()) {

        // Annotation rules run before the explicit rules, so their errors come first in the
        // collected list.
        annotationBasedValidator.validate(cadastralData, errors);
			ExtendedValidationUtils.rejectIfEmpty(errors, "cadastralDepartment", "empty",
                    Messages.getError("validation.error.null_value"), cadastralData, ErrorType.DEFAULT);

			String cadastralSection = cadastralData.getCadastralSection();
			// Empty and malformed cases are kept apart so the section raises one error at most:
			// empty goes through rejectIfEmpty, malformed through extendedRejectValue.
			if (cadastralSection == null || cadastralSection.isEmpty()) {
				ExtendedValidationUtils.rejectIfEmpty(errors, "cadastralSection", "empty",
                        Messages.getError("validation.error.null_value"), cadastralData, ErrorType.DEFAULT);
			} else if (cadastralSection.length() != 1 || !Character.isLetter(cadastralSection.charAt(0))) {
				// For example, 'A' passes, while 'AB' fails the length test and '1' fails the
				// letter test. Character.isLetter also accepts accented and non-Latin letters.
				errors.extendedRejectValue("cadastralSection", "errors",
						Messages.getError("validation.error.address.cadastralSection"), cadastralData);
			}

			// The numbers rule is independent of the section outcome, so both can fail in the same
			// pass.
			ExtendedValidationUtils.rejectIfEmpty(errors, "cadastralNumbers", "empty",
                    Messages.getError("validation.error.null_value"), cadastralData, ErrorType.DEFAULT);
		}
	}
}
