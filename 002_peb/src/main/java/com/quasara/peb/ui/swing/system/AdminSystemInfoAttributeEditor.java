/*
 * Displays one administration system: its name and type as disabled fields, then its state and a
 * multi-line justification as editable fields, all labelled once they have been added.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

/**
 * This editor is used to display an administration system when it's selected.
 * 
 */
public class AdminSystemInfoAttributeEditor extends AttributeEditor<AdminSystemInfo> {
	
	/**
	 * Class Constructor.
	 * 
	 * @param adminSystemInfos
	 * @param contexts
	 */
	public AdminSystemInfoAttributeEditor(AdminSystemInfo adminSystemInfos, EditorContext... contexts) {
		super(adminSystemInfos, contexts);
		this.setNameVisible(false);

		initialize();
	}

	/** {@inheritDoc} */
	@Override
	protected void initialize() {
		// Both fields are looked up by property name and disabled as soon as they are created, so
		// they show values that cannot be edited here.
		addGuiAttribute("name").setEnabled(false);
		addGuiAttribute("type").setEnabled(false);
		
		addGuiAttribute(ElementAttributesExtend.SYSTEM_STATE);
		addGuiMultiLineTextAttribute(ElementAttributesExtend.JUSTIFICATION_ADMIN_SYSTEM);
		
		// The filler and labelling come last so that they cover every field added above.
		addFiller();
		labelizeAttribute();
	}
}
