/*
 * Validates an energetic sector in two independent parts. In long view mode it runs the common
 * element checks and, for new strictly residential buildings, rejects an open area (AWO_SECI)
 * larger than the summed area of the sector's window walls. In every view mode, when the new
 * protected volume attribute is visible, both the new and the rebuilt protected volumes must be
 * filled.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

/**
 * Validate all attribute to determine if a energetic sector is correct
 */
public class EnergeticSectorValidator extends AbstractValidator<EnergeticSector> {

  @Override
  public void validate(final EnergeticSector energeticSector, final IErrors errors) {

    // In short view mode even the common element checks are skipped, but the protected volume
    // check below still runs.
    if(energeticSector.getStructureViewMode().isLong()) {
      ExtendedValidationUtils.validateElement(energeticSector, errors);

      // liaison entre le % de surface ouverte et la surface des fenetres
      double windowArea = 0;

      if (energeticSector.isNewBuilding()) {
        if (energeticSector.isResidentialStrict()) {

          // Windows with no area add nothing, so a sector with no windows sums to 0 and any
          // positive AWO_SECI is rejected.
          for (Paroi paroi :energeticSector.getParois()) {
            if (paroi.getTypeOf()==ParoiType.TypeOf.WINDOW) {
              Double area = paroi.getAttributeValue(ElementAttributes.AREA, Double.class);
              if (area!=null) {
                windowArea += area;
              }
            }
          }

          Double awoSeci = energeticSector.getAttributeValue(ElementAttributes.AWO_SECI, Double.class);
          // Example: windows of 2.5 and 3.0 sum to 5.5; AWO_SECI 6 is rejected, while 5.5 passes
          // because the test is strict.
          if (awoSeci!=null && awoSeci>windowArea) {
            errors.extendedRejectValue(ElementAttributes.AWO_SECI,
                Messages.getError("validation.error.code.open.area.window"),

                Messages.getError("validation.error.certification.open.area.window",
                energeticSector.getName(), awoSeci, windowArea),

                energeticSector,ErrorType.CERTIFICATE);
          }
        }
      }

    }

    // Checker si la valeur de 'surface protegee' n'est pas NULL
    if (AttributeDependency.attributeDependencyFactory(energeticSector).isVisible(ElementAttributesExtend.NEW_PROTECTED_VOLUME)) {

      // Visibility of only the new protected volume gates both this check and the rebuilt volume
      // check after it.
      ExtendedValidationUtils.rejectIfEmpty(
          errors,
          ElementAttributesExtend.NEW_PROTECTED_VOLUME,
          "empty",
          Messages.getError("validation.error.null_value"),
          energeticSector);

      ExtendedValidationUtils.rejectIfEmpty(
          errors,
          ElementAttributesExtend.REBUILT_PROTECTED_VOLUME,
          "empty",
          Messages.getError("validation.error.null_value"),
          energeticSector);
    }


  }

}
