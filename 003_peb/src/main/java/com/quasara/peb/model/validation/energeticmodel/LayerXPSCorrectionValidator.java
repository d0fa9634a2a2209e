/*
 * When the CORRECTIONS_ECOULEMENT flag is on, requires the data for the CorrectionEcoulementXPS
 * option. With default values it requires LAYER_TYPE_TOIT, plus LAYER_TOIT_LESTE_TYPE when that
 * roof type is LAYER_TYPE_TOIT_LESTE. Without default values it requires LAYER_F, LAYER_X and
 * LAYER_TOIT_XPS_R1.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;

public class LayerXPSCorrectionValidator extends AbstractValidator<Layer> {

    @Override
    public void validate(Layer layer, IErrors errors) {
        Boolean correctionEcoulement = layer.getAttributeValue(ElementAttributes.CORRECTIONS_ECOULEMENT, Boolean.class);
        // A null flag counts as off, so no errors are added.
        if (correctionEcoulement != null && correctionEcoulement) {
            LayerOptionHandler.LayerOption option = layer.getOptionHandler().getOptions(LayerOptionHandler.LayerOptionType.CorrectionEcoulementXPS);

            // booleanValue() throws on null, so the default-values attribute must be set whenever
            // the correction flag is on.
            if (layer.getAttributeValue(ElementAttributes.CORRECTIONS_ECOULEMENT_DEF_VALUES, Boolean.class).booleanValue()) {
                LayerValidator.rejectIfEmpty(layer, ElementAttributes.LAYER_TYPE_TOIT, errors, option);
                if (layer.getAttributeValue(ElementAttributes.LAYER_TYPE_TOIT, ElementAttributes.class) ==
                        ElementAttributes.LAYER_TYPE_TOIT_LESTE) {
                    LayerValidator.rejectIfEmpty(layer, ElementAttributes.LAYER_TOIT_LESTE_TYPE, errors, option);
                }
            } else {
                LayerValidator.rejectIfEmpty(layer, ElementAttributes.LAYER_F, errors, option);
                LayerValidator.rejectIfEmpty(layer, ElementAttributes.LAYER_X, errors, option);
                LayerValidator.rejectIfEmpty(layer, ElementAttributes.LAYER_TOIT_XPS_R1, errors, option);
            }
        }
    }
}
