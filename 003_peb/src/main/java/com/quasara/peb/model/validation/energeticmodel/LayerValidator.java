/*
 * Top-level validation of a layer. It first applies a certificate thickness rule, then the element
 * formulas and type-specific consistency checks: a single little-ventilated air layer, and
 * material fractions that must be complete. It then checks thickness errors, and runs a
 * sub-validator for each layer option that is both allowed and activated. Last, it validates each
 * material fraction under an indexed nested path. The static helpers are shared with the option
 * sub-validators: they record a field error and then mark the owning option with an "errorMarker"
 * field error under the option's own path, so a failing option field also shows on the option.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MechanicalFixation;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;

import java.util.ArrayList;
import java.util.List;

public class LayerValidator extends AbstractValidator<Layer> {

    @Override
    public void validate(Layer layer, IErrors errors) {
        // A null layer type matches none of the type branches, so only the type-independent checks
        // apply.
        IElementAttributes layerType = layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
        LayerServices layerService = layer.getService();
        if (layer.isNewBuilding()
                && layer.isResidentialStrict()) {
            // On new strict-residential buildings, this applies to simple isolation layers and to
            // combined-material layers of any kind. A LAYER_D of 0.35 gets a CERTIFICATE error,
            // while exactly 0.300 passes.
            if ((layerType == ElementAttributes.LAYER_TYPE_SIMPLE
                    && layer != null
                    && layerService.isIsolationLayer())
                    || layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {
                Double layerD = layer.getAttributeValue(ElementAttributes.LAYER_D, Double.class);
                if (layerD != null
                        && layerD > 0.300) {
                    errors.extendedRejectValue(ElementAttributes.LAYER_D,
                            Messages.getError("validation.error.code.thickness.too.large", new Object[0]), Messages
                                    .getError("validation.error.certification.thickness.too.large",
                                            new Object[]{layer.getParoi().getName(), layerD }),
                            layer, ErrorType.CERTIFICATE);
                }
            }
        }
        ExtendedValidationUtils.validateElement(layer, errors);
        if (layerType == ElementAttributes.LAYER_TYPE_SIMPLE
                || layerType == ElementAttributes.LAYER_TYPE_MASONRY) {
            // A little-ventilated air layer is rejected when its layered element reports a
            // different layer as its little-ventilated layer. Only the layer the parent designates
            // passes.
            if(layerService.isLittleVentilatedAirLayer()
                    && layer.getLayeredElement() != null) {
                Layer ventilatedLayer = layer.getLayeredElement().getService().getLittleVentilatedLayer();
                if (ventilatedLayer != null
                        && !LayerServices.isSameLayer(layer, ventilatedLayer)){
                    errors.extendedRejectValue("materials", "material_fractionNotComplete", Messages
                            .getError("wall_has_ventilated_layer", new Object[0]), layer);
                }
            }
        } else if (layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {
            // The rejected value is the total from LayerServices.getTotalFraction. For fractions
            // of 0.6 and 0.3, the error carries 0.9.
            if(!layer.isMaterialsFractionComplete())
                errors.extendedRejectValue("materials", "material_fractionNotComplete", Messages
                        .getError("validation.error.MaterialFractions.not.equal.to.1", new Object[0]), Double.valueOf(LayerServices.getTotalFraction(layer)));
        }

        LayerServices.fillLayerThicknessErrors(layer, layer.getAttributeValue(ElementAttributes.LAYER_D, Double.class), errors);

        LayerOptionHandler.LayerOption option = layer.getOptionHandler().getOptions(LayerOptionHandler.LayerOptionType.PerforationOrJoint);
        // Joint and perforation data share this one option, so both sub-validators run together or
        // not at all.
        if (option.isAllowed() && option.isActivated()) {
            LayerJointValidator validatorJoint = new LayerJointValidator();
            validatorJoint.validate(layer, errors);
            LayerPerforationValidator validatorPerf = new LayerPerforationValidator();
            validatorPerf.validate(layer, errors);
        }
        option = layer.getOptionHandler().getOptions(LayerOptionHandler.LayerOptionType.Fixations);
        if (option.isAllowed() && option.isActivated()) {
            // The count is compared after the nested validation, so the option is flagged only if
            // the fixation validator added field errors.
            int cnt = errors.getFieldErrorCount();
            LayerFixationValidator validator = new LayerFixationValidator();
            // Only the first fixation is validated, under "fixations[0]". The option being active
            // therefore requires at least one fixation, because next() on an empty collection
            // throws NoSuchElementException.
            Fixation fix = layer.getFixations().iterator().next();
            errors.pushNestedPath("fixations[0]");
            validator.validate(fix, errors);
            errors.popNestedPath();
            if (cnt != errors.getFieldErrorCount()) {
                LayerValidator.notifyOptionError(errors, option);
            }
        }
        option = layer.getOptionHandler().getOptions(LayerOptionHandler.LayerOptionType.CorrectionEcoulementXPS);
        if (option.isAllowed() && option.isActivated()) {
            LayerXPSCorrectionValidator validator = new LayerXPSCorrectionValidator();
            validator.validate(layer, errors);
        }
        option = layer.getOptionHandler().getOptions(LayerOptionHandler.LayerOptionType.InclinedLayer);
        if (option.isAllowed() && option.isActivated()) {
            LayerInclinedValidator validator = new LayerInclinedValidator();
            validator.validate(layer, errors);
        }
        option = layer.getOptionHandler().getOptions(LayerOptionHandler.LayerOptionType.CustomOpeningAirLowVentilated);
        if (option.isAllowed() && option.isActivated()) {
            LayerAirValidator validator = new LayerAirValidator();
            validator.validate(layer, errors);
        }

        option = layer.getOptionHandler().getOptions(LayerOptionHandler.LayerOptionType.MechanicalFixations);
        if (option.isAllowed() && option.isActivated()) {
            // Same pattern as for fixations: the option is marked only when validating the layer's
            // mechanical fixation added field errors.
            int cnt = errors.getFieldErrorCount();
            LayerMechanicalFixationValidator validator = new LayerMechanicalFixationValidator();
            MechanicalFixation mechanicalFixation = layer.getMechanicalFixation();
            errors.pushNestedPath("mechanicalFixation");
            validator.validate(mechanicalFixation, errors);
            errors.popNestedPath();
            if (cnt != errors.getFieldErrorCount()) {
                LayerValidator.notifyOptionError(errors, option);
            }
        }

        if (layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {
            // The post-increment builds the path before advancing, so the first fraction is
            // reported under "materialFractions[0]", the second under "materialFractions[1]", and
            // so on.
            int i = 0;
            for (MaterialFraction materialFraction : layer.getMaterialFractions()) {
                String path = "materialFractions[" + i++ + "]";
                errors.pushNestedPath(path);
                MaterialFractionValidator materialFractionValidator = new MaterialFractionValidator();
                materialFractionValidator.validate(materialFraction, errors);
                errors.popNestedPath();
            }
        }
    }

    /**
     * Pops the whole nested-path stack until it is empty, records the marker error under the
     * option's path, and then pushes the saved paths back. The caller's nesting is therefore in
     * place again when this returns.
     */
    public static void notifyOptionError(IErrors errors, LayerOptionHandler.LayerOption option) {
        // Unwind the nested paths so the marker is set on the option itself, then restore them
        List<String> nestedPaths = new ArrayList<>();
        while (!"".equals(errors.getNestedPath())) {
            nestedPaths.add(errors.getNestedPath());
            errors.popNestedPath();
        }
        // For an option whose id is 3, the marker is recorded under the
        // "optionHandler.options[3]." prefix with the field "errorMarker".
        errors.pushNestedPath("optionHandler.options[" + option.getId() + "].");
        errors.extendedRejectValue("errorMarker", "empty",
                Messages.getError("validation.error.null_value", new Object[0]), option);
        errors.popNestedPath();
        for (String nestedPath : nestedPaths) {
            errors.pushNestedPath(nestedPath);
        }
    }

    /**
     * The message names the option through the "LayerOptionType." message key. The option is
     * flagged only when the attribute has no value.
     */
    public static void rejectIfEmpty(AbstractElement element, IElementAttributes attrib, IErrors errors, LayerOptionHandler.LayerOption option) {
        ExtendedValidationUtils.rejectIfEmpty(errors, attrib, "empty",
                Messages.getError("validation.error.null_value_option",
                        new Object[]{Messages.getString("LayerOptionType." + option.getType().name())}), element);
        if (!element.isValuePresent(attrib))
            notifyOptionError(errors, option);
    }

    /**
     * The validation errors are added first, and the error count before and after decides whether
     * any were field errors that warrant flagging the option.
     */
    public static void validateElementAttribute(AbstractElement element, IElementAttributes attrib, IErrors errors, LayerOptionHandler.LayerOption option) {
        int errorBefore = errors.getFieldErrorCount();
        List<ValidationError> validationErrors = ExtendedValidationUtils.validateElementAttribute(element, attrib);
        errors.addValidationErrors(validationErrors);
        if (errorBefore != errors.getFieldErrorCount())
            notifyOptionError(errors, option);
    }

    /**
     * Unlike the other helpers, this always flags the option, because an error is always recorded.
     */
    public static void extendedRejectValue(AbstractElement element, IElementAttributes attributes, String errorMsg, String errorCode, IErrors errors, LayerOptionHandler.LayerOption option) {
        errors.extendedRejectValue(attributes, errorCode, errorMsg, element);
        notifyOptionError(errors, option);
    }
}
