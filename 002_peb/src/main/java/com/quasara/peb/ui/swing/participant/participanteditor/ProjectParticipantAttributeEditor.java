/*
 * Builds the project's participant panel. A non-VL project gets a tips label and a project
 * document level field; a VL project gets a hidden propagation label. Each role then gets an
 * editor, the same-person field follows the declarant role, and a per-declarant document
 * generation field is added when that option is visible. The DECLARANT_PEB editor is kept in
 * declarantEditor, so checkDeclarantVisibility can disable it by reference. Edits go through
 * generalKeyType and listener events through attributeChanged; both rebuild the whole panel.
 */
package com.quasara.peb.ui.swing.participant.participanteditor;

import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.administrative.services.DocumentLevelClassifier;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.administrative.document.documentform.DocumentListView;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.participant.RolesDropDownListEditor;
import com.quasara.peb.ui.swing.participant.RolesTableViewEditor;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;

public class ProjectParticipantAttributeEditor extends AttributeEditor<Project> implements AttributeChangeListener {

	/**
	 * Set during initialize when a DECLARANT_PEB role is met, in either editor form; null before
	 * any such role is found.
	 */
	private AttributeEditor declarantEditor;
	
	public ProjectParticipantAttributeEditor(Project entity, EditorContext... contexts) {
		super(entity, contexts);
		initialize();
	}

	@Override
	public void initialize() {
		removeAll();
		setBorder(BorderFactory.createTitledBorder(Messages.getString("Project.Participants.Border.tips")));
		setLayout(new GridBagLayout());

		if (!entity.isVL()) {
		InformationLabel obigParticipantTips = new InformationLabel("Project.Participants.obiParticipant.Tips"
				);
		addGui(obigParticipantTips);
		GuiAttribute docLevel =addGuiAttribute(entity, ElementAttributes.DOC_ELEM_PROJECT_DOC_LEVEL);
		// The document level field is locked when isRWProjectHasBuildingRSorCA returns true.
		if ( AbstractElementInfoCheckService.getInstance().isRWProjectHasBuildingRSorCA() ){
			docLevel.setEnabled(false);
		}
		}else{
			// The label is hidden until updateMessagePropagate finds elements with different
			// participants.
			labelPropagate=new InformationLabel("",false);
			addGui(labelPropagate);
			labelPropagate.setVisible(false);
		}
		commonValidation();
		for (Roles role : RolesService.getInstance().getRolesListForGuiUsed(entity)) {
			// Because && binds tighter than ||, a true flag skips ARCHITECTE always and
			// RESPONSABLE_PEB only for RW projects. For example, a true flag on a non-RW project
			// still shows RESPONSABLE_PEB. A false flag skips ARCHITECTE_RESPONSABLEPEB instead.
			if ((entity.getAttributeValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON , Boolean.class).booleanValue()
					&& (role.getKey().equals("ARCHITECTE")
					|| role.getKey().equals("RESPONSABLE_PEB") && entity.isRW()))) {
				continue;
			}
			if (!entity.getAttributeValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON, Boolean.class).booleanValue()
					&& role.getKey().equals("ARCHITECTE_RESPONSABLEPEB")) {
				continue;
			}

			if (RolesService.getInstance().isDropdownListConstructRole(role, entity)) {
				// Only the dropdown form receives this editor's context.
				RolesDropDownListEditor rolesDropDownListEditor = new RolesDropDownListEditor(role, entity, this.context);
				addGui(rolesDropDownListEditor);
				if ( role.getKey().equals("DECLARANT_PEB")) {
					declarantEditor = rolesDropDownListEditor;
				}
			} else {
				RolesTableViewEditor rolesTableViewEditor = new RolesTableViewEditor(role, entity);
				addGui(rolesTableViewEditor);
				if ( role.getKey().equals("DECLARANT_PEB")) {
					declarantEditor = rolesTableViewEditor;
				}
			}

			// The same-person field goes after DECLARANT_PEB for RW projects and after
			// DECLARANT_OWNER_VL for VL projects.
			if ((entity.isRW() && role.getKey().equals("DECLARANT_PEB")
					|| entity.isVL() && role.getKey().equals("DECLARANT_OWNER_VL"))) {
				addGuiAttribute(entity, ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON);
			}
		}

		if (DocumentService.getInstance().documentPerParticipantAttributeVisible()) {
			addGuiAttribute(ElementAttributesExtend.DOCUMENT_GENERATION_PAR_DECLARANT);
		}
		addFiller();

		labelizeAttribute();
		// Runs after all editors are added so declarantEditor points at this build's declarant
		// editor.
		checkDeclarantVisibility();
		updateMessagePropagate();

	}

	@Override
	protected void generalKeyType( GuiAttribute ga ) {
		// Superclass handling runs first, then the declarant check, a value refresh, and finally
		// the sibling lists and a full rebuild.
		super.generalKeyType(ga);
		checkDeclarantVisibility();
		refreshAttributes();
		refreshDocumentListTableView();
	}
	
	private void checkDeclarantVisibility() {
		// Only ever disables, and only when the classifier, asked with true, says the control
		// should not be displayed.
		if( declarantEditor != null && !DocumentLevelClassifier.getInstance().isDisplayDocumentLevelControl(entity, true) ){
			declarantEditor.setEnabled(false);
		}
	}

	/**
	 * Sibling DocumentListView panels are re-initialized before this panel rebuilds itself.
	 */
	private void refreshDocumentListTableView() {
		if (this.getParent() != null) {
			for (Component component : getParent().getComponents()) {
				if ((component instanceof DocumentListView)) {
					((DocumentListView) component).initialize();
				}
			}
		}
		this.initialize();
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {

		// Rebuilds the panel, then refreshes attribute values on the new fields.
		initialize();
		refreshAttributes();
	}

	
	/**
	 * Non-null only after a VL initialize; null means no propagation message is shown.
	 */
	private InformationLabel labelPropagate;

	/**
	 * Appends links to the elements from getNodeWithDifferentParticipant after the project
	 * message. Elements X and Y give "X, Y.". An empty list leaves the label hidden.
	 */
	public void updateMessagePropagate() {
		if (labelPropagate == null) {
			return;
		}
		labelPropagate.setVisible(false);
		List<AbstractElement> elementList = ParticipantService.getInstance().getNodeWithDifferentParticipant(entity);
		if ( elementList.isEmpty() ) {
			return;
		}
		labelPropagate.setText(Messages.getString("Project.Participants.notSameParticipant"), false);
		final AbstractElement last = elementList.get(elementList.size()-1);
		
		for ( final AbstractElement el : elementList ) {
			JLinkLabel label = new JLinkLabel(el.getName(), new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					JumpToUtil.display(el);
				}
			});
			labelPropagate.appendLink(label);
			if ( el.equals(last)) {
				labelPropagate.appendText(".", false);
			} else {
				labelPropagate.appendText(", ", false);
			}
				
		}
		labelPropagate.setVisible(true);
	}

	@Override
	public void addNotify() {
		// Listens to both Participant and Roles changes, registered before the superclass
		// addNotify.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Participant.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Roles.class);

		super.addNotify();
	}
}
