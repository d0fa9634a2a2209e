/*
 * Builds the participant panel for a functional zone, rebuilding it completely in initialize.
 * Non-VL zones get a tips label with a project link. Each role then gets a dropdown or table
 * editor, and VL zones also get the same-person field after the DECLARANT_OWNER_VL editor. Field
 * edits run generalKeyType, which rechecks enablement for non-VL zones, refreshes values,
 * re-initializes sibling DocumentListView panels and rebuilds this panel. Participant changes
 * rebuild it through attributeChanged once addNotify has registered the listener.
 */
package com.quasara.peb.ui.swing.participant.participanteditor;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.DocumentLevelClassifier;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.administrative.document.documentform.DocumentListView;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.participant.RolesDropDownListEditor;
import com.quasara.peb.ui.swing.participant.RolesTableViewEditor;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;

public class FunctionalZoneParticipantAttributeEditor extends AttributeEditor<FunctionalZone> implements
		AttributeChangeListener {

	/**
	 * Read only by the tips label's click command, to jump to the project.
	 */
	private EnergyStructureModel model = EnergyStructureModel.getInstance();

	public FunctionalZoneParticipantAttributeEditor(FunctionalZone entity, EditorContext... contexts) {
		super (entity);
		initialize();
	}
	@Override
	public void initialize() {
		// Clearing first keeps repeated initialize calls from duplicating editors.
		removeAll();
		setBorder(BorderFactory.createTitledBorder(Messages.getString("FunctionalZone.AllParticipants.Border.tips")));
		setLayout(new GridBagLayout());

		// VL zones get no tips label and no propagation message at all.
		if (!entity.isVL()) {
		InformationLabel obigParticipantTips = new InformationLabel("FunctionalZone.Participants.participant.Tips",
				new String[]{"ProjectEncodage"}, new Command[]{new ClickCommand() {
			@Override
			public void execute() {
				JumpToUtil.display(model.getProject());
			}
		}});
		addGui(obigParticipantTips);
		}
		
		for (Roles role : RolesService.getInstance().getRolesListForGuiUsed(entity)) {
			// With the same-person flag true, the ARCHITECTE role gets no editor.
			if ( entity.getAttributeValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON, Boolean.class).booleanValue()
					&& role.getKey().equals("ARCHITECTE")) {
				continue;
			}
			if ( RolesService.getInstance().isDropdownListConstructRole(role, entity)) {
				addGui(new RolesDropDownListEditor(role, entity));
			} else {
				addGui( new RolesTableViewEditor(role, entity));
			}
			// This check applies to both editor forms, so the same-person field follows
			// DECLARANT_OWNER_VL whether that role is a dropdown or a table.
			if (entity.isVL() && role.getKey().equals("DECLARANT_OWNER_VL")) {
				addGuiAttribute(entity,ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON);
			}
		}

		addFiller();
		
		labelizeAttribute();
		commonValidation();

		revalidate();
		// Runs after layout because checkDeclarantVisibility targets a child by index.
		if (!entity.isVL()) {
			checkDeclarantVisibility();
		}

	}
	
	@Override
	protected void generalKeyType( GuiAttribute ga ) {
		if (!entity.isVL()) {
			checkDeclarantVisibility();
		}
		super.refreshAttributes();
		refreshDocumentListTableView();
	}

	/**
	 * Disables the child at index 1 when the classifier, asked with true, says the control should
	 * not be displayed.
	 */
	private void checkDeclarantVisibility() {
		if(this.getComponents().length > 1 && !DocumentLevelClassifier.getInstance().isDisplayDocumentLevelControl(this.entity, true)){
			this.getComponent(1).setEnabled(false);
		}
	}

	/**
	 * Sibling DocumentListView panels are re-initialized before this panel rebuilds.
	 */
	private void refreshDocumentListTableView() {
		if ( this.getParent() != null ) {
			for ( Component component : this.getParent().getComponents() ) {
				if ( ( component instanceof DocumentListView ) ) { 
					((DocumentListView)component).initialize();
				}
			}
		}
		this.initialize();
	}
	@Override
	public void attributeChanged(Object object, Object attribute) {
		initialize();
		
	}
	@Override
	public void addNotify() {
		// Only Participant changes are registered here, so Roles changes do not rebuild this
		// panel.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Participant.class);

		super.addNotify();
	}


}
