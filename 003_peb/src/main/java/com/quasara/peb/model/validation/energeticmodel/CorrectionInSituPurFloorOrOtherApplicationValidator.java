/*
 * Validates the in-situ PUR "applied on top" attribute of a layer in two ways. A general rule
 * rejects the field when it is empty. When the layer's attribute dependency marks the field
 * visible and no value is present, the layer's fixations option is also flagged as missing.
 * notifyOptionError scopes that rejection under a nested path built from the option id.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class CorrectionInSituPurFloorOrOtherApplicationValidator extends AbstractValidator<Layer> {

    @Override
    public void validate(Layer layer, IErrors errors) {
        AttributeDependency<Layer> layerAttributeDependency = AttributeDependency.attributeDependencyFactory(layer);

        // General
        ExtendedValidationUtils.validateElement(layer, errors, new IElementAttributes[] { ElementAttributesExtend.PUR_APPLIED_ON_TOP });
        ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.PUR_APPLIED_ON_TOP, "empty",
                Messages.getError("missing.selected.in.situ.material"), layer);

        // Composition
        if (layerAttributeDependency.isVisible(ElementAttributesExtend.PUR_APPLIED_ON_TOP))
            checkEmptyAttribute(errors, ElementAttributesExtend.PUR_APPLIED_ON_TOP, layer);

    }

    public static void notifyOptionError(IErrors errors, LayerOptionHandler.LayerOption option) {
        // Push and pop must stay paired so that the option's nested prefix applies to this one
        // rejection only.
        errors.pushNestedPath("layer.optionHandler.options[" + option.getId() + "].");
        errors.extendedRejectValue("errorMarker", "empty", Messages.getError("validation.error.null_value"), option);
        errors.popNestedPath();
    }

    public void checkEmptyAttribute(IErrors errors, IElementAttributes attribute, Layer layer) {

        // Only a missing value reports anything, and the error is attached to the fixations option
        // rather than to the attribute itself.
        if (!layer.isValuePresent(attribute)) {
            LayerOptionHandler.LayerOption option = layer.getOptionHandler().getOptions(LayerOptionHandler.LayerOptionType.Fixations);
            notifyOptionError(errors, option);
        }
    }
}
