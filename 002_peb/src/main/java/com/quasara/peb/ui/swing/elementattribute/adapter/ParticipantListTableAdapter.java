/*
 * Lists participants in columns that depend on three conditions: whether the table is a library
 * view, whether the regulation is 2015 or later, and whether the current project is VL. init adds
 * role, name, address, phone, type and scope columns conditionally. getColumnValue walks a running
 * counter through the same conditions in the same order, so each value lands under its header. The
 * last column, at index 5 or 6 depending on showPortee, gets a user-icon renderer and a fixed
 * narrow width.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.administrative.participant.ParticipantType;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ParticipantListTableAdapter extends AbstractTableAdapter<Participant>{

	private boolean showPortee;
	/**
	 * Read when the adapter is built and read again in init, so the VL check in getColumnValue
	 * uses the project current at init time.
	 */
	private Project project = (EnergyStructureModel.getInstance().getProject());
	
	public ParticipantListTableAdapter(boolean showTableHeader, boolean library) {
		super(showTableHeader, library);
	}
	public ParticipantListTableAdapter(boolean showTableHeader, boolean library, boolean showPortee) {
		// From regulation 2015 on, the scope column is turned off whatever the caller asks.
		this.showPortee = showPortee;
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015())
			this.showPortee = false;
	}

	@Override
	public Object getColumnValue(Participant p, int columnIndex) {
		// The counter advances only when its comparison is actually evaluated, so columns skipped
		// by short-circuit take no index. Example: in a library view with a non-VL project, index
		// 0 gives the name, 1 the address, 2 the phone and 3 the type.
		int i=0;
		if (!isLibrary() && !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && columnIndex==i++)
			return (p.getRoles() != null && p.getRoles().getKey() != null) ? getFunctionDisplay(p): "--";
		else if (columnIndex==i++)
			return p.getDenomiOrParticipantName(isLibrary());
		else if (project != null && project.isVL() || columnIndex!=i++){
			if (columnIndex==i++)
				return p.getParticipantTelephone();
			else if (columnIndex==i++){
				if (ParticipantService.isPersonneMorale(p))
					return Messages.getString(ParticipantType.PERSONNE_MORALE.name());
				else if(ParticipantService.isPersonnePhysique(p) && ParticipantService.isVLDeclarantPEB(p))
					return Messages.getString(ParticipantType.PERSONNE_PHSIQUE.name());
				else 
					return "-";
			}
			else if (columnIndex==i++ && showPortee)
				return ParticipantService.getInstance().getDeclarantLevelsString(p);
			else if (columnIndex==i)
				return p.getPersonContact();
		}
		else {
			// Reached only for the address slot of a non-VL project, where columnIndex equals the
			// counter.
			return p.getParticipantAddress() + ", " + p.getParticipantAddressNumber() + " - " + p.getParticipantAddressPostCode()
			+ " " + p.getParticipantCity();
		}
		return null;
	}
	/**
	 * Returns a (localized) clean String representation of a Participant role specification.
	 * 
	 * @param p
	 *            the Participant
	 * @return a String representation of the Participant's role, as defined in message bundles.
	 */
	private String getFunctionDisplay(Participant p) {
		// A VL participant with the combined declarant/owner role key gets a label chosen from its
		// actual flags; any other participant gets the label for its role key from RolesService.
		if (p.isVL() && "DECLARANT_OWNER_VL".equals(p.getRoles().getKey())) {
			if (ParticipantService.isVLDeclarantPEB(p) && ParticipantService.isVLOwner(p)) {
				return Messages.getString("participantList.declarant.and.owner.vl");
			}
			else if (ParticipantService.isVLOwner(p)) {
				return Messages.getString("participantList.owner.vl");
			}
			else {
				return Messages.getString("participantList.declarant.vl");
			}
		} else {
		return Messages.getAttribLabel(RolesService.getInstance().getKeyForGUI(p.getRoles()));
		}
	}

	@Override
	public void init() {
		// Refreshes the project so the address column is added only when there is no project or it
		// is not VL.
		project = EnergyStructureModel.getInstance().getProject();
		//column layout
		if(!isLibrary()  && !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()){
			columns.add(Messages.getString("ParticipantListViewerPanel.role"));
		}
		columns.add(Messages.getString("ParticipantListViewerPanel.nameAndFirstname"));
		if (project == null || !project.isVL()) {
			columns.add(Messages.getString("address"));
		}
		columns.add(Messages.getString("phone"));
		columns.add(Messages.getString("type"));
		if(!isLibrary()){
			if(showPortee){
				columns.add(Messages.getString("AttachmentTable.portee"));
			}
		}
	}

	@Override
	public TableCellRenderer getColumnRenderer(int columnIndex) {
		// For a non-library table, the icon renderer is used only at index 6 when showPortee is
		// set, or at index 5 otherwise. A library table always gets the inherited renderer,
		// because its two clauses cannot both be false.
		if (showPortee && !isLibrary() && columnIndex!=6 || isLibrary() && columnIndex!=5
				|| !showPortee && !isLibrary() && columnIndex!=5 || isLibrary() && columnIndex!=4)
			return super.getColumnRenderer(columnIndex);
		return new TableCellRenderer()  {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected,
					boolean hasFocus, int row, int column) {

				JLabel lbl = new JLabel();
				if (object != null) {
					// The cell value is cast to Participant; a null value gives an empty label.
					Participant participantContact = (Participant) object;
					// Shows the user icon only when the family name is not empty.
					if  (!"".equalsIgnoreCase(participantContact.getParticipantFamilyName())) {
						lbl.setIcon(ImgRes.getIcon(PEBIcon.USER));
					}
				}
				return lbl;

			}
		};
	}

	@Override
	public int getColumnPreferredWidth(int columnIndex) {
		// Uses the same test as the renderer: every column except the icon column gets a preferred
		// width of 20.
		if (showPortee && !isLibrary() && columnIndex!=6 || isLibrary() && columnIndex!=5
				|| !showPortee && !isLibrary() && columnIndex!=5 || isLibrary() && columnIndex!=4)
			return 20;
		return super.getColumnPreferredWidth(columnIndex);
	}
	@Override
	public int getColumnMaximumWidth(int columnIndex) {
		if (showPortee && !isLibrary() && columnIndex!=6 || isLibrary() && columnIndex!=5
				|| !showPortee && !isLibrary() && columnIndex!=5 || isLibrary() && columnIndex!=4)
			return super.getColumnMaximumWidth(columnIndex);
		// Only the icon column is capped at 20.
		return 20;
	}



}
