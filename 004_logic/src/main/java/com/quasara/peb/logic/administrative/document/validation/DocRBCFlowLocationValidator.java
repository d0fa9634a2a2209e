/*
 * When the attachment service reports that a flow location needs an attachment, requires the
 * location's "attachment" property to be filled in, reporting an "empty" error with the null-value
 * message against the location; otherwise nothing is checked.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.services.AttachmentServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class DocRBCFlowLocationValidator extends
		AbstractValidator<FlowLocation> {

	public DocRBCFlowLocationValidator() {
		super(FlowLocation.class);
	}

	@Override
	public void validate(FlowLocation flowLocation, IErrors errors) {
		if (AttachmentServices.getInstance().isAttachementNeeded(flowLocation)) {
			ExtendedValidationUtils.rejectIfEmpty(errors, "attachment",
					"empty", Messages.getError("validation.error.null_value"),
					flowLocation);
		}
	}

}
