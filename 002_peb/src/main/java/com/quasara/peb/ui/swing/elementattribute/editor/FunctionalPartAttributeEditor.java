/*
 * Edits a functional part. The form shows its function and gross surface, a comments pane, a check
 * list of other functional parts in the same zone to link to, and a tab of additional ventilation
 * values. While the editor is displayed it listens for changes to function, ventilation type and
 * gross surface, and refreshes every shown attribute on any such change.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.ICommentsContainer;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;
import com.quasara.peb.ui.swing.component.pane.AECommentsEditor;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;

import java.util.ArrayList;

public class FunctionalPartAttributeEditor extends AttributeEditor<FunctionalPart>
		implements AttributeChangeListener {
	// components
	private GTabbedPane tabPane;

	/**
	 * Builds the whole form at construction time, so the entity and contexts must be set before
	 * initialize runs.
	 */
	public FunctionalPartAttributeEditor(FunctionalPart functionalPart, EditorContext... contexts) {
		super(functionalPart, contexts);
		initialize();
	}

	@Override
	protected void initialize() {
		addGuiAttribute(ElementAttributesExtend.FP_FUNCTION);
		addGuiAttribute(ElementAttributesExtend.FP_SURFACE_GROSS);
		// The cast requires the functional part to be an ICommentsContainer and fails at runtime
		// otherwise.
		AECommentsEditor commentsFunctionalPart = new AECommentsEditor((ICommentsContainer) entity, "AECommentsEditor.title.FunctionalPart");
		addGui(commentsFunctionalPart);
		// Comments are shown only when the part is writable.
		commentsFunctionalPart.setVisible(entity.isRW());
		// Binds to the linkedFunctionalPart field. The possible values are computed once here, so
		// parts added to the zone later appear only when the editor is rebuilt.
		GuiCheckListAttribute<FunctionalPart, FunctionalPart> associatedFunctionalParts = GuiCheckListAttribute
				.<FunctionalPart, FunctionalPart>builder().object(entity).fieldName("linkedFunctionalPart")
				.elementClass(FunctionalPart.class).possibleValue(getAvailableFunctionalParts()).contexts(context)
				.preferredScrollpaneSize(300).build();
		addGuiAttribute(associatedFunctionalParts);

		tabPane = new GTabbedPane(entity);
		// Additional ventilation
		AttributeEditor<FunctionalPart> additionalVentilation = InnerEditorBuilder.<FunctionalPart>createEditorBuilder(entity, context)
				.withAttribute(ElementAttributesExtend.VENTILATION_ADD_MECA_DAY)
				.withAttribute(ElementAttributesExtend.VENTILATION_ADD_MECA_NIGHT)
				.withAttribute(ElementAttributesExtend.VENTILATION_ADD_NATURAL_DAY)
				.withAttribute(ElementAttributesExtend.VENTILATION_ADD_NATURAL_NIGHT).refreshOnChange(true).getInnerEditor();
		tabPane.add(additionalVentilation);

		tabPane.add("additional.ventilation.title", additionalVentilation);

		addGui(tabPane);

		getLabelPreferredSize(this);
		labelizeAttribute(this);
		addFiller();
		commonValidation();
	}

	/**
	 * Copies the zone's functional parts and removes this one, so a part cannot be linked to
	 * itself. For example, editing B in a zone of A, B and C gives [A, C], and a zone holding only
	 * this part gives an empty array.
	 */
	private FunctionalPart[] getAvailableFunctionalParts() {
		ArrayList<FunctionalPart> toReturn = new ArrayList<>();
		toReturn.addAll(entity.getFunctionalZone().getFunctionalParts());
		toReturn.remove(entity);
		return toReturn.toArray(new FunctionalPart[toReturn.size()]);
	}

	@Override
	public void addNotify() {
		// Listeners are registered when the editor is attached to a displayed hierarchy, before
		// the superclass does its own attach work.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.FP_FUNCTION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.VENTILATION_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributesExtend.FP_SURFACE_GROSS);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.FP_FUNCTION);

		super.addNotify();
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		refreshAttributes();
	}
}
