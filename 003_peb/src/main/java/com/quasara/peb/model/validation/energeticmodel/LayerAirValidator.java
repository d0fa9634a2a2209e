/*
 * When a layer uses the custom low-ventilated air option, checks that the total ventilation
 * openings area is present and lies in a fixed range. Errors go through LayerValidator together
 * with that option's handler entry.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

/**
 * Validates the low ventilated air option of a {@link Layer}.
 */
public class LayerAirValidator extends AbstractValidator<Layer>
{
    @Override
    public void validate(Layer lr, IErrors errors)
    {
        if (LayerServices.hasCustomOpeningAirLowVentilated(lr))
        {
            LayerOptionHandler.LayerOption option = lr.getOptionHandler().getOptions(LayerOptionHandler.LayerOptionType.CustomOpeningAirLowVentilated);
            // section ventilation openings
            LayerValidator.rejectIfEmpty(lr, ElementAttributes.LAYER_TOTAL_VENTILATION_OPENINGS_AREA, errors, option);
            Double v = lr.getAttributeValue(ElementAttributes.LAYER_TOTAL_VENTILATION_OPENINGS_AREA, Double.class);
            // The value must be above 500 and at most 1500: 500 is rejected, while 501 and 1500
            // pass; an empty value is reported only by the rejectIfEmpty call above.
            if (v != null && (v <= 500 || v > 1500))
                LayerValidator.extendedRejectValue(lr, ElementAttributes.LAYER_TOTAL_VENTILATION_OPENINGS_AREA,
                        Messages.getError("validation.error.layer.LAYER_TOTAL_VENTILATION_OPENINGS_AREA.notInRange"), "notInRange",
                        errors, option);
        }
    }

}
