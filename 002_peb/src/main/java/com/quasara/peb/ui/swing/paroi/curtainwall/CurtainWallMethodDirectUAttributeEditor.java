/*
 * Edits a curtain wall whose U value is entered directly: Ucw, Ag, Ug, operational Ug, a warning
 * label, g-value and justification documents. It listens for changes to the inclination angle, Ug
 * and the Fc factor list. An angle change also re-checks whether the warning is shown, and all
 * three refresh the displayed values.
 */
package com.quasara.peb.ui.swing.paroi.curtainwall;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;

public class CurtainWallMethodDirectUAttributeEditor extends AttributeEditor<CurtainWall>
		implements AttributeChangeListener {

	/**
	 * Warning asking for the value in the vertical position; shown only when operational Ug is
	 * shown.
	 */
	private InfoLabel labelInclinedParoi;

	public CurtainWallMethodDirectUAttributeEditor(CurtainWall entity, EditorContext context) {
		super(entity, context);
		setNameVisible(false);
		initialize();
		commonValidation();
	}

	@Override
	protected void initialize() {
		addGuiAttribute(entity, ElementAttributes.Ucw, noUndo);
		addGuiAttribute(entity, ElementAttributes.Ag, noUndo);
		addGuiAttribute(entity, ElementAttributes.Ug, noUndo);
		addGuiAttribute(entity, ElementAttributesExtend.Ug_OPERATIONAL, noUndo);
		// Placed between operational Ug and g so the warning sits next to the field it concerns.
		labelInclinedParoi = new InfoLabel("warning.enter.vertical.position.value");
		addGui(labelInclinedParoi);
		addGuiAttribute(entity, ElementAttributes.GG_I, noUndo);

		addGui(new JustificationDocumentEditor(entity, entity.getAttachmentAttributes(), context));
		// Must run after the label exists; it reads the dependency rules for the operational Ug
		// attribute.
		updateVisibility();
		labelizeAttribute(this);
		addFiller();
	}

	@Override
	public void addNotify() {
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.THETA);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.Ug);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FACTEUR_FC_LIST);
		super.addNotify();
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Only the inclination angle can change whether operational Ug, and so the warning, is
		// visible.
		if (attribute == ElementAttributes.THETA) {
			updateVisibility();
			refreshAttributes();
		}
		else if (attribute == ElementAttributes.Ug || attribute == ElementAttributes.FACTEUR_FC_LIST) {
			refreshAttributes();
		}
	}

	private void updateVisibility() {
		labelInclinedParoi.setVisible(attributeDependency.isVisible(ElementAttributesExtend.Ug_OPERATIONAL));
	}

}
