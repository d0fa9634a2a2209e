/*
 * Reports a missing attachment for an annex, but only when the annex services mark its document as
 * mandatory. Optional annexes are never rejected by this validator.
 */
package com.quasara.peb.model.validation.administrative;

import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.services.AnnexesServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class AnnexesValidator extends AbstractValidator<Annexes> {

    @Override
    public void validate(Annexes annexes, IErrors errors) {
        if (AnnexesServices.getInstance().isDocMandatoryAnnexe(annexes)) {
            // if no attachment is present or the first one is null
            if (annexes.getAttachmentList().isEmpty() || annexes.getAttachmentList().get(0) == null) {
                // The error is keyed on guiUsedAttachment, and its message joins the annex's own
                // label with the common missing text. A list whose first slot is null counts as
                // missing even if later entries are filled.
                errors.extendedRejectValue("guiUsedAttachment", "missing", Messages.getAttribLabel(
                        annexes.getKey()) + " " + Messages.getError("validation.error.common.miss"), annexes);
            }
        }
    }

}
