/*
 * Validates one attachment. The shared element rules run first. Then type, name and scope must all
 * be filled, and two specific annex keys each add one conditional field. A null attachment
 * produces no errors.
 */
package com.quasara.peb.model.validation.administrative;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.attachment.PorteeType;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class AttachmentValidator extends AbstractValidator<Attachment> {
	

    @Override
    public void validate(Attachment attachment, IErrors errors) {
		if (attachment != null) {

			ExtendedValidationUtils.validateElement(attachment, errors);
			// Each required field gets its own error code and message, so type, name and scope
			// failures are reported separately rather than stopping at the first.
			ExtendedValidationUtils.rejectIfEmpty(errors, "type", "type.empty",
					Messages.getError("validation.error.attachment.type.empty"), attachment);
			ExtendedValidationUtils.rejectIfEmpty(errors, "name", "attachmentName.empty",
					Messages.getError("validation.error.attachment.name.empty"), attachment);
			ExtendedValidationUtils.rejectIfEmpty(errors, "attachmentPorteeNew", "attachmentPortee.empty",
					Messages.getError("validation.error.attachment.portee.empty"), attachment);

			// For the JUSTIFICATIF_AMENDE_EVENT annex key, only attachments with a type are
			// considered. Those whose scope is anything other than Project must name the attached
			// object. A Project-wide attachment needs no object.
			if (attachment.getType() != null && attachment.getAnnexesKey().equals("JUSTIFICATIF_AMENDE_EVENT") 
					&& attachment.getAttachmentPorteeNew() != PorteeType.Project) {
				ExtendedValidationUtils.rejectIfEmpty(errors, "attachmentObject",
						"attachmentObject.empty", Messages.getError("validation.error.attachment.object.empty"),
						attachment);
			}
			
			// For the DEROGATION_RENOVATION_IBGE key, the other-info field becomes mandatory. Its
			// message is the field label directly followed by the common missing text.
			if (attachment.getType() != null && attachment.getAnnexesKey().equals("DEROGATION_RENOVATION_IBGE")) {
				ExtendedValidationUtils.rejectIfEmpty(errors, "attachmentOtherInfo",
						"attachmentOtherInfo.empty", Messages.getAttribLabel("attachmentOtherInfo")
						+ Messages.getError("validation.error.common.miss"),
						attachment);
			}
		}
	}

}
