/*
 * An attribute editor for a document that hides its name and shows only a single information label
 * built from the "RGPD.RBC" key.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

/**
 * An attribute editor showing RGPD information to the user
 */
public class DocumentRGPDAttributeEditor extends AttributeEditor<DocumentElements> {

	public DocumentRGPDAttributeEditor(final DocumentElements document, final EditorContext... contexts) {
		super(document, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {
		// The key is handed to InfoLabel, which resolves the text shown.
		final InfoLabel t = new InfoLabel("RGPD.RBC");
		addGui(t);
	}
}
