/*
 * Checks a Paroi and records each problem in the supplied IErrors. Annotation-based checks run
 * first; everything else runs only when the paroi has a type. The typed checks require attributes
 * whose need depends on the calculation type, the environment, translucence and solar settings.
 * The validator then descends into the type's layers, its visible frames and, when the constructor
 * flag is set, its visible glasses, pushing a nested path before each child and popping it after.
 * For a paroi classified as not to be encoded, it finally copies field errors that DataManager
 * already holds for elements visible in this paroi.
 */
package com.quasara.peb.model.validation.administrative.vl;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.IFrameableUserParoi;
import com.quasara.peb.model.libraries.elements.IOpenableUserParoi;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.AnnotationBasedValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.util.Messages;

import java.util.List;
import java.util.Map;

import org.springframework.validation.FieldError;

public class VL_EPB_ParoiValidator extends AbstractValidator<Paroi> {

    /**
     * Set once at construction; when true, the visible glasses of an openable type are also passed
     * through the system validator.
     */
    private final boolean isEPBAValidation;
    private AnnotationBasedValidator<Paroi> annotationBasedValidator = new AnnotationBasedValidator<>();

    public VL_EPB_ParoiValidator(boolean isEPBAValidation) {
        this.isEPBAValidation = isEPBAValidation;
    }

    @Override
    public void validate(Paroi paroi, IErrors errors) {
        // Runs before the type test, so annotation rules apply even when the type is null and
        // every check below is skipped.
        annotationBasedValidator.validate(paroi, errors);
        if (paroi.getType() != null) {
            // A missing calculation type is reported only when ParoiServices says this paroi needs
            // one, and the rejection is recorded against the paroi itself.
            if (paroi.getAttributeValue(ElementAttributes.CALCULATION_TYPE) == null && ParoiServices.isCalculationTypeNeededForParoi(paroi)) {
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.CALCULATION_TYPE, "empty", Messages.getError("validation.error.null_value", new Object[0]), paroi);
            }
            // A detailed calculation combined with an adjacent unheated space environment makes
            // the ParoiAdjacenteA field mandatory.
            if (paroi.getAttributeValue(ElementAttributes.CALCULATION_TYPE) == ElementAttributes.DETAILED_CALCUL &&
                    paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class) == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE) {
                ExtendedValidationUtils.rejectIfEmpty(errors, "ParoiAdjacenteA", "empty", Messages.getError("validation.error.null_value", new Object[0]), paroi);
            }

            // All five conditions must hold. For a curtain wall, the angle fields are required
            // only when protection and shading are calculated globally; every other type skips
            // that last test.
            if (ParoiClassifier.isParoiTranslucide(paroi)
                    && paroi.getType().hasSolarGains()
                    && ParoiClassifier.isEAttributesNeeded(paroi)
                    && paroi.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT, ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL
                    && (paroi.getTypeOf() != ParoiType.TypeOf.CURTAIN_WALL || paroi.getAttributeValue(ElementAttributes.CALCULATION_PROTECTION_AND_SHADING, ElementAttributes.class) == ElementAttributes.CALCULATION_PROTECTION_AND_SHADING_GLOBAL)) {
                // Four separate rejections, so each empty angle gets its own field error.
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.ALPHA_H, "empty", Messages.getError("validation.error.null_value", new Object[0]), paroi);
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.ALPHA_V, "empty", Messages.getError("validation.error.null_value", new Object[0]), paroi);
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.ALPHA_SL, "empty", Messages.getError("validation.error.null_value", new Object[0]), paroi);
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.ALPHA_SR, "empty", Messages.getError("validation.error.null_value", new Object[0]), paroi);
            }
            if (paroi.getType() instanceof AbstractLayeredElement layeredElement) {
                for (Layer layer : layeredElement.getLayers()) {
                    // This test depends only on the paroi type, not on the layer, so it gives the
                    // same answer for every layer in the loop.
                    if (ParoiClassifier.isParoiLayersToBeTakenIntoAccount(paroi.getType())) {
                        // The LAYER_D value is passed exactly as read, and LayerServices decides
                        // which thickness error, if any, to record.
                        LayerServices.fillLayerThicknessErrors(layer, layer.getAttributeValue(ElementAttributes.LAYER_D, Double.class), errors);
                    }
                }
            }
            if (paroi.getType() instanceof IFrameableUserParoi iFrameableUserParoi) {
                List<Frame> visibleFrames = iFrameableUserParoi.getVisibleFrames();
                for (int i = 0; i < visibleFrames.size(); i++) {
                    // The loop is index-based so the path can name the frame's position; for
                    // example, the third visible frame reports under type.visibleFrames[2].
                    errors.pushNestedPath("type.visibleFrames[" + i + "]");
                    // The profile group is required on every visible frame, while the four area
                    // fields below are required only when the frame reports isVL.
                    ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.WINDOW_PROFILE_GROUP, "empty", Messages.getError("validation.error.null_value", new Object[0]), visibleFrames.get(i));
                    Frame frame = visibleFrames.get(i);
                    if (frame.isVL()) {
                        ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.Af_i, "empty", Messages.getError("validation.error.null_value", new Object[0]), frame);
                        ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.Ad_i, "empty", Messages.getError("validation.error.null_value", new Object[0]), frame);
                        ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.Af_e, "empty", Messages.getError("validation.error.null_value", new Object[0]), frame);
                        ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.Ad_e, "empty", Messages.getError("validation.error.null_value", new Object[0]), frame);
                    }
                    // Each pop must match its push; otherwise later errors from this validator
                    // would be recorded under the frame's path.
                    errors.popNestedPath();
                }
            }
            if (isEPBAValidation && paroi.getType() instanceof IOpenableUserParoi userParoi) {
                IValidator<ISystem> systemValidator = ValidationFactory.getSystemValidator();
                List<Glass> visibleGlasses = userParoi.getVisibleGlasses();
                for (int i = 0; i < visibleGlasses.size(); i++) {
                    // Each glass is validated under its own indexed path, so the system
                    // validator's errors attach to that glass.
                    errors.pushNestedPath("type.visibleGlasses[" + i + "]");
                    systemValidator.validate(visibleGlasses.get(i), errors);
                    errors.popNestedPath();
                }
            }

            // For a paroi not to be encoded, errors already stored for its visible children are
            // raised again on the paroi itself.
            if (ParoiClassifier.isParoiNotToBeEncoded(paroi)) {
                Map<Object, IErrors> errorsMap = DataManager.getInstance().getValidationErrors();
                for (Object o : errorsMap.keySet()) {
                    // The key's runtime class selects which kind of visible element to collect
                    // from the paroi, so each key is looked up only among elements of its own
                    // class.
                    Class aClass = o.getClass();
                    List allVisibleElement = AbstractElementUtil.getAllVisibleElement(paroi, aClass);
                    if (!allVisibleElement.isEmpty() && allVisibleElement.contains(o)) {
                        IErrors iErrors = errorsMap.get(o);
                        // Only the single FieldError returned by getFieldError is copied for each
                        // matching element.
                        if (iErrors != null && iErrors.getFieldError() != null) {
                            FieldError fieldError = iErrors.getFieldError();

                            String field = fieldError.getField();
                            // Errors on the attachment field are left out. Every other one is
                            // rejected again with the same field name, code and default message,
                            // relative to the current nested path.
                            if (!field.equals("attachment")) {
                                errors.rejectValue(field, fieldError.getCode(), fieldError.getDefaultMessage());
                            }
                        }
                    }
                }

            }

        }
    }
}
