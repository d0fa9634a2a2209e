/*
 * Shows a layer's CORRECTIONS_ECOULEMENT switch along with its default-values flag, the LAYER_P,
 * LAYER_X and LAYER_F values and the roof XPS attributes. LayerXPSCorrectionValidator checks them.
 */
package com.quasara.peb.ui.swing.paroi.wall;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.validation.energeticmodel.LayerXPSCorrectionValidator;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class LayerCorrectionEauAttributeEditor extends AttributeEditor<Layer> {

	public LayerCorrectionEauAttributeEditor(boolean optional, final Layer layer, EditorContext... contexts) {
		super(layer, contexts);
		setNameVisible(false);
		validator = new LayerXPSCorrectionValidator();
		// When the correction is not optional, it is switched on in the layer before the fields
		// are built, so it shows as ticked.
		if (!optional)
			entity.setAttribute(ElementAttributes.CORRECTIONS_ECOULEMENT, true);
		initialize();
		// Validation runs after initialize, once the fields exist.
		commonValidation();
	}

	@Override
	protected void initialize() {
		addGuiAttribute(ElementAttributes.CORRECTIONS_ECOULEMENT);
		addGuiAttribute(ElementAttributes.CORRECTIONS_ECOULEMENT_DEF_VALUES);
		addGuiAttribute(ElementAttributes.LAYER_P);
		addGuiAttribute(ElementAttributes.LAYER_X);
		addGuiAttribute(ElementAttributes.LAYER_F);
		addGuiAttribute(ElementAttributes.LAYER_TOIT_XPS_R1);
		addGuiAttribute(ElementAttributes.LAYER_TYPE_TOIT);
		addGuiAttribute(ElementAttributes.LAYER_TOIT_LESTE_TYPE);
		addFiller();
		labelizeAttribute();
	}

}
