/*
 * Validates the in-situ attributes of a Material, and only when the material's service reports
 * them visible. F_IN_SITU_FORMATION goes through the shared element checks, and F_IN_SITU must not
 * be empty. For each of these two attributes that is visible under the material's
 * AttributeDependency and has no value, checkEmptyAttribute reports the error on the Fixations
 * option of the material's layer. The error goes under a nested path that is pushed and then
 * popped.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class InSituVariabilityValidator extends AbstractValidator<Material> {

	@Override
	public void validate(Material m, IErrors errors) {
		EditorContext ec = m.getFavoriteContext();
		// The flag passed is true only when a favorite context exists and is a library definition,
		// so a null context is treated as a non-library one.
		if (!m.getService().inSituAttributesVisible(ec != null && ec.isLibraryDefinition()))
			return;

		AttributeDependency<Material> dep = AttributeDependency.attributeDependencyFactory(m);
		
		ExtendedValidationUtils.validateElement(m, errors, ElementAttributesExtend.F_IN_SITU_FORMATION);
		
		if (dep.isVisible(ElementAttributesExtend.F_IN_SITU_FORMATION))
			checkEmptyAttribute( errors, ElementAttributesExtend.F_IN_SITU_FORMATION, m);

		ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.F_IN_SITU, "empty", Messages.getError("missing.selected.in.situ.material"),	m);
		if (dep.isVisible(ElementAttributesExtend.F_IN_SITU))
			checkEmptyAttribute( errors, ElementAttributesExtend.F_IN_SITU, m);
		
	}

	public static void notifyOptionError(IErrors errors, LayerOptionHandler.LayerOption opt) {
		// The path is built from the option id so the rejection lands on that option's
		// errorMarker; popNestedPath must follow, or every later rejection on the same IErrors
		// would be filed under this option.
		errors.pushNestedPath("layer.optionHandler.options[" + opt.getId() + "].");
		errors.extendedRejectValue("errorMarker", "empty", Messages.getError("validation.error.null_value"), opt);
		errors.popNestedPath();
	}


	/**
	 * Does nothing when the attribute has a value or the material has no layer; whichever
	 * attribute is empty, the option flagged is always the layer's Fixations option.
	 */
	public void checkEmptyAttribute(IErrors errors, IElementAttributes attr, Material m) {
		if (!m.isValuePresent(attr)) {
			Layer l = m.getLayer();
			if (l!=null) {
				LayerOptionHandler.LayerOption opt = l.getOptionHandler().getOptions(LayerOptionHandler.LayerOptionType.Fixations);
				notifyOptionError(errors, opt);
			}
		}
	}
}
