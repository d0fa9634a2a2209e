/*
 * Shows a single field for a layer's total ventilation openings area, validated by a
 * LayerAirValidator. Labels are laid out once the field exists, and a filler sits below it.
 */
package com.quasara.peb.ui.swing.paroi.wall;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.validation.energeticmodel.LayerAirValidator;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class AirVentilationAttributeEditor extends AttributeEditor<Layer>
{
	private GuiAttribute	layerTotalVentilationOpenningArea;

	// ..................................................................................................................
	public AirVentilationAttributeEditor(Layer layer, EditorContext... contexts)
	{
		super(layer, contexts);
		setNameVisible(false);
		// Must be set before initialize, which passes the flag to addGuiAttribute when the field
		// is built.
		noUndo = true;
		validator = new LayerAirValidator();
		initialize();
		// Runs after initialize so that the created field is included when labels are sized.
		labelizeAttribute();
	}

	// ..................................................................................................................
	@Override
	protected void initialize()
	{
		layerTotalVentilationOpenningArea = addGuiAttribute(entity,
		        ElementAttributes.LAYER_TOTAL_VENTILATION_OPENINGS_AREA, noUndo);
		layerTotalVentilationOpenningArea.fitUnitLabelWidth();
		addFiller();
	}
}
