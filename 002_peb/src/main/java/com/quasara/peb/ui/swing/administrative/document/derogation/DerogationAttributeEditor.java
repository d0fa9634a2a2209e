/*
 * Builds the form for one Derogation. It has choice fields for exigence, type, scope and
 * acceptation, plain fields for request date and description, and an acceptation reference field
 * whose visibility follows the acceptation value. The constructor runs initialize, which lays out
 * the fields and then calls showHide so the reference field starts in the right state. Once the
 * panel is added to a container, addNotify registers it for "acceptation" changes, and each change
 * notification reruns showHide.
 */
package com.quasara.peb.ui.swing.administrative.document.derogation;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.util.Arrays;

/**
 * Editeur d'une Derogation.
 */
public class DerogationAttributeEditor extends AttributeEditor<Derogation> implements AttributeChangeListener {

	/**
	 * Kept so showHide can toggle this single field. It is assigned in initialize, so showHide
	 * must not run before that.
	 */
	private GuiAttribute acceptationReference;

	public DerogationAttributeEditor(Derogation d, EditorContext context) {
		super(d, context);
		initialize();
	}

	@Override
	protected void initialize() {
		// The exigence choices come from ExigenceService.getExigenceRBC2015 rather than from an
		// enum of Derogation.
		addGui(guiChoiceAttributeBuilder(entity, "exigence").values(ExigenceService.getExigenceRBC2015()).build());
		addGui(guiChoiceAttributeBuilder(entity, "derogationType")
			.values(Arrays.asList(Derogation.DerogationType.values())).build());
		addGui(guiChoiceAttributeBuilder(entity, "scope")
					.values(Arrays.asList(Derogation.Scope.values())).build());
		addGuiAttribute(entity, "requestDate", noUndo);
		addGuiAttribute(entity, "description", noUndo);
		addGui(guiChoiceAttributeBuilder(entity, "acceptation").labelKey("acceptation").noUndo(noUndo).values(Arrays.asList(Derogation.Acceptation.values())).build());
		acceptationReference = addGuiAttribute(entity, "acceptationReference", noUndo);
		addFiller();
		// Labels are applied only after every field exists. showHide then runs before validation,
		// so the reference field already has its starting visibility.
		labelizeAttribute();
		showHide();
		commonValidation();
	}

	/**
	 * Si on accepte la dérogation, l'utilisateur peut inscrire une référence.
	 */
	private void showHide() {
		// Any acceptation other than ACCEPTED, including null, hides the field. For example,
		// switching from ACCEPTED to another value hides it on the next "acceptation"
		// notification.
		acceptationReference.visible(entity.getAcceptation() == Derogation.Acceptation.ACCEPTED);
	}
	
	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Both arguments are ignored; visibility is recomputed from the entity's current
		// acceptation.
		showHide();
	}
	
	@Override
	public void addNotify() {
		super.addNotify();
		// Registration happens only once the panel is displayed. Changes made before that are not
		// followed, but initialize has already applied the starting visibility.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, "acceptation");
	}
}
