/*
 * Validates a mechanical fixation. Its element-level formula checks run first unless they are
 * switched off. The required answers are checked only when the fixation has a layer whose service
 * says mechanical fixations are taken into account. The type, TRD-conditions and framing-square
 * answers are always required there. The bearing wall layer, its acceptability, the
 * centre-to-centre distance and the fixation-count answers are required only when the attribute
 * dependency shows all three gating fields as visible. LayerValidator calls this under the
 * "mechanicalFixation" nested path and compares field-error counts to decide whether to flag its
 * option.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;
import com.quasara.peb.model.libraries.elements.MechanicalFixation;
import com.quasara.peb.model.services.MechanicalFixationService;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class LayerMechanicalFixationValidator extends AbstractValidator<MechanicalFixation> {

    /**
     * Defaults to false, so formula errors are reported unless a caller sets this field or calls
     * the setter before validate.
     */
    public boolean isIgnoreFormulaErrors = false;

    @Override
    public void validate(MechanicalFixation mechanicalFixation, IErrors errors) {

        // The formula check does not depend on the layer, so it also runs for a fixation with no
        // layer.
        if (!isIgnoreFormulaErrors) {
            ExtendedValidationUtils.validateElement(mechanicalFixation, errors);
        }

        Layer layer = mechanicalFixation.getLayer();
        // A fixation without a layer, or on a layer whose service excludes mechanical fixations,
        // gets no required-field errors.
        if (layer != null && layer.getService().takeMechanicalFixationsIntoAccount()) {
            LayerOptionHandler optionHandler = layer.getOptionHandler();
            // Each missing-value message below names the type of the layer's Fixations option. The
            // name is looked up without the "LayerOptionType." prefix that
            // LayerValidator.rejectIfEmpty adds.
            LayerOptionHandler.LayerOption option = optionHandler.getOptions(LayerOptionHandler.LayerOptionType.Fixations);
            // The null check on this dependency in the condition below means that, when the
            // factory returns null, the whole conditional block is skipped.
            AttributeDependency<MechanicalFixation> parentVisibility = AttributeDependency.attributeDependencyFactory(mechanicalFixation);

            // Validate mechanical fixation type
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.MECHANICAL_FIXATION_TYPE, "empty",
                    Messages.getError("validation.error.null_value_option",
                            new Object[]{Messages.getString(option.getType().name())}), mechanicalFixation);

            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.MECHANICAL_FIXATION_FACADE_SYSTEM_MEETS_TRD_CONDITIONS, "empty",
                    Messages.getError("validation.error.null_value_option",
                            new Object[]{Messages.getString(option.getType().name())}), mechanicalFixation);

            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE, "empty",
                    Messages.getError("validation.error.null_value_option",
                            new Object[]{Messages.getString(option.getType().name())}), mechanicalFixation);

            // All three visibility checks must pass. If any gating field is hidden, none of the
            // bearing-wall, distance or count answers is required.
            if (parentVisibility != null && parentVisibility.isVisible(ElementAttributesExtend.MECHANICAL_FIXATION_FACADE_SYSTEM_MEETS_TRD_CONDITIONS)
                    && parentVisibility.isVisible(ElementAttributesExtend.MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE) && parentVisibility.isVisible("bearingWallLayer")) {
                // The bearing wall layer the mechanical fixation is attached to
                ExtendedValidationUtils.rejectIfEmpty(errors, "bearingWallLayer", "empty",
                        Messages.getError("validation.error.null_value_option",
                                new Object[]{Messages.getString(option.getType().name())}),  mechanicalFixation);

                // Check that the selected bearing wall layer is acceptable
                if (mechanicalFixation.getBearingWallLayer() != null) {

                    // The acceptability check runs only once a bearing wall layer is chosen. An
                    // empty choice therefore yields just the "empty" error and not also the
                    // "incorrect" one.
                    MechanicalFixationService service = MechanicalFixationService.getInstance();
                    if (!service.isBearingWallAcceptable(mechanicalFixation)) {
                        // Unlike the other rejections, this one passes the string
                        // "MECHANICAL_FIXATION_BEARING_WALL" as its last argument instead of a
                        // message argument array.
                        errors.extendedRejectValue("bearingWallLayer", "validation.error.mechanicalFixation.bearingWall.incorrect",
                                Messages.getError("validation.error.mechanicalFixation.bearingWall.incorrect", new Object[]{}), mechanicalFixation,
                                "MECHANICAL_FIXATION_BEARING_WALL");
                    }
                }

                // The distance between two mechanical fixations is known
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE_KNOWN, "empty",
                        Messages.getError("validation.error.null_value_option",
                                new Object[]{Messages.getString(option.getType().name())}), mechanicalFixation);

                // Distance centre to centre
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE, "empty",
                        Messages.getError("validation.error.null_value_option",
                                new Object[]{Messages.getString(option.getType().name())}), mechanicalFixation);

                // The amount of mechanical fixations by square meter is known
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS_KNOWN, "empty",
                        Messages.getError("validation.error.null_value_option",
                                new Object[]{Messages.getString(option.getType().name())}), mechanicalFixation);

                // The amount of mechanical fixations by square meter
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS, "empty",
                        Messages.getError("validation.error.null_value_option",
                                new Object[]{Messages.getString(option.getType().name())}), mechanicalFixation);
            }
        }
    }

    /**
     * @param ignoreFormulaErrors should formula errors be ignored?
     */
    public void setIgnoreFormulaErrors(boolean ignoreFormulaErrors) {
        // Has the same effect as assigning the public field directly.
        this.isIgnoreFormulaErrors = ignoreFormulaErrors;
    }
}
