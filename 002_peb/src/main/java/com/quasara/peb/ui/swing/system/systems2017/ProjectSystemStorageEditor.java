/*
 * Editor for a project system's storage: it shows the direct-efficiency switch, the efficiency and
 * the storage attribute, plus a justification document editor for the efficiency. The
 * justification editor is shown only when the entity's isVL() is true and direct efficiency is
 * set. A change to the direct flag triggers attributeChanged, which recomputes that visibility.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems2017.ProjectSystemStorage;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;

public class ProjectSystemStorageEditor extends AttributeEditor<ProjectSystemStorage> implements AttributeChangeListener{


	private JustificationDocumentEditor justificationEditor;


	public ProjectSystemStorageEditor(final ProjectSystemStorage projectSystemStorage, final EditorContext... contexts) {
		super(projectSystemStorage, contexts);


		// initialize must run before commonValidation and addFiller so that validation and the
		// trailing filler apply to the attributes it adds.
		initialize();

		commonValidation();
		addFiller();
	}

	@Override
	protected void initialize() {
		setNameVisible(false);

		addGuiAttribute(this.entity,ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT);
		addGuiAttribute(this.entity,ElementAttributes.HEATING_STORAGE_RENDEMENT);
		addGuiAttribute(this.entity,ElementAttributes.HEATING_STORAGE);

		// Created before refreshStorageTab is called so that its initial visibility can be set at
		// the end of initialize.
		justificationEditor = new JustificationDocumentEditor(this.entity, new IElementAttributes[] {ElementAttributes.HEATING_STORAGE_RENDEMENT},context);
		addGui(justificationEditor);

		refreshStorageTab();
	}

	private void refreshStorageTab() {
		// Both conditions are required; for example, an entity whose isVL() is false hides the
		// document even when direct efficiency is true.
		justificationEditor.visible(this.entity.isVL() && this.entity.getAttributeBooleanValue(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT));
	}

	@Override
	public void attributeChanged(final Object object, final  Object attribute) {
		refreshStorageTab();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// super.addNotify runs first; the registration covers only the direct flag, so other
		// attribute changes do not refresh visibility.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT);

	}

}
