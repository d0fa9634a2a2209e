/*
 * Checks an element for empty export-validation attributes in two passes, each on the list the
 * filter service singleton returns for the given error types. The first pass takes the attributes
 * for VVO and reports them as VVO errors. The second takes those for VOS and VVO together and
 * reports them as VOS errors, all with the code "empty" and the null-value error message.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.adapter.BCCAFilterService;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

import java.util.List;

public class UnsetAttributeValidator  extends AbstractValidator<AbstractElement> {
	@Override
	public void validate(AbstractElement element, IErrors errors) {
		List<IElementAttributes> attrs = BCCAFilterService.getInstance().getAttributesForExportValidation(element, ErrorType.VVO);
		// A pass whose list is empty makes no rejectIfEmpty call, so it adds nothing to errors.
		if(!attrs.isEmpty())
		ExtendedValidationUtils.rejectIfEmpty(errors, attrs, "empty", Messages.getError("validation.error.null_value"), element, ErrorType.VVO);
		attrs = BCCAFilterService.getInstance().getAttributesForExportValidation(element, ErrorType.VOS, ErrorType.VVO);
		if(!attrs.isEmpty())
		ExtendedValidationUtils.rejectIfEmpty(errors, attrs, "empty", Messages.getError("validation.error.null_value"), element, ErrorType.VOS);
	}
}
