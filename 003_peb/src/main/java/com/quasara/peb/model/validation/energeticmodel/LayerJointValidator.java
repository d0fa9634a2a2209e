/*
 * Checks the joint data of a layer's perforation-or-joint option. When the joint width is flagged
 * as lower than 3 mm nothing is checked; otherwise the fields that the chosen joint method needs
 * are required, new strict-residential buildings get a certificate error for joint widths above
 * 0.02, and an invalid joint material is validated under the "jointMaterial" path. Field errors go
 * through LayerValidator's static helpers, which also put an error marker on the option, so the
 * option appears in error whenever one of its fields does.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class LayerJointValidator extends AbstractValidator<AbstractElement> {

    @Override
    public void validate(AbstractElement element, IErrors errors) {

        // A TRUE flag returns before any other check, including the joint material check; null is
        // treated like false.
        Boolean joint_width_lower_3 = element.getAttributeValue(ElementAttributes.LAYER_JOINT_WIDTH_LOWER_THAN_3_MM, Boolean.class);
        if (joint_width_lower_3 != null && joint_width_lower_3)
            return;

        // The cast means the element must be a Layer, since the option handler is only reached
        // through Layer.
        LayerOptionHandler.LayerOption option = ((Layer) element).getOptionHandler().getOptions(LayerOptionHandler.LayerOptionType.PerforationOrJoint);

        IElementAttributes method = element.getAttributeValue(ElementAttributes.LAYER_JOINT_METHOD, ElementAttributes.class);
        // With no method chosen the switch is skipped and only the joint material check below
        // runs.
        if (method != null)
        switch (method.getElementAttributes()) {
            case LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL_BY_FRACTION:
                LayerValidator.rejectIfEmpty(element, ElementAttributes.LAYER_JOINT_FRACTION, errors, option);
                LayerValidator.validateElementAttribute(element, ElementAttributes.LAYER_JOINT_FRACTION, errors, option);
                break;
            case LAYER_JOINT_METHOD_AREA_INTRODUCTION:
                LayerValidator.rejectIfEmpty(element, ElementAttributes.LAYER_BRIQUE_AREA, errors, option);
                LayerValidator.rejectIfEmpty(element, ElementAttributes.LAYER_JOINT_AREA, errors, option);
                break;
            case LAYER_JOINT_METHOD_DIMENSIONS_INTRODUCTION:
                LayerValidator.rejectIfEmpty(element, ElementAttributes.LAYER_MATERIAL_RECTANGULAR_LENGTH, errors, option);
                LayerValidator.rejectIfEmpty(element, ElementAttributes.LAYER_MATERIAL_RECTANGULAR_HEIGHT, errors, option);
                // Both calls can add an error and each flags the option, so a missing width can
                // produce a marker from each helper.
                LayerValidator.validateElementAttribute(element, ElementAttributes.LAYER_JOINT_WIDTH, errors, option);
                LayerValidator.rejectIfEmpty(element, ElementAttributes.LAYER_JOINT_WIDTH, errors, option);
                // Only values strictly above the limit are rejected: a width of 0.025 fails, while
                // 0.02 passes.
                if (element.isNewBuilding() && element.isResidentialStrict() && element instanceof Layer
                        && element.getAttributeValue(ElementAttributes.LAYER_JOINT_WIDTH, Double.class) != null
                        && element.getAttributeValue(ElementAttributes.LAYER_JOINT_WIDTH, Double.class) > 0.02) {

                    errors.extendedRejectValue(ElementAttributes.LAYER_JOINT_WIDTH,
                            Messages.getError("validation.error.code.joint", new Object[0]), Messages
                                    .getError("validation.error.certification.joint",
                                            new Object[]{((Layer) element).getParoi().getName(), element.getAttributeValue(ElementAttributes.LAYER_JOINT_WIDTH, Double.class)}),
                            element, ErrorType.CERTIFICATE);
                }
                break;
            default:
                break;
        }

        // This runs for every joint method, including none and the default branch.
        if (element instanceof Layer) {
            Material joint = ((Layer) element).getJoint();
            if (!MaterialServices.isValid(joint)) {
                LayerValidator.notifyOptionError(errors, option);
                // The push and pop are paired so that errors recorded after the nested material
                // validation use the layer's own path again.
                errors.pushNestedPath("jointMaterial");
                new MaterialValidator().validate(joint, errors);
                errors.popNestedPath();
            }
        }
    }
}
