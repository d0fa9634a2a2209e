/*
 * Editor for an OutsidePEBNode: a tip label for RB nodes, a list of child OutsidePEBEntity
 * elements and an inner editor built around that list. The list and the inner editor are enabled
 * only while the project's HAS_OUTSIDDE_PEB_ENTITIES flag is true. showHide computes this when the
 * form is built and on every attributeChanged call. No registration with a change handler appears
 * in this class, so attributeChanged runs only if other code registers this editor.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.core.OutsidePEBNode;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;

import javax.swing.JLabel;

public class OutsidePEBNodeEditor extends AttributeEditor<OutsidePEBNode> implements AttributeChangeListener {

	private AttributeEditor<OutsidePEBNode> outsidePEBEntityEditor;
	private GuiListAttribute<OutsidePEBNode, OutsidePEBEntity> outsidePEBEntities;

	public OutsidePEBNodeEditor(OutsidePEBNode node, EditorContext... contexts) {
		super(node, contexts);
		setNameVisible(false);
		initialize();

	}

	@Override
	protected void initialize() {
		// The tip appears only for RB nodes, and showHide never disables it.
		if (entity.isRB()) {
			JLabel outsidePEBNodeTips = new JLabel(Messages.getString("outsidePEBNode.Tips"));
			outsidePEBNodeTips.setForeground(PebColor.BLUE_TEXT.getColor());
			addGui(outsidePEBNodeTips);
		}

		outsidePEBEntities = createGuiListAttribute(entity, OutsidePEBEntity.class, context);

		// The inner editor wraps outsidePEBEntities. Both fields are read by showHide, so showHide
		// must run after they exist.
		outsidePEBEntityEditor = InnerEditorBuilder.createEditorBuilder(entity, context).withGui(outsidePEBEntities)
				.getInnerEditor();
		addGui(outsidePEBEntityEditor);

		labelizeAttribute(this);
		addFiller();
		commonValidation();
		showHide();
	}

	private void showHide() {
		Project project = entity.getProject();
		// Both components are disabled first and re-enabled only when the flag is true, so a
		// missing flag leaves them disabled.
		outsidePEBEntityEditor.setEnabled(false);
		outsidePEBEntities.setEnabled(false);
		// The null check comes before the unboxing &&. Without it, a project with no value set
		// would throw NullPointerException here. Example: null gives false, TRUE gives true.
		boolean hasOutsidePEB = project.getAttributeValue(ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES, Boolean.class) != null
				&& project.getAttributeValue(ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES, Boolean.class);
		if (hasOutsidePEB) {
			outsidePEBEntities.setEnabled(true);
			outsidePEBEntityEditor.setEnabled(true);
		}

	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		showHide();
		// Enables or disables the components first, then refreshAttributes redraws the values.
		refreshAttributes();
	}

}
