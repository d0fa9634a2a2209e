/*
 * Checks a zone that has a location. Some kitchen sink of its hot-water installation must be
 * connected to that location. The zone must also serve at least one functional part, taken from
 * the outside-project list or from its own list depending on a flag. This is the reverse of the
 * sink-side check in WaterElementValidator; zones without a location only get the generic element
 * checks.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class ZoneValidator extends AbstractValidator<Zone> {

    @Override
    public void validate(final Zone zone, final IErrors errors) {

        ExtendedValidationUtils.validateElement(zone, errors);

        final FunctionalPart zoneLocation = zone.getZoneLocation();
        if (zoneLocation != null) {
            // Vérification qu'un évier est connecté à la Fp de la zone repas
            boolean kitchenSinkPresent = false;

            // An InstallationECS context holder is required here. Its water elements are scanned
            // until the first kitchen sink whose connected functional part equals the zone
            // location.
            final InstallationECS installationECS = zone.getOneContextHolder(InstallationECS.class);
            for (WaterElement waterElement : installationECS.getWaterElements()) {
                final ElementAttributes waterType = waterElement.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class);
                if (waterType == ElementAttributes.WATER_KITCHEN_SINK) {
                    if (waterElement.getConnectedFunctionalPart() != null) {
                        if (waterElement.getConnectedFunctionalPart().equals(zoneLocation)) {
                            kitchenSinkPresent = true;
                            break;
                        }
                    }
                }
            }

            // An installation with no water elements, no sinks, or only sinks connected elsewhere
            // all lead to this error.
            if (!kitchenSinkPresent) {
                errors.extendedRejectValue("zoneLocation", "missing",
                        Messages.getError("validation.error.missing.kitchenSink", new Object[]{zoneLocation}), zone);
            }

            // Vérification du lien entre l'entité outsideProjects et la zone
            final boolean hasOutsideProjectFunctionalParts = zone.getAttributeBooleanValue(ElementAttributesExtend.IS_MEAL_ZONE_DISTRIBUTING_OTHER_FUNCTIONALZONE);
            // When the meal zone also serves other functional zones, only the outside-project list
            // must be non-empty; otherwise the zone's own functional parts must be. Either error
            // is tagged for the initial-stage and default error sets.
            if (hasOutsideProjectFunctionalParts) {
                int outsideProjectFunctionalPartSize = zone.getOutsideProjectfunctionalParts().size();
                if (outsideProjectFunctionalPartSize == 0) {
                    errors.extendedRejectValue("functionalParts", "missing",
                            Messages.getError("validation.error.missing.outsideFp.served", new Object[]{}), zone, ErrorType.RW_INITIAL_STAGE, ErrorType.DEFAULT);

                }
            } else {
                int functionalPartSize = zone.getFunctionalParts().size();
                if (functionalPartSize == 0) {
                    errors.extendedRejectValue("functionalParts", "missing",
                            Messages.getError("validation.error.missing.fp.served", new Object[]{}), zone, ErrorType.RW_INITIAL_STAGE, ErrorType.DEFAULT);
                }
            }

        }
    }
}
