/*
 * Validates an inclined element held by a Layer, and only when that layer may have inclined
 * layers, is flagged inclined and uses the detailed variable-thickness calculation. In that case
 * the element gets the shared checks and a required area. An element inside a ParoiTypeGroup stops
 * there. Any other element must also fill the thickness fields that match its variable-form base
 * type, and gets an IGNORE-type area error when the layer's roof area differs from the sum of its
 * inclined areas.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.InclinedElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InclinedElementValidator extends AbstractValidator<InclinedElement> {

	protected static Logger log = LogManager.getLogger(InclinedElementValidator.class);

	@Override
	public void validate(InclinedElement e, IErrors errors) {

		// Without a holding layer none of the conditions below can be evaluated, so the problem is
		// only logged and no validation error is recorded.
		Layer l = e.getOneContextHolder(Layer.class);
		if (l == null) {
			log.error("Layer is null!");
			return;
		}
		
		// The && short-circuits, so LAYER_IS_INCLINED is read only when the layer's service allows
		// inclined layers.
		Boolean customInclined = l.getService().canHaveInclinedLayer() && l.getAttributeValue(ElementAttributes.LAYER_IS_INCLINED, Boolean.class).booleanValue();
		IElementAttributes calculationMode = l.getAttributeValue(ElementAttributes.LAYER_VARIABLE_THICKNESS_CALCULATION, ElementAttributes.class);
		
		// ElementAttributes is an enum (its constants are switch labels elsewhere), so == compares
		// constants by identity; any other calculation mode skips every check.
		if (customInclined && calculationMode == ElementAttributes.DETAILED_CALCUL) {
			
			ExtendedValidationUtils.validateElement(e, errors);

			// validate Area field 
			ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.AREA, "empty", Messages.getError("validation.error.null_value"), e);
			
			// no other fields to validate if the inclined element belongs to a ParoiTypeGroup
			if (e.getOneContextHolder(ParoiTypeGroup.class) != null) 
				    return;
			
			ElementAttributes calcType = e.getAttributeValue(ElementAttributes.LAYER_TICKNESS_VARIABLE_FORM_BASE_TYPE, ElementAttributes.class);

			// A triangle with differing thicknesses needs both the intermediary (D1) and maximal
			// (D2) thickness; any other form, including an unset one, needs only the single
			// maximal thickness.
			if (calcType == ElementAttributes.LAYER_TICKNESS_VARIABLE_TRIANGLE_EPAISSEUR_DIFFERENTE) {
				ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.INCLINED_LAYER_INTERMEDIARY_THICKNESS_D1, "empty", Messages.getError("validation.error.null_value"), e);
				ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.INCLINED_LAYER_MAXIMAL_THICKNESS_D2,       "empty", Messages.getError("validation.error.null_value"), e);
			} else {
				ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.INCLINED_LAYER_MAXIMAL_THICKNESS,  "empty", Messages.getError("validation.error.null_value"), e);
			}
			
			if (LayerServices.roofAreaDifferentFromSumOfInclinedAreas(l)) {
				// The error is attached to AREA with ErrorType.IGNORE instead of the default type
				// used by the empty-field rejections above.
				errors.extendedRejectValue(ElementAttributes.AREA, "validation.error.roof.area.biggerThan", Messages.getError("validation.error.roof.area.biggerThan"), e, ErrorType.IGNORE);
			}
		}
	}
}
