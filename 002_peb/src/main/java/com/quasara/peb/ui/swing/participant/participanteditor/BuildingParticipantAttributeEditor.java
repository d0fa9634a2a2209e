/*
 * Builds the Swing panel that edits a building's participant roles and rebuilds it from scratch
 * each time participants, roles or its own fields change. initialize clears the panel and lays it
 * out again. A non-VL building gets a tips label with a link to the project and a document level
 * field. A VL building gets a hidden label that updateMessagePropagate fills with links to
 * elements whose participants differ. Field edits reach generalKeyType, which rechecks which
 * controls are enabled, refreshes attribute values, re-initializes sibling DocumentListView panels
 * and then rebuilds this panel.
 */
package com.quasara.peb.ui.swing.participant.participanteditor;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.DocumentLevelClassifier;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.handling.EnergyStructureModel;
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

public class BuildingParticipantAttributeEditor extends AttributeEditor<Building> implements AttributeChangeListener {

	/**
	 * The model singleton is read only by the tips label's click command, to find the project to
	 * jump to.
	 */
	private EnergyStructureModel model = EnergyStructureModel.getInstance();
	/**
	 * Assigned only in the non-VL branch of initialize, so it stays null for VL buildings;
	 * checkDocLevelControlEdiable tests for that.
	 */
	private GuiAttribute docLevelControl;

	public BuildingParticipantAttributeEditor(Building entity, EditorContext... contexts) {
		super(entity, contexts);
		initialize();
	}

	@Override
	public void initialize() {
		// Clearing all children first lets initialize run again on every change without stacking
		// duplicate editors.
		removeAll();
		setBorder(BorderFactory.createTitledBorder(Messages.getString("Building.AllParticipants.Border.tips")));
		setLayout(new GridBagLayout());
		if (!entity.isVL()) {
			// The "ProjectEncodage" key and the single click command are passed in parallel
			// arrays; clicking opens the project through JumpToUtil.
			InformationLabel obigParticipantTips = new InformationLabel("Building.Participants.participant.Tips",
					new String[]{"ProjectEncodage"}, new Command[]{new ClickCommand() {
				@Override
				public void execute() {
					JumpToUtil.display(model.getProject());
				}
			}});
			addGui(obigParticipantTips);
			docLevelControl = addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_DOC_LEVEL);
		} else {
			// The label starts hidden; updateMessagePropagate shows it only when at least one
			// element has different participants.
			labelPropagate = new InformationLabel("", false);
			addGui(labelPropagate);
			labelPropagate.setVisible(false);
		}

		// When DOC_RW_ARCHI_RESP_SAME_PERSON is true, the ARCHITECTE role is skipped and gets no
		// editor.
		for (Roles role : RolesService.getInstance().getRolesListForGuiUsed(entity)) {
			if (entity.getAttributeBooleanValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON)
					&& role.getKey().equals("ARCHITECTE")) {
				continue;
			}
			// RolesService decides for each role and entity whether it is edited as a dropdown or
			// as a table.
			if (RolesService.getInstance().isDropdownListConstructRole(role, entity)) {
				addGui(new RolesDropDownListEditor(role, entity));
			} else {
				addGui(new RolesTableViewEditor(role, entity));
				// For VL buildings the same-person field goes right after the DECLARANT_OWNER_VL
				// editor, but only when that role uses the table form.
				if (entity.isVL() && role.getKey().equals("DECLARANT_OWNER_VL")) {
					addGuiAttribute(entity, ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON);
				}
			}

		}


		// Filler, labels and validation run after every field is added, so they apply to the
		// complete set.
		addFiller();
		labelizeAttribute();
		commonValidation();
		revalidate();
		// Does nothing for non-VL buildings, because labelPropagate is never assigned there.
		updateMessagePropagate();

		// These checks run after layout because checkDeclarantVisibility finds its target by child
		// index.
		if (!entity.isVL()) {
			checkDeclarantVisibility();
			checkDocLevelControlEdiable();
		}

	}

	/**
	 * Non-null only after a VL initialize; null means no propagation message is shown.
	 */
	private InformationLabel labelPropagate;

	/**
	 * Appends each element from getNodeWithDifferentParticipant as a clickable link after the
	 * message text. Elements A, B and C give "A, B, C.". The label is hidden first, so an empty
	 * result leaves it invisible.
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
		labelPropagate.setText(Messages.getString("Building.Participants.notSameParticipant"), false);
		final AbstractElement last = elementList.get(elementList.size()-1);
		
		for ( final AbstractElement el : elementList ) {
			JLinkLabel label = new JLinkLabel(el.getName(), new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					JumpToUtil.display(el);
				}
			});
			labelPropagate.appendLink(label);
			// Any element equal to the last one ends with "." and every other element ends with ",
			// ".
			if ( el.equals(last)) {
				labelPropagate.appendText(".", false);
			} else {
				labelPropagate.appendText(", ", false);
			}
				
		}
		labelPropagate.setVisible(true);
	}

	/**
	 * Called on field edits; for non-VL buildings it rechecks enablement before refreshing values
	 * and rebuilding.
	 */
	@Override
	protected void generalKeyType(GuiAttribute ga) {
		if (!entity.isVL()) {
			checkDeclarantVisibility();
			checkDocLevelControlEdiable();
		}
		super.refreshAttributes();
		refreshDocumentListTableView();
	}

	private void checkDocLevelControlEdiable() {
		if (docLevelControl != null) {

			// The classifier is asked with false here; the control is enabled or disabled to match
			// its answer.
			docLevelControl.setEnabled(DocumentLevelClassifier.getInstance().isDisplayDocumentLevelControl(entity, false));
		}

	}

	/**
	 * Disables the child at index 2 when the classifier, asked with true, says the control should
	 * not be displayed; a later initialize replaces all children.
	 */
	private void checkDeclarantVisibility() {
		if (this.getComponents().length > 2
				&& !DocumentLevelClassifier.getInstance().isDisplayDocumentLevelControl(entity, true)) {
			this.getComponent(2).setEnabled(false);
		}
	}

	/**
	 * Sibling DocumentListView panels in the same parent are re-initialized first, then this panel
	 * is rebuilt.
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

	/**
	 * Any Participant or Roles change rebuilds the whole panel, whatever object or attribute
	 * changed.
	 */
	@Override
	public void attributeChanged(Object object, Object attribute) {
		initialize();

	}

	/**
	 * Listeners for both Participant and Roles are registered when the component becomes
	 * displayable, before the superclass addNotify runs.
	 */
	@Override
	public void addNotify() {
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Participant.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Roles.class);
		super.addNotify();
	}

}
