/*
 * Validates the reception fields of a heating system, but only when the reception service reports
 * the system as under reception; otherwise nothing is checked. In that case the "reception done"
 * answer is always required. Only a YES answer makes the conformity flag and the attestation
 * number mandatory and adds a format check on that number.
 */
package com.quasara.peb.model.validation.administrative;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystem;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystemService;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class ReceptionHeatingSystemValidator extends AbstractValidator<ReceptionHeatingSystem> {

  @Override
  public void validate(ReceptionHeatingSystem receptionHeatingSystem, IErrors errors) {

    if (ReceptionHeatingSystemService.getInstance().isUnderReception(receptionHeatingSystem)) {

      ExtendedValidationUtils.rejectIfEmpty(errors,
          ElementAttributesExtend.RECEPTION_DONE.toString(), "empty", Messages
          .getError("validation.error.null_value"), receptionHeatingSystem);

      // Any other answer, including an empty one already reported just above, skips the follow-up
      // fields.
      if (receptionHeatingSystem.getAttributeValue(ElementAttributesExtend.RECEPTION_DONE,
          ElementAttributesExtend.class) == ElementAttributesExtend.YES) {

        ExtendedValidationUtils.rejectIfEmpty(errors,
            ElementAttributesExtend.RECEPTION_SYSTEM_CONFORM.toString(), "empty", Messages
            .getError("validation.error.null_value"), receptionHeatingSystem);

        ExtendedValidationUtils.rejectIfEmpty(errors,
            ElementAttributesExtend.RECEPTION_ATTESTATION_NUMBER.toString(), "empty", Messages
            .getError("validation.error.null_value"), receptionHeatingSystem);

        String receptionAttestationNumber =
            receptionHeatingSystem.getAttributeValue(
                ElementAttributesExtend.RECEPTION_ATTESTATION_NUMBER, String.class);

        // The null and empty guard keeps an empty number from getting a wrong-format error on top
        // of the "empty" error above. The pattern needs "00" followed by zero to seven digits:
        // "001234" passes, while "12345" (no leading 00) and "0012345678" (eight digits after 00)
        // fail.
        if (receptionAttestationNumber != null && !receptionAttestationNumber.isEmpty()
            && !receptionAttestationNumber.matches("^00\\d{0,7}$")) {
          errors
              .extendedRejectValue(
                  ElementAttributesExtend.RECEPTION_ATTESTATION_NUMBER,
                  "wrongFormat",
                  Messages.getError("validation.error.common.wrong_format"),
                  receptionHeatingSystem);
        }

      }
    }
  }

}
