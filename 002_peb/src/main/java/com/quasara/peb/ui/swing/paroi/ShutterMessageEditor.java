/*
 * Shows a shutter info message, then an optional-attribute control that offers a Shutter for the
 * given window.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.ui.swing.component.form.GuiOptionalAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

/**
 * Simple class used to decide of the existence of shutter
 */

public class ShutterMessageEditor extends AttributeEditor<Window>
{

	/**
	 * Unlike its sibling editors, this constructor calls no commonValidation after initialize.
	 */
	public ShutterMessageEditor(Window window, EditorContext... contexts)
	{
		super(window, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize()
	{
		addGui(new InfoLabel("shutter.message"));
		addGui(new GuiOptionalAttribute(entity, Shutter.class,context ));
	}
}
