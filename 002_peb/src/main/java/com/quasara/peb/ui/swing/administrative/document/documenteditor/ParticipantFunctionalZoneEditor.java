/*
 * Lets the user tick which functional zones of the document's linkable buildings a participant is
 * linked to, either as responsible or as plain participant. The tree shows one branch per linkable
 * building, and the participant's current zones start ticked. On OK the displayed zones are
 * removed from the participant's list and the ticked ones are added back, so zones of buildings
 * not shown are kept. For a participant who is not responsible, each ticked zone in a building
 * other than the document's also sets the participant on that building's declarant role. A change
 * notification is then sent.
 */
package com.quasara.peb.ui.swing.administrative.document.documenteditor;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.component.form.CheckBoxTree;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;

@SuppressWarnings("serial")
public class ParticipantFunctionalZoneEditor extends BasicForm {

	private JDialog frame;

	CheckBoxTree checkBoxTree;
	private JButton ok;
	private JButton close_button;

	/** The participant. */
	private Participant participant;

	/** The fz selected by default. */
	private List<FunctionalZone> fzList;

	private boolean responsable = false;

	private DocumentElements documentElements;

	/**
	 * Constructor.
	 * 
	 * @param participant The participant
	 * @param documentElements The document elements
	 * @param responable
	 * @param frame
	 */
	public ParticipantFunctionalZoneEditor(Participant participant, DocumentElements documentElements, boolean responable, JDialog frame) {
		super("");
		this.participant = participant;
		this.documentElements = documentElements;
		if (responable) {
			responsable = responable;
			fzList = this.participant.getResponsableFunctionalZoneList();
		} else {
			fzList = this.participant.getFunctionalZoneList();
		}
		this.frame = frame;
		initialize();
	}

	/**
	 * Builds the functional zone tree and the buttons.
	 */
	protected void initialize() {
		checkBoxTree = new CheckBoxTree();
		if (responsable) {
			checkBoxTree.setBorder(BorderFactory.createTitledBorder(Messages.getString("functionalZones.responsable")));
		} else {
			checkBoxTree.setBorder(BorderFactory.createTitledBorder(Messages.getString("declarant.functionalZone.choice")));
		}
		add(checkBoxTree, new GridBagConstraints(1, 1, 2, 1, 100, 80, CENTER, GridBagConstraints.BOTH, cmdInsets, 0, 0));
		checkBoxTree.clear();
		checkBoxTree.setData(filterDisplayList());
		// Clears every functional zone in the project first, then ticks only the participant's
		// zones, so no earlier tick state carries over.
		checkBoxTree.setSelected(AbstractElementUtil.getAllElement(EnergyStructureModel.getInstance().getProject(), FunctionalZone.class), false);
		checkBoxTree.setSelected(fzList, true);

		ok = new JButton(Messages.getString("Ok"));
		ok.addActionListener(e -> {
			// Only zones of the displayed buildings are dropped. The contains check stops a zone
			// from being added twice. Every ticked zone, including ones linked before, goes
			// through the role assignment.
			fzList.removeAll(filterFunctionalZoneDisplayList());
			for (Object selectedObject : checkBoxTree.getSelectedObject()) {
				if (!fzList.contains(selectedObject)) {
					FunctionalZone selectedFunctionalZone = (FunctionalZone) selectedObject;
					fzList.add(selectedFunctionalZone);
					addParticipantToSelectedFunctionalZoneRole(selectedFunctionalZone);
				}
			}
			// Notify listeners that the participant changed
			AttributeChangeHandler.instance().notifyAttributeChangeListener(participant, null);
			frame.dispose();
		});

		add(ok, new GridBagConstraints(1, 3, 1, 1, 50, 10, GridBagConstraints.EAST, GridBagConstraints.NONE, cmdInsets, 0, 0));

		close_button = new JButton(Messages.getString("Cancel"));
		// Cancel closes without touching fzList or the roles.
		close_button.addActionListener(e -> frame.dispose());

		add(close_button, new GridBagConstraints(2, 3, 1, 1, 50, 10, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdInsets, 0, 0));
	}

	private void addParticipantToSelectedFunctionalZoneRole(FunctionalZone selectedFunctionalZone) {
		// Sets the participant on the role only when one is found; an empty result leaves the
		// roles as they are.
		Optional<Roles> selectedOptionalRole = getSelectedFunctionalZoneRole(selectedFunctionalZone);
		selectedOptionalRole.ifPresent(r -> r.setParticipant(participant));
	}

	private Optional<Roles> getSelectedFunctionalZoneRole(FunctionalZone selectedFunctionalZone) {
		// Example: with the document in building B1 and a non-responsible participant, a zone in
		// building B2 returns the declarant role found in B2. A zone in B1, or any zone for a
		// responsible participant, gives an empty result.
		String currentDocumentBuildingId = documentElements.getBuilding().getBuildingID();
		String selectedFunctionalZoneBuildingId = selectedFunctionalZone.getBuilding().getBuildingID();

		if (!currentDocumentBuildingId.equals(selectedFunctionalZoneBuildingId) && !responsable) {
			Building selectedBuilding = selectedFunctionalZone.getBuilding();
			return documentElements.findDeclarantRoleInBuilding(selectedBuilding);
		}
		return Optional.empty();
	}

	private Vector filterDisplayList() {
		// Each entry is a Vector whose first element is the building and whose other elements are
		// its functional zones, the nesting that CheckBoxTree.setData receives.
		Vector buildingVector = new Vector();

		for (Building building : documentElements.getLinkableBuildings()) {
			Vector functionalZoneVector = new Vector();
			functionalZoneVector.add(building);

			for (FunctionalZone fz : building.getFunctionalZones()) {
				functionalZoneVector.add(fz);
			}
			buildingVector.add(functionalZoneVector);
		}
		return buildingVector;
	}

	private List<FunctionalZone> filterFunctionalZoneDisplayList() {
		// Collects the functional zones under every linkable building, the set that OK removes
		// from fzList before adding the ticked ones back.
		List<FunctionalZone> fzDisplayList = new ArrayList<>();
		for (Building building : documentElements.getLinkableBuildings()) {
			fzDisplayList.addAll(AbstractElementUtil.getAllElement(building, FunctionalZone.class));
		}
		return fzDisplayList;
	}

}
