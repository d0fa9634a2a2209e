/*
 * Fills a dialog that lets the user choose a participant for a Roles object. The table lists the
 * project's participants minus those already preselected. Before the 2015 regulation it keeps only
 * those whose role id equals the target role's id, ignoring case. Double-clicking a row or
 * pressing the Select button sets the participant's level to the role's level, assigns it to the
 * role and closes the dialog; Cancel only closes it.
 */
package com.quasara.peb.ui.swing.participant;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.administrative.Administration;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ParticipantSelectForm extends BasicForm {

	private final Administration administration = EnergyStructureModel.getInstance().getProject().getAdministration();
	private GuiTableView<Participant> tableView = null;
	private ITableAdapter<Participant> tableAdapter = null;

	private final JDialog parentJDialogFrame;
	private final Roles roles;
	/**
	 * Participants already attached to the role; they are left out of the table, and the list must
	 * be non-null because it is searched for every participant.
	 */
	private final List<Participant>  preselectedParticipants;

	public ParticipantSelectForm(Roles roles, JDialog parentJDialogFrame, List<Participant> rolesParticipantList) {
		// The form name includes the role's string form, so each role gets its own form name.
		super("ParticipantSelectForm-"+roles);
		this.roles = roles;
		this.parentJDialogFrame = parentJDialogFrame;
		this.preselectedParticipants = rolesParticipantList;
		initialize();
	}

	private void initialize() {
		// Without an administration the form stays empty, with no table and no buttons.
		if (administration != null) {

			if (tableAdapter == null) {
				tableAdapter = GuiTableListFactory.getTableAdapter(Participant.class, true);
			}

			// The list is filtered once, at construction; later changes to the administration do
			// not appear until a new form is built.
			tableView = guiTableViewBuilder(tableAdapter,getNewlySelectedParticipantList(administration.getParticipants(), roles))
					.insideScrollPane(true).preferredScrollpaneSize(100)
					.doubleClickCommand(getDoubleClickCommand())
					.build();

			add(tableView, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,	nullInsets, 0, 0));

			tableView.showlist();
			addFiller();

			buildButtons();
		}
	}

	private ClickCommand getDoubleClickCommand() {
		return new TableClickCommand() {
			@Override public void execute(Object selectedObject) {
				Participant participant = (Participant) selectedObject;
				if (participant != null) {
					participant.setLevel(roles.getLevel());
					roles.setParticipant(participant);
					// The dialog is closed only after a participant was assigned; a double-click
					// on no row leaves it open.
					disposeParentJDialogFrame();
				}
			}
		};
	}

	/**
	 * The parent dialog may be null, and closing then does nothing.
	 */
	private void disposeParentJDialogFrame() {
		if(parentJDialogFrame != null) {
			parentJDialogFrame.dispose();
		}
	}

	/**
	 * With role id "OWNER", a participant whose role id is "owner" is kept at any regulation. A
	 * participant with null roles, or a different role id, is kept only under the 2015-or-later
	 * regulation. A participant found in preselectedParticipants is always dropped.
	 */
	private List<Participant> getNewlySelectedParticipantList(List<Participant> participantList, Roles roles){
		List<Participant>  newlySelectedParticipants = new ArrayList<>();

		participantList.stream().filter(participant -> !preselectedParticipants.contains(participant)).forEach(participant -> {
			boolean isRoleIdSame = Optional.ofNullable(participant.getRoles())
					.map(Roles::getId).filter(roleId -> roleId.equalsIgnoreCase(roles.getId())).isPresent();
			// From the 2015 regulation on, any participant may be chosen, whatever its role
			if (isRoleIdSame || VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
				newlySelectedParticipants.add(participant);
			}
		});
		return newlySelectedParticipants;
	}

	private void buildButtons() {
		JButton selectedButton = new JButton();
		selectedButton.setText(Messages.getString("AttachmentAdd.selction"));
		selectedButton.setToolTipText(Messages.getString("ParticipantAdd.Save"));
		// With no row selected, Select still closes the dialog and leaves the role unchanged.
		selectedButton.addActionListener(e -> {
			Participant participant = tableView.getSelectedEntity();
			if (participant != null) {
				participant.setLevel(roles.getLevel());
				roles.setParticipant(participant);
			}
			disposeParentJDialogFrame();
		});

		if(parentJDialogFrame != null) {
			// Making Select the default button lets Enter in the dialog trigger it.
			parentJDialogFrame.getRootPane().setDefaultButton(selectedButton);
		}

		// The mnemonic is the first character of the localized label, so that label must not be
		// empty.
		selectedButton.setMnemonic(selectedButton.getText().charAt(0));
		JButton cancelButton = new JButton();
		cancelButton.setText(Messages.getString("cancel"));//$NON-NLS-1$
		cancelButton.addActionListener(e -> disposeParentJDialogFrame());
		JPanel cmdPanel = new JPanel(new GridBagLayout());
		cmdPanel.add(selectedButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, cmdInsets, 0, 0));
		cmdPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, cmdInsets, 0, 0));
		addGui(cmdPanel, this, cmdInsets, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
	}

}
