/*
 * Validates a building's ventilation pre-design data. Only the ventilation pre-design attributes
 * get the generic element checks, and the pre-design date gets its own date validator. Each
 * visible functional part then has its function attribute validated.
 */
package com.quasara.peb.model.validation.administrative.vl;

import com.quasara.peb.model.attr.AttributeServices;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.project.DateAttributeValidator;
import com.quasara.peb.util.validation.ValidationError;

import java.util.List;

public class EPBSOtherBuildingValidator extends AbstractValidator<Building> {

  @Override
  public void validate(Building building, IErrors errors) {
    // Validate attributes
    ExtendedValidationUtils.validateElement(building, errors, AttributeServices
        .getVentilationPreDesignAttributes().toArray(new IElementAttributes[0]));
    // Validate the date
    new DateAttributeValidator(
        ElementAttributesExtend.VENTILATION_PRE_DESIGN_DATE).validate(building,
        errors);
    // Validate functionalParts
    List<FunctionalPart> functionalParts = building.getVisibleFunctionalParts();

    for (int i = 0; i < functionalParts.size(); i++) {
      errors.pushNestedPath("visibleFunctionalParts[" + i + "]");
      FunctionalPart functionalPart = functionalParts.get(i);
      // The attribute check returns a list of errors, which are added here while
      // "visibleFunctionalParts[i]" is pushed. i follows the visible list, not all functional
      // parts.
      List<ValidationError> validationErrors =
          ExtendedValidationUtils.validateElementAttribute(functionalPart,
              ElementAttributesExtend.FP_FUNCTION);
      errors.addValidationErrors(validationErrors);
      errors.popNestedPath();
    }
  }

}
