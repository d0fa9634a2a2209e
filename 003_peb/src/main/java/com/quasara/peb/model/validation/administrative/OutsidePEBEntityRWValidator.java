/*
 * Requires three fields of an outside-PEB entity to be filled in: scope, reason and justification.
 * Each check runs whatever the others find, so each empty field adds its own "empty" error with
 * the shared null-value message. Every error is tagged both administrative and initial-stage, so
 * one entity can yield up to three errors.
 */
package com.quasara.peb.model.validation.administrative;

import com.quasara.peb.model.core.OutsidePEBEntityRW;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class OutsidePEBEntityRWValidator extends AbstractValidator<OutsidePEBEntityRW> {

  @Override
  public void validate(OutsidePEBEntityRW outsidePEBEntityRW, IErrors errors) {

    ExtendedValidationUtils.rejectIfEmpty(errors, "OPEB_RW_PORTEE", "empty",
        Messages.getError("validation.error.null_value"), outsidePEBEntityRW,
        ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
    ExtendedValidationUtils.rejectIfEmpty(errors, "OPEB_RW_REASON", "empty",
        Messages.getError("validation.error.null_value"), outsidePEBEntityRW,
        ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
    ExtendedValidationUtils.rejectIfEmpty(errors, "OPEB_RW_JUSTIFICATION", "empty",
        Messages.getError("validation.error.null_value"), outsidePEBEntityRW,
        ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);

  }

}
