/*
 * Validates a functional zone on the administrative side. It reuses the common-area checks of the
 * functional zone validator and forbids the "not yet" choice for the ventilation report where that
 * report applies. It validates the airtightness measure only when the zone records one. Both
 * delegate validators are created once per instance and write into the same errors object.
 */
package com.quasara.peb.model.validation.administrative.vl;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.validation.energeticmodel.AirtightnessMeasureValidator;
import com.quasara.peb.model.validation.energeticmodel.FunctionalZoneValidator;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class EPBAFunctionalZoneAdministrationValidator extends
    AbstractValidator<FunctionalZone> {

  private FunctionalZoneValidator functionalZoneValidator = new FunctionalZoneValidator();
  private AirtightnessMeasureValidator airtightnessMeasureValidator =
      new AirtightnessMeasureValidator();

  @Override
  public void validate(FunctionalZone fz, IErrors errors) {
    functionalZoneValidator.validateVLCommonArea(fz, errors);

    // The choice is compared by identity with NOT_YET, so an unset (null) choice is not rejected
    // here.
    if (fz.getService().isVLVentilationReportApplicable()
        && fz.getAttributeValue(ElementAttributesExtend.VENTILATION_REPORT_CHOICE,
            IElementAttributes.class) == ElementAttributesExtend.NOT_YET) {
      errors.extendedRejectValue(
          ElementAttributesExtend.VENTILATION_REPORT_CHOICE,
          "value.not.allowed",
          Messages.getError("epba.validation.error.value.not.allowed"),
          fz);
    }

    AttributeDependency<FunctionalZone> functionalZoneAttributeDependency =
        AttributeDependency.attributeDependencyFactory(fz);
    // Visibility is checked first through the zone's attribute dependencies, so a leak-flow flag
    // left true while hidden does not trigger the measure check.
    if (functionalZoneAttributeDependency.isVisible(ElementAttributes.MESURE_DEBIT_FUITE_PRESENT)) {
      if (fz.getAttributeBooleanValue(ElementAttributes.MESURE_DEBIT_FUITE_PRESENT)) {
        airtightnessMeasureValidator.validate(
            fz.getAirtightnessMeasureComponent(), errors);
      }
    }
  }

}
