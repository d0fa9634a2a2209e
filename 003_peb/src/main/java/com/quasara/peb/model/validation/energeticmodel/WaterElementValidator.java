/*
 * Validates hot-water draw points according to their water type. Bath points with a heat exchanger
 * get a range check on the exchanger efficiency, and kitchen sinks must be served by a meal zone
 * located on the same functional part. validate adds problems to the supplied IErrors after the
 * generic element checks. validateZoneRepas runs only the kitchen-sink rule and throws a
 * ValidationException at the first failure. Both sink rules share isZoneRepasPresent, which scans
 * the zones of the element's hot-water installation; ZoneValidator checks the reverse link, from a
 * meal zone to a sink.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

public class WaterElementValidator extends AbstractValidator<WaterElement> {

    @Override
    public void validate(final WaterElement waterElement, final IErrors errors) {

        // Generic element checks run first for every water type, so they still report when the
        // type is unset.
        ExtendedValidationUtils.validateElement(waterElement, errors);

        // validation suivant le type de EFS
        // dans le cas ou le type n'est pas encore saisi (null), pas de validation à effectuer
        final com.quasara.peb.model.attr.ElementAttributes waterType = waterElement.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class);

        if (waterType != null) {

            if (waterType == ElementAttributes.WATER_BATH) {
                final Boolean isBathHeatExanger = waterElement.getAttributeValue(ElementAttributes.BATH_HAS_HEAT_EXCHANGER, Boolean.class);
                // A null flag counts as no heat exchanger, so the efficiency is not checked.
                if ((isBathHeatExanger != null) && isBathHeatExanger) {
                    final Boolean isRendementDefault = waterElement.getAttributeValue(ElementAttributes.BATH_HEAT_EXCHANGER_RENDEMENT_DEFAULT, Boolean.class);
                    // The efficiency is range-checked only when the default-efficiency flag is
                    // explicitly false and an efficiency value is stored.
                    if (isRendementDefault != null && !isRendementDefault && (waterElement.getAttributeValue(ElementAttributes.BATH_HEAT_EXCHANGER_RENDEMENT, ElementAttributes.class) != null)) {
                        final double rendementBathHeatExchanger = (waterElement.getAttributeValue(ElementAttributes.BATH_HEAT_EXCHANGER_RENDEMENT, double.class));
                        // Both bounds are inclusive: 0 and 1 pass, while 1.05 or -0.1 are
                        // rejected; the message is built with the arguments 0 and 100.
                        if ((rendementBathHeatExchanger < 0) || (rendementBathHeatExchanger > 1)) {
                            errors.extendedRejectValue(ElementAttributes.BATH_HEAT_EXCHANGER_RENDEMENT, "value_must_be_between",
                                    Messages.getError("validation.error.value.in.between.to", new Object[]{Integer.valueOf(0), Integer.valueOf(100)}), waterElement);
                        }
                    }
                }

            }

            else if (waterType == ElementAttributes.WATER_KITCHEN_SINK) {
                // Validation sur le fait que la zone repas existe dans le cas d'un kitchen sink
                final FunctionalPart connectedFunctionalPart = waterElement.getConnectedFunctionalPart();
                // A sink not yet connected to a functional part is skipped rather than reported.
                if (connectedFunctionalPart != null) {
                    if (!isZoneRepasPresent(waterElement, connectedFunctionalPart)) {
                        // The error is tagged for both the default and the initial-stage error
                        // sets.
                        errors.extendedRejectValue("connectedFunctionalPart", "missing",
                                Messages.getError("validation.error.missing.zoneRepas", new Object[]{connectedFunctionalPart}), waterElement, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
                    }
                }
            }
        }
    }

    /**
     * Unlike validate, this runs no generic checks and reports through an exception, so a caller
     * sees at most one error; any other water type, including null, returns silently.
     */
    public void validateZoneRepas(final WaterElement waterElement) {
        // validation suivant le type de EFS
        final com.quasara.peb.model.attr.ElementAttributes waterType = waterElement.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class);

        if (waterType == ElementAttributes.WATER_KITCHEN_SINK) {
            // Validation sur le fait que la zone repas existe dans le cas d'un kitchen sink
            final FunctionalPart connectedFunctionalPart = waterElement.getConnectedFunctionalPart();
            if (connectedFunctionalPart != null) {
                if (!isZoneRepasPresent(waterElement, connectedFunctionalPart)) {
                    throw new ValidationException(new ValidationError(waterElement, "connectedFunctionalPart",
                            "validation.error.missing.zoneRepas", new Object[]{connectedFunctionalPart}));
                }
            }
        }
    }

    /**
     * Dans le cas où il y a un evier, il faut vérifier que la zone repas associée soit créée
     */
    private boolean isZoneRepasPresent(final WaterElement waterElement, final FunctionalPart connectedFunctionalPart) {
        // The result is true only when the installation's REPAS_ZONE_PRESENT flag is TRUE and one
        // of its zones is located on the connected functional part. A false or null flag, or an
        // installation with no zones, gives false. Example: zones on FP1 and FP2, a sink on FP2
        // and the flag true give true at the second zone.
        boolean zoneRepasPresent = false;

        for (Zone zone : waterElement.getInstallationECS().getZones()) {
            final FunctionalPart zoneLocation = zone.getZoneLocation();

            // Vérification que la location de la zone repas correspond bien au kitchen sink connecté
            if (Boolean.TRUE.equals(waterElement.getInstallationECS().getAttributeValue(ElementAttributesExtend.REPAS_ZONE_PRESENT, Boolean.class))) {
                if ((zoneLocation != null) && zoneLocation.equals(connectedFunctionalPart)) {
                    zoneRepasPresent = true;
                    break;
                }
            }
        }
        return zoneRepasPresent;
    }

}
