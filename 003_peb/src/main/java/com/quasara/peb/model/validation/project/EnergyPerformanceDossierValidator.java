/*
 * Validates an EnergyPerformanceDossier with the generic element validation first. For VL dossiers
 * it then requires the NIS code, the energy label choice and the code field.
 */
package com.quasara.peb.model.validation.project;

import com.quasara.peb.model.document.core.EnergyPerformanceDossier;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class EnergyPerformanceDossierValidator extends AbstractValidator<EnergyPerformanceDossier> {

	@Override
	public void validate(EnergyPerformanceDossier energyPerformanceFileNumber, IErrors errors) {
        // The generic element validation runs for every dossier, VL or not, before the
        // region-specific rules.
        ExtendedValidationUtils.validateElement(energyPerformanceFileNumber, errors);

        if (energyPerformanceFileNumber.isVL()) {
            ExtendedValidationUtils.rejectIfEmpty(errors, "nisCode", "empty", Messages.getError("validation.error.null_value"),
                    energyPerformanceFileNumber);
            ExtendedValidationUtils.rejectIfEmpty(errors, "choiceEnergyLabel","empty",Messages.getError("validation.error.null_value"),energyPerformanceFileNumber);

            // The code field is trimmed before the emptiness test, so a value made only of
            // whitespace is rejected as empty.
            if (energyPerformanceFileNumber.getCodeField() == null || energyPerformanceFileNumber.getCodeField().trim().isEmpty()) {
                errors.extendedRejectValue("codeField", "empty", Messages.getError("validation.error.null_value"), energyPerformanceFileNumber);
            }
        }
    }

}
