/*
 * Requires the perforation data of masonry layers whose bricks are marked as perforated. When the
 * real volumic mass is calculated as mass-volume based, it requires the material volume and mass;
 * otherwise it requires a perforation percentage. Missing values are reported against the
 * perforation-or-joint option. Other layer types, and bricks marked false or not marked, produce
 * no errors.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;

public class LayerPerforationValidator extends AbstractValidator<Layer> {

    @Override
    public void validate(Layer layer, IErrors errors) {

        if (layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class) ==
                ElementAttributes.LAYER_TYPE_MASONRY) {

            Boolean isPerforated = layer.getAttributeValue(ElementAttributes.BRIQUES_ARE_PERFORATED, Boolean.class);
            IElementAttributes calculType = layer.getAttributeValue(ElementAttributes.LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL, ElementAttributes.class);
            LayerOptionHandler.LayerOption option = layer.getOptionHandler().getOptions(LayerOptionHandler.LayerOptionType.PerforationOrJoint);

            // Boolean.TRUE.equals treats a null flag as not perforated without throwing.
            if (Boolean.TRUE.equals(isPerforated)) {
                // Any other calculation type, including null, falls to the perforation percentage
                // branch.
                if (calculType == ElementAttributes.LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL_MASS_VOLUME_BASED) {
                    if (layer.getAttributeValue(ElementAttributes.MATERIAL_VOLUME, Double.class) == null)
                        LayerValidator.rejectIfEmpty(layer, ElementAttributes.MATERIAL_VOLUME, errors, option);
                    if (layer.getAttributeValue(ElementAttributes.MATERIAL_MASS, Double.class) == null)
                        LayerValidator.rejectIfEmpty(layer, ElementAttributes.MATERIAL_MASS, errors, option);
                } else {
                    if (layer.getAttributeValue(ElementAttributes.LAYER_PERFORATION_PERCENTAGE, Double.class) == null)
                        LayerValidator.rejectIfEmpty(layer, ElementAttributes.LAYER_PERFORATION_PERCENTAGE, errors, option);
                }
            }
        }
    }
}
