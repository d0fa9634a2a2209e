/*
 * Checks an emission system. It runs the common element checks, then, only for new and strictly
 * residential buildings where both design supply and design return temperatures are visible, it
 * compares the two. When supply minus return exceeds 20 it reports a certificate-type error on the
 * supply temperature attribute.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class EmissionSystemValidator extends AbstractValidator<EmissionSystem> {

  @Override
  public void validate(final EmissionSystem emissionSystem, final IErrors errors) {
    ExtendedValidationUtils.validateElement(emissionSystem, errors);

    // Tester si la valeur de thetaDeltaDesignEmissionSystem > 20 °C
    InstallationHeating installationHeating =
        emissionSystem.getOneContextHolder(InstallationHeating.class);
    // The dependency object decides attribute visibility, so hidden temperatures are never
    // compared even if they hold stale values.
    AttributeDependency<EmissionSystem> emissionSystemAttributeDependency =
        AttributeDependency.attributeDependencyFactory(emissionSystem);

    if (emissionSystem.isNewBuilding()) {
      if (emissionSystem.isResidentialStrict()
          && emissionSystemAttributeDependency.isVisible(ElementAttributes.THETA_DESIGN_SUPPLY)
          && emissionSystemAttributeDependency
              .isVisible(ElementAttributes.THETA_DESIGN_SUPPLY_RETURN)) {
        Double thetaSupply = emissionSystem
            .getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY, Double.class);
        Double thetaSupplyReturn = emissionSystem
            .getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY_RETURN, Double.class);

        // If either temperature is unset the check is skipped, with no error.
        if (thetaSupply != null && thetaSupplyReturn != null) {
          // Example: supply 75 and return 50 give 25, which is above 20 and rejected; supply 70
          // and return 50 give exactly 20, which passes because the test is strict.
          double diff = thetaSupply.doubleValue() - thetaSupplyReturn.doubleValue();
          if (diff > 20) {
            // The message carries the name of the heating installation found as the context
            // holder, plus the computed difference.
            errors.extendedRejectValue(
                ElementAttributes.THETA_DESIGN_SUPPLY, Messages
                    .getError("validation.error.code.emissionSystem.diff.temp"),
                Messages.getError("validation.error.certification.emissionSystem.diff.temp",
                    installationHeating.getName(), diff),
                emissionSystem, ErrorType.CERTIFICATE);
          }
        }
      }
    }

  }
}
