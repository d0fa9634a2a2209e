/*
 * Builds a form on a generator that shows five pumping-system attributes, each added with noUndo.
 * When the editor enters the display hierarchy, it registers as a listener for the "conditions
 * known" attribute. Its attributeChanged callback has an empty body.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class AHUFactorEditor extends AttributeEditor<IGenerator> implements AttributeChangeListener {

	public AHUFactorEditor(IGenerator heatPump, EditorContext... contexts) {
		super(heatPump, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {
		// The order of these calls sets the order in which the fields appear, and no labelling or
		// filler step follows them.
		addGuiAttribute(entity, ElementAttributes.PUMPING_SYSTEM_V_CONDITIONS_KNOWN, noUndo);
		addGuiAttribute(entity, ElementAttributes.PUMPING_SYSTEM_VSUPPLY, noUndo);
		addGuiAttribute(entity, ElementAttributes.PUMPING_SYSTEM_VEXTR, noUndo);
		addGuiAttribute(entity, ElementAttributes.PUMPING_SYSTEM_VTEST, noUndo);
		addGuiAttribute(entity, ElementAttributes.PUMPING_SYSTEM_VMAX, noUndo);
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
	}

	@Override
	public void addNotify() {
		// Registration happens before super.addNotify(), so the listener is in place before the
		// component becomes displayable.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PUMPING_SYSTEM_V_CONDITIONS_KNOWN);
		super.addNotify();
	}
}
