/*
 * Validates the inclined option of a layer. For an inclined layer, the inclination percentage is
 * required. When that percentage is within the reference maximum and the layer uses a detailed
 * calculation outside a library definition, each inclined element must have its area and
 * thicknesses. Every inclined element is then passed to InclinedElementValidator. If any field
 * error was added during the call, the option is flagged through LayerValidator.notifyOptionError.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.InclinedElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.ref.ReferenceValues;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

/**
 * Validates the inclined option of a {@link Layer}.
 */
public class LayerInclinedValidator extends AbstractValidator<Layer>
{
    @Override
    public void validate(Layer lr, IErrors errors)
    {
        // A snapshot of the error count, compared at the end to detect whether this call added any
        // field error.
        int errCount = errors.getFieldErrorCount();
        LayerOptionHandler.LayerOption option = lr.getOptionHandler().getOptions(LayerOptionHandler.LayerOptionType.InclinedLayer);

        if (lr.getAttributeValue(ElementAttributes.LAYER_IS_INCLINED, Boolean.class))
        {
            LayerValidator.rejectIfEmpty(lr, ElementAttributes.LAYER_INCLINATION_PERCENTAGE, errors, option);
            Double val = lr.getAttributeValue(ElementAttributes.LAYER_INCLINATION_PERCENTAGE, Double.class);
            if (val != null)
            {
                // The element-level required checks apply only when the percentage is at or below
                // the layer's reference maximum.
                boolean layerUVarInclinedPercentageApplied = val <= ReferenceValueService.getReferenceValue(lr,
                        ReferenceValues.LAYER_MAX_INCLINATION_PERCENTAGE);
                if (layerUVarInclinedPercentageApplied)
                {

                    IElementAttributes calculationType = lr.getAttributeValue(ElementAttributes.LAYER_VARIABLE_THICKNESS_CALCULATION,
                            ElementAttributes.class);
                    // The element fields are required only for the detailed calculation, and only
                    // when the layer's first context is not a library definition.
                    if ((calculationType == ElementAttributes.DETAILED_CALCUL) && (lr.getContexts() != null)
                            && (!lr.getContexts().iterator().next().isLibraryDefinition()))
                    {
                        int i = 0;
                        for (InclinedElement element : lr.getInclinedElements())
                        {
                            // The path is indexed by position, giving "inclinedElements[0]",
                            // "inclinedElements[1]" and so on; the post-increment moves i to the
                            // next element.
                            errors.pushNestedPath("inclinedElements[" + i++ + "]");
                            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.AREA, "empty",
                                    Messages.getError("validation.error.null_value"), element);
                            ElementAttributes baseForm = element.getAttributeValue(
                                    ElementAttributes.LAYER_TICKNESS_VARIABLE_FORM_BASE_TYPE, ElementAttributes.class);
                            // A triangle with differing thicknesses needs both the intermediary
                            // (D1) and the maximal (D2) thickness; every other base form needs
                            // only the maximal thickness.
                            if (baseForm == ElementAttributes.LAYER_TICKNESS_VARIABLE_TRIANGLE_EPAISSEUR_DIFFERENTE)
                            {
                                ExtendedValidationUtils.rejectIfEmpty(errors,
                                        ElementAttributes.INCLINED_LAYER_INTERMEDIARY_THICKNESS_D1, "empty",
                                        Messages.getError("validation.error.null_value"), element);
                                ExtendedValidationUtils.rejectIfEmpty(errors,
                                        ElementAttributes.INCLINED_LAYER_MAXIMAL_THICKNESS_D2, "empty",
                                        Messages.getError("validation.error.null_value"), element);
                            }
                            else
                            {
                                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.INCLINED_LAYER_MAXIMAL_THICKNESS, "empty",
                                        Messages.getError("validation.error.null_value"), element);
                            }
                            errors.popNestedPath();
                        }
                    }
                }
            }
            // This loop runs for every inclined layer, even when the percentage is empty or above
            // the maximum, and it reuses the same indexed paths as the loop above.
            int i = 0;
            for (InclinedElement inclinedElement : lr.getInclinedElements())
            {
                errors.pushNestedPath("inclinedElements[" + i++ + "]");
                new InclinedElementValidator().validate(inclinedElement, errors);
                errors.popNestedPath();
            }

        }
        // Any new field error from either loop or from the percentage check marks the option; for
        // example, a count of 3 before and 5 after triggers the notification.
        if (errCount != errors.getFieldErrorCount())
            LayerValidator.notifyOptionError(errors, option);
    }

}
