/*
 * Validates a concept innovation system only when its structure view mode is long. In that mode,
 * an empty attachment is reported as an error whenever the attachment service says this system
 * needs one. In any other view mode nothing is checked at all.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.core.systems.ConceptInnovationSystem;
import com.quasara.peb.model.services.AttachmentServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class ConceptInnovationSystemValidator extends AbstractValidator<ConceptInnovationSystem> {

    @Override
    public void validate(ConceptInnovationSystem innovationSystem, IErrors errors) {

        // nothing to do in Short view mode
        if (!innovationSystem.getStructureViewMode().isLong())
            return;

        // attachment needed
        if (AttachmentServices.getInstance().isAttachementNeeded(innovationSystem)) {

            // attachment required
            ExtendedValidationUtils.rejectIfEmpty(errors, "attachment", "empty",
                    Messages.getError("validation.error.null_value"), innovationSystem);
        }
    }
}
