/*
 * Builds the form for one project work act: its type, an extra description shown only for the
 * OTHER type, a date, a participant, a scope category with a dependent object list, and a free
 * description. The participant choices come from the project's participants, filtered by role,
 * with a blank first entry. A listener on the category refills the object list through
 * AttachmentPopUpEditor.updateObjectList, and the same helper seeds that list from the category's
 * starting value. The extra description's visibility is set in initialize and recomputed after
 * every keystroke handled by generalKeyType.
 */
package com.quasara.peb.ui.swing.administrative.document.documenteditor;

import com.quasara.peb.model.administrative.attachment.PorteeType;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ProjectWorkAct;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.ui.swing.administrative.document.annexes.AttachmentPopUpEditor;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ProjectWorkActAttributeEditor extends AttributeEditor<ProjectWorkAct> {

	/**
	 * Kept so updateAttrVisibility can show or hide this field.
	 */
	private GuiAttribute otherDesc;
	private IGuiChoiceAttribute categoryAttribute;
	/**
	 * Assigned only after the category listener is registered, so the listener checks it for null.
	 */
	private IGuiChoiceAttribute objectListAttribute;

	public ProjectWorkActAttributeEditor(ProjectWorkAct workAct, EditorContext... contexts) {
		super(workAct, contexts);
		initialize();
	}

	@Override
	protected void initialize() {

		addGuiAttribute(entity, ElementAttributes.DOC_RBC_PROJECT_WORK_ACT_TYPE, noUndo);
		otherDesc = addGuiAttribute(entity, ElementAttributes.DOC_RBC_PROJECT_WORK_ACT_TYPE_OTHER_DESC, noUndo);

		final GuiAttribute date = guiDateAttributeBuilder(entity, "date").noUndo(noUndo).build();
		date.setRigthSpaceVisible(false);
		addGui(date);

		// Each entry is shown as its name followed by its role label in parentheses, or " - " when
		// its roles are null, so the text function never reads a missing role.
		final IGuiChoiceAttribute participantChoiceAttribute = guiChoiceAttributeBuilder(entity, "participant")
				.values(getEntrepreneurList())
				.dynamic(true)
				.choiceValueText(value -> ((Participant) value).getRoles() == null ? " - " :
						((Participant) value).getDenomiOrParticipantName() + " ("
								+ Messages.getAttribLabel(((Participant) value).getRoles().getKey()) + ")")
				.build();
		participantChoiceAttribute.setUnitVisible(false);
		participantChoiceAttribute.setRevertDefaultVisible(false);
		addGui(participantChoiceAttribute);

		this.categoryAttribute = guiChoiceAttributeBuilder(entity, "attachmentPorteeNew")
				.labelKey("attachmentPorteeNew")
				.noUndo(noUndo)
				.values(Arrays.asList(PorteeType.values()))
				.build();

		// Each new scope replaces the object choices, so the offered objects follow the selected
		// PorteeType.
		categoryAttribute.addListener(new ValueChangeListener() {

			@Override
			public void somethingChange(GuiAttribute gui) {
				PorteeType type = (PorteeType) gui.getValue();
				if (objectListAttribute != null) {
					objectListAttribute.setPossibleValues(AttachmentPopUpEditor.updateObjectList(type, null));
				}
			}
		});

		categoryAttribute.setUnitVisible(false);
		categoryAttribute.setRevertDefaultVisible(false);

		objectListAttribute = guiChoiceAttributeBuilder(entity, "attachmentObject")
				.labelKey("attachmentObject")
				.noUndo(noUndo)
				.values(AttachmentPopUpEditor.updateObjectList((PorteeType) categoryAttribute.getValue(), null))
				.build();
		objectListAttribute.setUnitVisible(false);
		objectListAttribute.setRevertDefaultVisible(false);

		addGui(categoryAttribute);
		addGui(objectListAttribute);

		addGuiAttribute(ElementAttributes.DOC_RBC_PROJECT_WORK_ACT_DESC);

		// Labels, visibility and validation run only once every field exists, so they cover the
		// whole form.
		labelizeAttribute();
		updateAttrVisibility();
		commonValidation();

		addFiller();
	}

	/**
	 * Keeps only participants whose role id equals "8" ignoring case and drops those without
	 * roles, then inserts a new empty Participant first as the no-choice entry. Example: role ids
	 * 8, 3 and null give [empty, first].
	 */
	private List<Participant> getEntrepreneurList() {
		// The list is copied, so removing entries below leaves the project's own list untouched.
		List<Participant> participantList = new ArrayList<>(
				EnergyStructureModel.getInstance().getProject().getAdministration().getParticipants());
		Iterator<Participant> iterator = participantList.iterator();
		while (iterator.hasNext()) {
			Participant participant = iterator.next();
			if (participant.getRoles() == null || !participant.getRoles().getId().equalsIgnoreCase("8")) {
				iterator.remove();
			}
		}
		participantList.add(0, new Participant());
		return participantList;
	}

	/**
	 * Hides the field first, then shows it only when the stored type is the OTHER constant,
	 * compared by reference.
	 */
	private void updateAttrVisibility() {
		otherDesc.visible(false);

		if (entity.getAttributeValue(ElementAttributes.DOC_RBC_PROJECT_WORK_ACT_TYPE) == ElementAttributes.DOC_RBC_PROJECT_WORK_ACT_TYPE_OTHER) {
			otherDesc.visible(true);
		}
	}

	/**
	 * After the superclass handles the keystroke, visibility is recomputed so a type change shows
	 * or hides the extra description at once.
	 */
	@Override
	protected void generalKeyType(GuiAttribute gui) {
		super.generalKeyType(gui);
		updateAttrVisibility();
	}

}
