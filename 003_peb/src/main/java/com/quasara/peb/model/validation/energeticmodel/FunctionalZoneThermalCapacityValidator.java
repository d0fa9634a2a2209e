/*
 * Checks the construction type chosen for a functional zone's thermal capacity, only when the
 * element's AttributeDependency shows that attribute as visible; a missing dependency counts as
 * not visible. With a type set, it raises a certificate error for a heavy type on a non-VL new
 * strictly residential zone. It then requires the type to lie between the smallest and largest
 * types of the zone's energetic sectors, each translated to its zone equivalent. The two checks
 * are independent, so one value can get both errors. The generic element checks always run first.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

import java.util.Optional;

public class FunctionalZoneThermalCapacityValidator extends AbstractValidator<FunctionalZoneThermalCapacity> {

    @Override
    public void validate(final FunctionalZoneThermalCapacity functionalZoneThermalCapacity, final IErrors errors) {
        ExtendedValidationUtils.validateElement(functionalZoneThermalCapacity, errors);

        final AttributeDependency<FunctionalZoneThermalCapacity> functionalZoneThermalCapacityAttributeDependency = AttributeDependency.attributeDependencyFactory(functionalZoneThermalCapacity);
        final boolean thermalCapConstrructionTypeVisible = Optional.ofNullable(functionalZoneThermalCapacityAttributeDependency)
                .map(ad -> ad.isVisible(ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_TYPE))
                .orElse(false);

        if (thermalCapConstrructionTypeVisible) {
            final ElementAttributes constrType = functionalZoneThermalCapacity.getAttributeValue(
                    ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_TYPE, ElementAttributes.class);

            if(constrType != null){
                if (!functionalZoneThermalCapacity.isVL() && functionalZoneThermalCapacity.isNewBuilding()
                        && functionalZoneThermalCapacity.isResidentialStrict() && constrType == ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_LOURD) {
                    errors.extendedRejectValue(ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_TYPE,
                            Messages.getError("validation.error.code.heavy.thermal.capacity"),
                            Messages.getError("validation.error.certification.heavy.thermal.capacity",
                                    functionalZoneThermalCapacity.getFunctionalZone().getName()),
                            functionalZoneThermalCapacity,
                            ErrorType.CERTIFICATE);
                }

                ElementAttributes smallestConstrType = null;
                ElementAttributes biggestConstrType = null;

                // Sectors with no construction type are skipped. The others are mapped through
                // AbstractElementUtil.getFZEquivalentConstructionType, so zone and sector types
                // are compared on the same scale, ordered by ElementAttributes.compareTo.
                for(final ThermalCapacity thermalCapacity: functionalZoneThermalCapacity.getEnergeticSectorsThermalCapacity()){
                    final ElementAttributes esConstrType = thermalCapacity.getAttributeValue(ElementAttributes.ENERGETIC_SECTOR_TYPE_CONSTRUCTION, ElementAttributes.class);
                    if(esConstrType != null){
                        final ElementAttributes fzConstrType = AbstractElementUtil.getFZEquivalentConstructionType(esConstrType);
                        if(smallestConstrType == null || smallestConstrType.compareTo(fzConstrType) > 0){
                            smallestConstrType = fzConstrType;
                        }
                        if(biggestConstrType == null || biggestConstrType.compareTo(fzConstrType) < 0){
                            biggestConstrType = fzConstrType;
                        }
                    }
                }

                // Both bounds are set in the same iteration, so they are null only when no sector
                // has a type, and then no range check is made.
                if(smallestConstrType != null && biggestConstrType != null){
                    // The bounds are inclusive. Example: if the sector types map to A and C, with
                    // A sorting before B and B before C, a zone type of A, B or C passes. Anything
                    // sorting before A or after C is rejected as incompatibleConstrType.
                    if(constrType.compareTo(smallestConstrType) < 0 || constrType.compareTo(biggestConstrType) > 0){
                        errors.extendedRejectValue(ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_TYPE,
                                "incompatibleConstrType",
                                Messages.getError("validation.error.fzThermalCapacity.incompatible.THERMAL_CAPACITY_CONSTRUCTION_TYPE"),
                                functionalZoneThermalCapacity);
                    }
                }
            }
        }
    }
}
