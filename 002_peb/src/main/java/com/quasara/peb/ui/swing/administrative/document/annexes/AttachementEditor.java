/*
 * Lets a user pick an attachment for a model element through a dynamic choice list bound to its
 * "attachment" attribute. An edit button works on the chosen attachment and a create button makes
 * a new one. Choice values come from AttachmentServices for the element and editor context. They
 * are reloaded after either pop-up returns, on refreshAttributes and when a different label key is
 * set. Attachment change events refresh the button state and forward a child notification for the
 * element. The edit button is enabled only while the list's model value is neither null nor the
 * unset marker.
 */
package com.quasara.peb.ui.swing.administrative.document.annexes;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.AttachmentServices;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class AttachementEditor extends AttributeEditor<AbstractElement> implements AttributeChangeListener {
	private final AbstractElement entity;
	private String labelName;
	private IGuiChoiceAttribute<?> attachmentList;
	private JButton editAttachmentListButton;

	public AttachementEditor(AbstractElement element, String labelKey, EditorContext... contexts) {
		super(element, contexts);
		setNameVisible(false);
		this.entity = element;
		this.labelName = labelKey;
		// Runs after entity and labelName are assigned, because initialize reads both to build the
		// choice list.
		initialize();
	}

	@Override
	protected void initialize() {
		// The builder gets the element, the stored label key, undo left on, the attachments
		// currently available for the element, and dynamic mode.
		attachmentList = guiChoiceAttributeBuilder(entity, "attachment")
				.labelKey(labelName)
				.noUndo(false)
				.values(AttachmentServices.getInstance().getAvailableAttachmentsForElement(entity, context))
				.dynamic(true).build();
		addGui((GuiAttribute) attachmentList, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));

		// Hides the list's unit and revert-to-default controls.
		attachmentList.setUnitVisible(false);
		attachmentList.setRevertDefaultVisible(false);
		// Each value change re-checks whether the edit button may be enabled.
		attachmentList.addListener(new ValueChangeListener() {

            @Override
            public void somethingChange(GuiAttribute gui) {
                enableDisable();
                commonValidation();

            };

        });


		// edit button
		editAttachmentListButton = new JButton(Messages.getString("AttachmentAdd.edit"));
		editAttachmentListButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Returns early when no attachment is set, so getType below is never called on
				// null.
				if(entity.getAttachment()==null)
					return;
				// on refresh la possibilité d'edition
				AttachmentPopUpEditor.showAttachmentAttributeEditor(entity.getAttachment(),entity.getAttachment().getType(),true,false, false, entity);
				// Reloads the values after the pop-up so the list matches any change made to the
				// attachment.
				attachmentList.setPossibleValues(AttachmentServices.getInstance().getAvailableAttachmentsForElement(entity, context));
				enableDisable();
			}
		});
		editAttachmentListButton.setMargin(new Insets(2, 4, 2, 4));
		addGui(editAttachmentListButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				nullInsets, 0, 0));

		// Evaluated as soon as the edit button exists, so it starts disabled when the initial
		// model value is null or the unset marker.
		enableDisable();

		JButton createAttachmentListButton = new JButton(Messages.getString("AttachmentAdd.create"));
		createAttachmentListButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// on refresh la liste
				AttachmentPopUpEditor.showAttachmentAttributeEditor(null,null,false, true, true, entity, labelName, context);
				attachmentList.setPossibleValues(AttachmentServices.getInstance().getAvailableAttachmentsForElement(entity, context));
				attachmentList.refreshAttributes();
				enableDisable();
				commonValidation();
			}
		});
		createAttachmentListButton.setMargin(new Insets(2, 4, 2, 4));
		addGui(createAttachmentListButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				nullInsets, 0, 0));

		commonValidation();
	}

	private void enableDisable() {
		// Null and the unset marker both disable the button, and any other value enables it.
		Object qualifier = attachmentList.getModelValue();
		if(qualifier==null) {
			editAttachmentListButton.setEnabled(false);
		}else {
			// "?" stands for an unset attachment
			editAttachmentListButton.setEnabled(!qualifier.equals("?"));
		}
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		enableDisable();
		commonValidation();
		// After updating state, forwards the change as a child notification on the element, under
		// the list's attribute name and with the changed object.
		NotificationsFacade.notifyChildObserver(entity, attachmentList.getAttributeName(), object, null);
	}

	@Override
	public void addNotify() {
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Attachment.class);
		super.addNotify();
	}

	@Override
	public void commonValidation() {
		// Overridden to only log, so the calls in initialize and in the listeners run no base
		// validation.
		log.debug("this is the common validator of the attachment editor, but we don't need it");

	}

	@Override
	public boolean hasBeenValidated() {
		// A hidden editor counts as validated, and a visible one only when the choice list reports
		// no validation errors.
		return !isVisible() || !attachmentList.hasValidationErrors();
	}

	@Override
	public void labelizeAttribute() {
	}

	public void setLabelKey(String labelKey) {
		attachmentList.setLabelKey(labelKey);
		// When the key differs from the stored one, the values are reloaded and the element's
		// attachment is cleared to null before the button and list refresh. With the same key,
		// only the label changes.
		if(!labelKey.equals(labelName)) {
			attachmentList.setPossibleValues(AttachmentServices.getInstance().getAvailableAttachmentsForElement(entity, context));
			CoreServices.setAttachment(entity, null);
			enableDisable();
			attachmentList.refreshAttributes();
		}
		// Stored last so the comparison above sees the previous key.
		this.labelName=labelKey;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refreshAttributes() {
		super.refreshAttributes();
		// Reloads the choice values after the base refresh.
		attachmentList.setPossibleValues(AttachmentServices.getInstance().getAvailableAttachmentsForElement(entity, context));
	}
}
