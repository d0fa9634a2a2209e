/*
 * Checks a project work act. The generic element checks run first; then a "missing" error is added
 * when the participant's text form is empty, and another when no attachment object is set.
 */
package com.quasara.peb.model.validation.administrative;

import com.quasara.peb.model.core.ProjectWorkAct;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class ProjectWorkActValidator extends AbstractValidator<ProjectWorkAct> {

  @Override
  public void validate(ProjectWorkAct workAct, IErrors errors) {
    ExtendedValidationUtils.validateElement(workAct, errors);

    String valueMissing = Messages.getError("validation.error.null_value");

    // An empty text form stands for no participant here; ignoring case makes no difference against
    // "".
    if (workAct.getParticipant().toString().equalsIgnoreCase("")) {
      errors.extendedRejectValue("participant", "missing", valueMissing, workAct);
    }

    if (workAct.getAttachmentObject() == null) {
      errors.extendedRejectValue("attachmentObject", "missing", valueMissing, workAct);
    }
  }

}
