/*
 * Shows a layer's type choice and its LAYER_D value, without undo. The type list is limited to the
 * types that LayerServices allows for the layer's paroi type. A change of type is passed to
 * layerTypeUpdated.
 */
package com.quasara.peb.ui.swing.paroi.wall;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.util.List;

public class LayerAttributeEditor extends AttributeEditor<Layer> {

	private GuiAttribute layer_D;
	private List<IElementAttributes> allowedLayerType;
	private LayerDefinitionForm form;

	public LayerAttributeEditor(final LayerDefinitionForm form, final Layer layer, EditorContext... contexts) {
		super(layer, contexts);
		this.form = form;
		// This must be set before initialize, because the choice builder and the field factory
		// both read it.
		noUndo = true;
		setNameVisible(false);

		// This is computed before initialize, which uses it as the only values of the type choice.
		allowedLayerType = LayerServices.getAllowedLayerTypeForParoiType(layer.getParoiType());

		initialize();
		// Validation runs only after the fields exist.
		commonValidation();
	}

	@Override
	protected void initialize() {

		IGuiChoiceAttribute gca = guiChoiceAttributeBuilder(entity, ElementAttributes.LAYER_TYPE).noUndo(noUndo)
				.values(allowedLayerType).build();
		gca.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(final GuiAttribute gui) {
				layerTypeUpdated((IElementAttributes) gui.getValue());
			}
		});
		addGui(gca);

		layer_D = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.LAYER_D, noUndo);
		addGui(layer_D, this);

		labelizeAttribute();
	}

	private void layerTypeUpdated(IElementAttributes layerType) {
	}

}
