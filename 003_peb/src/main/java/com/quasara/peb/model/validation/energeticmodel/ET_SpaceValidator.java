/*
 * Validates a technical space. It runs the common element checks, then looks up, in the shared
 * project model, this space's result for the lighting requirement of its functional zone, and asks
 * for the net lighting surface only when that result is NOK.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class ET_SpaceValidator extends AbstractValidator<ET_Space> {

  @Override
  public void validate(final ET_Space space, final IErrors errors) {
    ExtendedValidationUtils.validateElement(space, errors);

    EnergyStructureModel model = EnergyStructureModel.getInstance();
    ExigenceResult exigenceResultSpace = model.getProject().getExigenceResultStructure()
        .getExigenceResult(space, space.getFunctionalZone().getExigence(Exigence.E_ETECH_LIGHTING));
    // A null result, meaning no result is stored for this space and requirement, skips the surface
    // check just as an OK result does.
    if (exigenceResultSpace != null && exigenceResultSpace.getResult() == ExigenceResult.RESULT.NOK) {
      ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.LIGHT_SURFACE_NET,
          "empty", Messages.getError("validation.error.null_value"), space);
    }
  }
}
