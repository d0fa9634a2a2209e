/*
 * Supplies data for a technical feasibility study document. It selects the project's buildings
 * that meet either size condition checked by AbstractElementInfoCheckService and wraps each one in
 * an RBC_Etude_Fais_Tech_BuidingInfo. The two display flags scan those wrappers to decide whether
 * Cadre3 and Cadre4 have content. Every getter rebuilds its list from the current model.
 */
package com.quasara.peb.logic.administrative.document.model.RBC_Etude_Faisabilite_Tech;

import com.quasara.peb.logic.administrative.document.model.IDocumentFacade;
import com.quasara.peb.logic.administrative.document.service.RBC_Document_Service;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.RolesContainer;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.handling.EnergyStructureModel;

import java.util.ArrayList;
import java.util.List;

public class RBC_Etude_Faisabilite_Tech implements RolesContainer, IDocumentFacade {

	private List<RBC_Etude_Fais_Tech_BuidingInfo> subdivision_buidingInfos = new ArrayList<RBC_Etude_Fais_Tech_BuidingInfo>();
	private DocumentElements documentElements;
	private List<Roles> rolesList = new ArrayList<Roles>();
	private RBC_Document_Service rbc_Document_Service;
	
	private List<Attachment> attachments = new ArrayList<Attachment>();

	public RBC_Etude_Faisabilite_Tech(DocumentElements documentElements) {
		this.documentElements = documentElements;
		rbc_Document_Service = RBC_Document_Service.getInstance();
	}

	public Project getProject() {
		return EnergyStructureModel.getInstance().getProject();
	}
	
	@Override
	public DocumentElements getDocumentElements() {
		return documentElements;
	}
	
	
	/**
	 * Empty unless an AUTEUR_STUDY_FAIS role exists at project level; in that case it holds one
	 * entry from the template-used lookup.
	 */
	@Override
	public List<Roles> getRolesList() {
		
		rolesList = new ArrayList<Roles>();

		if (RolesService.getInstance().getRolesByKeyFromProjectLevel("AUTEUR_STUDY_FAIS")!=null){	
			rolesList.add(RolesService.getInstance().getRolesByKeyFromProjectLevelForTemplateUsed("AUTEUR_STUDY_FAIS"));
		}

		return rolesList;
	}

	public List<RBC_Etude_Fais_Tech_BuidingInfo> getSubdivision_buidingInfos() {

		subdivision_buidingInfos = new ArrayList<RBC_Etude_Fais_Tech_BuidingInfo>();

		for (Building b : EnergyStructureModel.getInstance().getProject().getBuildings()) {
			
			// A building is included when either check holds, so a building meeting both still
			// appears once.
			if (AbstractElementInfoCheckService.getInstance().isRBCBuildingRLOver5000(b) || AbstractElementInfoCheckService.getInstance().isRBCNewBuildingOver1000Less10000(b)) {
				RBC_Etude_Fais_Tech_BuidingInfo subdivision_buidingInfo = new RBC_Etude_Fais_Tech_BuidingInfo(b);
				subdivision_buidingInfos.add(subdivision_buidingInfo);
			}
		}
		return subdivision_buidingInfos;
	}
	
	
	/**
	 * Rebuilds the building list and stops at the first building whose school/HI exigence list is
	 * non-empty. For a non-PU project those lists are always empty, so the result is false.
	 */
	public boolean isDisplayCadre3() {
		
		for (RBC_Etude_Fais_Tech_BuidingInfo rbc_Etude_Fais_Tech_BuidingInfo : getSubdivision_buidingInfos()) {					
			if (rbc_Etude_Fais_Tech_BuidingInfo.getFz_scho_habit_list().size()>0) {
				return true;
			}
		}			
			
		return false;
	}			
	
	
	/**
	 * Runs the same scan as isDisplayCadre3 but over the office and service lists. Those are also
	 * empty for non-PU projects, so the result is false then.
	 */
	public boolean isDisplayCadre4() {
		
		for (RBC_Etude_Fais_Tech_BuidingInfo rbc_Etude_Fais_Tech_BuidingInfo : getSubdivision_buidingInfos()) {					
			if (rbc_Etude_Fais_Tech_BuidingInfo.getFz_office_service_list().size()>0) {
				return true;
			}
		}			
			
		return false;
	}		
	
	
	/**
	 * Copies the document's attachments into a new list on each call.
	 */
	public List<Attachment> getAttachments() {
		attachments = new ArrayList<Attachment>();
		attachments.addAll(documentElements.getAttachments());
		return attachments;
	}
	
	
	public RBC_Document_Service getRbc_Document_Service() {
		return rbc_Document_Service;
	}	
	
	/**
	 * Always holds exactly one entry, the project address.
	 */
	public List<Address> getAddressList() {
    	List<Address> addressList = new ArrayList<Address>();
    	addressList.add(EnergyStructureModel.getInstance().getProject().getProjectInformation().getAddress());
		return addressList;
	}		
}
