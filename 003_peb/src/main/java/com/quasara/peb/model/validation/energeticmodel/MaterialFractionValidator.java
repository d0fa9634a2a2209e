/*
 * Checks a material fraction, but only when its layer is a combined-materials layer. It first runs
 * the generic element validation on the fraction. If the layer reports its fractions as
 * incomplete, it reports an error on the layer's fractions. For a material in the wood group, it
 * then requires a set of wood attributes that depends on the chosen introduction mode.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class MaterialFractionValidator extends AbstractValidator<MaterialFraction>{

	@Override
	public void validate(final MaterialFraction mf, final IErrors errors) {
		final Layer layer = mf.getLayer();
		// A fraction with no layer, or whose layer has any other type, gets no checks at all, not
		// even the generic element validation.
		if (layer == null
				|| layer.getAttributeValue(ElementAttributes.LAYER_TYPE,IElementAttributes.class) != ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {
			return;
		}
		
		ExtendedValidationUtils.validateElement(mf, errors);
		
		if (!layer.isMaterialsFractionComplete()) {
			// The total is computed once and passed as the message argument. The error is attached
			// to every fraction of the layer, not only to mf, so each one shows the same total.
			double totalFraction = LayerServices.getTotalFraction(layer);		
			for (MaterialFraction fraction : layer.getMaterialFractions()) {
				errors.extendedRejectValue("fraction", "material_fractionNotComplete",
						Messages.getError(
								"validation.error.MaterialFractions.not.equal.to.1",new Object[]{totalFraction}), fraction);
			}
		}
		
		if (mf.getMaterial() != null && 
				mf.getMaterial().getAttributeValue(ElementAttributes.MATERIAL_GRP, IElementAttributes.class) ==
						ElementAttributes.MATERIAL_GRP_BOIS_DERIVE_BOIS) {
			final IElementAttributes intro = mf.getAttributeValue(ElementAttributes.WOOD_STRUCTURE_MATERIAL_FRACTION_INTRODUCTION,IElementAttributes.class);
			// A wood material whose introduction mode is still unanswered gets no further checks.
			if (intro == null) {
				return;
			}
			// ENTRAXE needs width, spacing and spacers; DIRECT_INTRODUCTION needs spacers and the
			// wood fraction; any other mode needs nothing more.
			switch(intro.getElementAttributes()) {
			case ENTRAXE:
				ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.WOOD_BOIS_LARGEUR, "empty", Messages.getError("validation.error.null_value"), mf);
				ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.WOOD_ENTRAXE, "empty", Messages.getError("validation.error.null_value"), mf);
				ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.WOOD_ENTRETOISES, "empty", Messages.getError("validation.error.null_value"), mf);
				break;
			case DIRECT_INTRODUCTION:
				ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.WOOD_ENTRETOISES, "empty", Messages.getError("validation.error.null_value"), mf);
				ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.BOIS_FRACTION, "empty", Messages.getError("validation.error.null_value"), mf);
				break;
			default:
				break;
			}
			
		}
	}

}
