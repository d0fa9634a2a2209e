/*
 * Turns one DocumentElements entry into list-shaped data sources for a boiler report, wrapping
 * each single element (building, functional zone, VolumeK, heating needs, walls, this facade
 * itself) in a one-entry list. The project is taken from the EnergyStructureModel singleton once,
 * at construction, and is then shared by the region checks and getIntervenants. getIntervenants
 * merges the role list read from XML with the participants the project holds for each role. The
 * ventilation list is the only one that can be empty, and getIntervenants returns only roles that
 * have participants.
 */
package com.quasara.peb.logic.administrative.document.model.Boiler_Optimization;

import com.quasara.peb.logic.administrative.document.model.IDocumentFacade;
import com.quasara.peb.logic.administrative.document.model.common.Annexe_Paroi_VersionRI.ParoiVersionRI;
import com.quasara.peb.logic.administrative.document.model.common.Ventilation.Annexes_Ventilation_sub2;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.DocumenXmlSource;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class Boiler_Optimization implements IDocumentFacade
{
	private DocumentElements documentElements = null;
	/**
	 * Captured once in the constructor, so a project later swapped into the singleton is not seen
	 * by this instance.
	 */
	private Project project=null;
	private String POWER_B_FZ = Messages.getString("POWER_B_FZ");
	
	public Boiler_Optimization(DocumentElements documentElements)
	{
		this.project = EnergyStructureModel.getInstance().getProject();
		this.documentElements = documentElements;
	}
	
	public boolean isRw() {
		return project.isRW();
	}
	
	public boolean isRbc() {
		return project.isRB();
	}
	
	/**
	 * Reads the regulation version from the VersionDependantValues singleton, not from the project
	 * field used by isRw and isRbc.
	 */
	public boolean isRbcAfterOrEquals2015() {
		return VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015();
	}

	
	@Override
	public DocumentElements getDocumentElements()
	{
		return this.documentElements;
	}
	
	public Project getProject()
	{
		return project;
	}
	
	public FunctionalZone getFunctionalZone()
	{
		return this.documentElements.getFunctionalZone();
	}
	
	/**
	 * Always exactly one entry, the document's building.
	 */
	public List<Building> getBuildingList()
	{
		List<Building> buildingList = new ArrayList<Building>(); 
		
		buildingList.add(this.documentElements.getBuilding());
		
		return buildingList;
	}
	
	public List<Annexes_Ventilation_sub2> getAnnexesVentilationsub2s()
	{
		List<Annexes_Ventilation_sub2> annexesVentilationsub2s = new ArrayList<Annexes_Ventilation_sub2>(); 
		
		FunctionalZone fz = this.documentElements.getFunctionalZone();
		
		// The annex is added only when the zone's ventilation requirement applies; otherwise an
		// empty list is returned.
		if (fz.getExigence(Exigence.VENTILATION).isApplicable()) {
			annexesVentilationsub2s.add(new Annexes_Ventilation_sub2(fz));
		}
		
		return annexesVentilationsub2s;
	}
	
	
	public List<FunctionalZoneReport> getFunctionalZoneList()
	{
		List<FunctionalZoneReport> functionalZoneReport = new ArrayList<FunctionalZoneReport>(); 
		
		functionalZoneReport.add(new FunctionalZoneReport(this.documentElements.getFunctionalZone()));
		
		return functionalZoneReport;
	}
	
	public List<VolumeKReport> getVolumeKList()
	{
		List<VolumeKReport> volumeKReport = new ArrayList<VolumeKReport>(); 
		// The VolumeK is found through the abstract element's context holder, not through the
		// functional zone.
		volumeKReport.add(new VolumeKReport(this.documentElements.getAbstractElement().getOneContextHolder(VolumeK.class)));	
		
		return volumeKReport;
	}
	
	/**
	 * Returns a list holding this facade itself, so its own getters can be read as a single row.
	 */
	public List<Boiler_Optimization> getBoilerReportList(){
		
		List<Boiler_Optimization> boiler_optimizationList = new ArrayList<>();
		boiler_optimizationList.add(this);
		
		return boiler_optimizationList;
		
	}
	
	
	//- Caractéristique-besoin - Table Besoins max en chauffage
	
	public List<NeedsMaxChauffage> getBesoinsMaxChauffage(){
		
		List<NeedsMaxChauffage> needsMaxChauffage = new ArrayList<>();
		needsMaxChauffage.add(new NeedsMaxChauffage(this.documentElements));	
		
		return needsMaxChauffage;
	
	}

	
	
	/**
	 * Walks the XML roles in their order and, for each, builds a new Roles with the same type, key
	 * and id. It then appends the participants of every project role whose key matches. Example:
	 * if the project holds "ARCHITECTE" and "architecte" as two roles, both sets of participants
	 * end up under the one XML role.
	 */
	public List<Roles> getIntervenants() {
		
		List<Roles> reportRoles = new ArrayList<>();
		
		for (Roles roles : DocumenXmlSource.getRolesListFromXML()) {
			// This match is case-sensitive, while the project match below ignores case.
			if (roles.getKey().equals("DEMANDEUR_OPE")) {
				continue;
			}
			// A new object receives the participants, so the Roles objects from the XML list get
			// no additions.
			Roles tmpRoles = new Roles();
			tmpRoles.setType(roles.getType());
			tmpRoles.setKey(roles.getKey());
			tmpRoles.setId(roles.getId());

			List<Participant> tmpParticipantList = new ArrayList<Participant>();

			for (Roles roles1 : project.getRolesList()) {
				if (roles1.getKey().equalsIgnoreCase(roles.getKey())) {
					tmpParticipantList = ParticipantService.getInstance().getGuiUsedParticipantList(roles1, project);
					for (Participant p : tmpParticipantList) {
						tmpRoles.getParticipantList().add(p);
					}
				}
			}
			// Roles left without any participant are omitted from the result.
			if (tmpRoles.getParticipantList().size() > 0) {
				reportRoles.add(tmpRoles);
			}
		}
		return reportRoles;
	}
	
	
	public List<ParoiVersionRI> getParoiReport(){
		
		List<ParoiVersionRI> paroiReportList = new ArrayList<>();
		// The cast throws ClassCastException if the document's abstract element is not a
		// FunctionalZone.
		paroiReportList.add(new ParoiVersionRI((FunctionalZone) this.documentElements.getAbstractElement()));
		
		return paroiReportList;
	
	}
	
	/**
	 * Looks up the label in the message bundle on every call, using the AbstractElementResultView
	 * key.
	 */
	public String getPowerBFz() {
		return Messages.getString("AbstractElementResultView.POWER_B_FZ");
	}
	
}
