/*
 * Static factory that builds a ColdProductionSystemEditor for a system and context and records
 * each one in a list created on first use; the no-argument clear drops that list.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.util.ArrayList;
import java.util.List;

public class ColdProductionSystemEditorProvider {

	/**
	 * Null until the first get call, and null again after clear().
	 */
	static List<AttributeEditor> previousEditors;

	public static AttributeEditor get(final ColdProductionSystem ae, final EditorContext context) {
		final ColdProductionSystemEditor editor = new ColdProductionSystemEditor(ae, context);
		if (previousEditors == null) {
			previousEditors = new ArrayList<AttributeEditor>();
		}
		previousEditors.add(editor);
		return editor;
	}

	public static void clear(final ColdProductionSystem ae){
	}

	public static void clear() {
		previousEditors = null;
	}
}
