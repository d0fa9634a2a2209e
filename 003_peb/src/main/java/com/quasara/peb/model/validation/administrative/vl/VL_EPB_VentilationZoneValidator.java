/*
 * Validates a ventilation zone in two stages. Unless the zone is both in long structure view mode
 * and non-residential, each space ventilation and each of its openings is validated under nested
 * paths such as spaceVentilations[1].openings[0]. Invisible zones stop after that stage. Visible
 * zones then require the new and rebuilt protected volume values on the zone's energetic sector
 * whenever the zone's attribute dependency marks them visible.
 */
package com.quasara.peb.model.validation.administrative.vl;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.validation.SpaceVentilationValidator;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class VL_EPB_VentilationZoneValidator extends AbstractValidator<VentilationZone> {

    @Override
    public void validate(VentilationZone ventilationZone, IErrors errors) {
        // Only the long, non-residential combination skips the per-space checks; a long
        // residential zone and any non-long zone are both checked.
        if (!(ventilationZone.getStructureViewMode().isLong() && ventilationZone.isNonResidential())) {
            int j = 0;
            for (SpaceVentilation spaceVentilation : ventilationZone.getSpaceVentilations()) {
                // The opening index restarts at zero for each space, while j counts spaces across
                // the whole loop.
                int i = 0;
                errors.pushNestedPath("spaceVentilations[" + j + "]");
                new SpaceVentilationValidator().validate(spaceVentilation, errors);
                for (AbstractOpeningVentilation abstractOpeningVentilation : spaceVentilation.getOpenings()) {
                    errors.pushNestedPath("openings[" + i + "]");
                    // A new validator is created for each opening, so no state carries over
                    // between openings.
                    new VL_EPB_OpeningValidator().validate(abstractOpeningVentilation, errors);
                    errors.popNestedPath();
                    i++;
                }
                errors.popNestedPath();
                j++;
            }
        }
        // The space checks above run even for an invisible zone; only the volume checks are
        // skipped.
        if (ventilationZone.isInvisible()) {
            return;
        }
        AttributeDependency attributeDependency = AttributeDependency.attributeDependencyFactory(ventilationZone);
        EnergeticSector energeticSector = ventilationZone.getEnergeticSectorReference();
        // Visibility is read from the zone's dependency, but the value is read from, and rejected
        // on, the energetic sector.
        if (attributeDependency.isVisible(ElementAttributesExtend.NEW_PROTECTED_VOLUME) && energeticSector.getAttributeValue(ElementAttributesExtend.NEW_PROTECTED_VOLUME) == null) {
            errors.extendedRejectValue(ElementAttributesExtend.NEW_PROTECTED_VOLUME, "empty", Messages.getError("validation.error.null_value", new Object[0]), energeticSector);
        }
        if (attributeDependency.isVisible(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME) && energeticSector.getAttributeValue(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME) == null) {
            errors.extendedRejectValue(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME, "empty", Messages.getError("validation.error.null_value", new Object[0]), energeticSector);
        }


    }
}
