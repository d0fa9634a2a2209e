/*
 * Edits which attachment an Annexes entity uses. It lays out a choice list, an edit button and a
 * create button in one grid row. Both buttons open the attachment pop-up editor and then re-run
 * initialize on every DocumentAnnexesAttributeEditor found among the grandparent container's
 * components, so the enclosing document view rebuilds. The edit button's enabled state follows the
 * current selection and the annex's attachment list. It is recomputed after key input, on
 * setEnabled and whenever an Attachment change event arrives, and those events also reload the
 * choice list's values from AnnexesServices.
 */
package com.quasara.peb.ui.swing.administrative.document.annexes;

import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.services.AnnexesServices;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.administrative.document.DocumentAnnexesAttributeEditor;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class AnnexesDropDownListEditor extends AttributeEditor<Annexes> implements AttributeChangeListener {

	private IGuiChoiceAttribute attachmentChoiceAttribute;
	private JButton newAttachmentButton;
	private JButton editAttachmentListButton;

	public AnnexesDropDownListEditor(Annexes entity, EditorContext... contexts) {
		super(entity, contexts);
		initialize();
	}

	@Override
	public void initialize() {
		// Clears earlier children so a repeated initialize rebuilds the row instead of adding a
		// second set of controls.
		removeAll();
		attachmentChoiceAttribute = guiChoiceAttributeBuilder(entity, "guiUsedAttachment")
				.labelKey("guiUsedAttachment")
				.noUndo(noUndo)
				.values(AnnexesServices.getInstance().getDropdownListUsedAttachmentList(entity)).build();
		// Replaces the label key given to the builder with the annex's own key, so the label names
		// this particular annex.
		attachmentChoiceAttribute.setLabelKey(entity.getKey());
		addGui((GuiAttribute) attachmentChoiceAttribute,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));

		editAttachmentListButton = new JButton(Messages.getString("AttachmentAdd.edit"));
		editAttachmentListButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// on refresh la possibilité d'edition
				AttachmentPopUpEditor.showAttachmentAttributeEditor(entity.getGuiUsedAttachment(), entity, false, context);
				// Runs after the pop-up call returns, rebuilding the surrounding document editors
				// so they show the edited attachment.
				refreshParents();
			}
		});
		addGui(editAttachmentListButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, nullInsets, 0, 0));

		newAttachmentButton = new JButton();
		newAttachmentButton.setText(Messages.getString("AttachmentAdd.save"));
		newAttachmentButton.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            // on refresh la liste
	            AttachmentPopUpEditor.showAttachmentAttributeEditor(null, entity, false, true, context);
	            refreshParents();
	        }
	    });
		addGui(newAttachmentButton,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, cmdInsets, 1, 0));

		// Validation and the button state are computed only once the whole row exists, because
		// enableDisableCheck reads editAttachmentListButton created above.
		commonValidation();
		enableDisableCheck();
	}

	/**
	 * Walks two levels up the Swing hierarchy and re-initializes each
	 * DocumentAnnexesAttributeEditor among the grandparent's children. It does nothing when either
	 * ancestor is missing, for example before this editor has been added to a container.
	 */
	private void refreshParents() {
		if(this.getParent()!=null&&this.getParent().getParent()!=null) {
    		Component[] comps = this.getParent().getParent().getComponents();
    		for(Component comp: comps) {
    			if(comp instanceof DocumentAnnexesAttributeEditor) {
    				DocumentAnnexesAttributeEditor document=(DocumentAnnexesAttributeEditor) comp;
    				document.initialize();
    			}
    		}
    	}
	}

	@Override
	protected void generalKeyType(GuiAttribute gui) {
		super.generalKeyType(gui);
		// After the base handling of a typed value, the parent document editors are rebuilt and
		// the edit button is re-evaluated for the new selection.
		refreshParents();
		enableDisableCheck();
	}

	private void enableDisableCheck() {
		// Because && binds before ||, this reads as (attachment selected and annex list non-empty)
		// or button null. For example, a selection with an empty attachment list disables editing.
		if(entity.getGuiUsedAttachment()!=null&&!entity.getAttachmentList().isEmpty()||editAttachmentListButton==null) {
			editAttachmentListButton.setEnabled(true);
		}else {
			editAttachmentListButton.setEnabled(false);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The button state is recomputed from the selection before super.setEnabled, so enabling the
		// editor does not enable editing when no attachment is selected.
		enableDisableCheck();
		// Captures the selection-based state before the base call. For example, setEnabled(true)
		// with no selection leaves the button disabled, and setEnabled(false) disables it whatever
		// the selection.
		boolean isEditAttachmentListButton = editAttachmentListButton.isEnabled();
		super.setEnabled(enabled);
		// button is enable when guiUsedAttachment is not empty and "isEnabled()" is true
		editAttachmentListButton.setEnabled(isEnabled() && isEditAttachmentListButton);
	}

	@Override
	public void addNotify() {
		// Registers for Attachment change events each time the component joins a hierarchy, before
		// the base addNotify runs.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Attachment.class);
		super.addNotify();
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Any Attachment change, whatever the object or attribute, reloads the choices and the
		// button state.
		updateVisibilty();
	}

	private void updateVisibilty() {
		// Replaces the choice values with the attachments AnnexesServices currently offers for
		// this annex.
		attachmentChoiceAttribute.setPossibleValues(AnnexesServices.getInstance().getDropdownListUsedAttachmentList(entity));
		enableDisableCheck();
	}

}
