/*
 * Validates a ventilation zone. Volume fields are checked on the zone's referenced energetic
 * sector only when the attribute-dependency rules show them. The annotation rules then run. For VL
 * zones, the combined sector and zone name is limited to 256 characters.
 */
package com.quasara.peb.model.validation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.AnnotationBasedValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class VentilationZoneValidator extends AbstractValidator<VentilationZone> {
    /**
     * Holds the annotation-declared constraints for VentilationZone, applied after the
     * visibility-driven checks against the same error collector.
     */
    private AnnotationBasedValidator<VentilationZone> annotationBasedValidator = new AnnotationBasedValidator<VentilationZone>();
    
    @Override
    public void validate(VentilationZone ventilationZone, IErrors errors) {
        // Both the rebuilt and the new protected volume are required only when the rebuilt volume
        // is visible. The new volume check relies on that same visibility test and has none of its
        // own.
        if (AttributeDependency.attributeDependencyFactory(ventilationZone).isVisible(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME)) {
            // The volumes belong to the referenced sector, not the zone, so pushing this path
            // files the rejections under energeticSectorReference.
            errors.pushNestedPath("energeticSectorReference");
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.REBUILT_PROTECTED_VOLUME, "empty", "empty",
                    ventilationZone.getEnergeticSectorReference());
            
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.NEW_PROTECTED_VOLUME, "empty", "empty",
                    ventilationZone.getEnergeticSectorReference());
            
            // The pop must match the push above, or later rejections for this zone would still
            // carry the sector prefix.
            errors.popNestedPath();
        }
        
        if (AttributeDependency.attributeDependencyFactory(ventilationZone).isVisible(ElementAttributes.VOLUME)) {
        	errors.pushNestedPath("energeticSectorReference");
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.VOLUME, "empty", "empty",
            		ventilationZone.getEnergeticSectorReference());
            errors.popNestedPath();
        }
        // Runs after the nested paths are popped, so annotation errors attach to the zone's own
        // fields.
        annotationBasedValidator.validate(ventilationZone, errors);
        
        // Only the first energetic sector's name counts. The emptiness test keeps getFirst from
        // running on an empty collection.
        if (ventilationZone.isVL() && !ventilationZone.getEnergeticSectors().isEmpty()) {
			// Example: a 200-character sector name and a 60-character zone name give 200 + 2 + 60
			// + 1 = 263 characters, which is over 256, so the name field is rejected.
			if ((ventilationZone.getEnergeticSectors().getFirst().getName() + " (" +  ventilationZone.getName() + ")").length() > 256) {
			    log.info("the combination of the energeticsector name and the ventilation zone name are too long");
			    errors.extendedRejectValue("name", "errors",
	                    Messages.getError("validation.error.string.too.long",
	                            Messages.getAttribLabel("name"), 256), ventilationZone);
			}
        }
        
    }

}
