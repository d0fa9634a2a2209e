/*
 * Supplies data for a technical dossier document, reading almost everything from the project held
 * by the EnergyStructureModel singleton rather than from the document's own element. Getters cover
 * the project address, the PEB adviser role, per-building info, participants, attachments, and
 * contractors that have work acts. Each call recomputes its result from the current model. The two
 * sorting getters reorder the lists they receive from the administration and return those same
 * list objects.
 */
package com.quasara.peb.logic.administrative.document.model.RBC_Dossier_Tech;

import com.quasara.peb.logic.administrative.document.model.IDocumentFacade;
import com.quasara.peb.logic.administrative.document.model.common.AttachmentOrderbyDateComparator;
import com.quasara.peb.logic.administrative.document.model.common.ParticipantsOrderbyMoralComparator;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_BuidingInfo;
import com.quasara.peb.logic.administrative.document.service.RBC_Document_Service;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.RolesContainer;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RBC_Dossier_Tech implements RolesContainer, IDocumentFacade {

	private DocumentElements documentElements;
	private RBC_Document_Service rbc_Document_Service;
	
	public RBC_Dossier_Tech(DocumentElements documentElements) {
    	this.documentElements = documentElements;
        rbc_Document_Service = RBC_Document_Service.getInstance();
    }
	
	public Project getProject(){
		return EnergyStructureModel.getInstance().getProject();    	
	}
	
	@Override
	public DocumentElements getDocumentElements() {
		return documentElements;
	}
	
	public List<Address> getAddressList() {
    	List<Address> addressList = new ArrayList<Address>();
    	addressList.add(EnergyStructureModel.getInstance().getProject().getProjectInformation().getAddress());
		return addressList;
	}	
	
	/**
	 * Returns an empty list when no CONSEILLER_PEB role exists at project level; otherwise it
	 * holds one entry taken from the template-used lookup.
	 */
	@Override
	public List<Roles> getRolesList() {
		
		List<Roles> reportRoles = new ArrayList<Roles>();
		
		if (RolesService.getInstance().getRolesByKeyFromProjectLevel("CONSEILLER_PEB")!=null){
			reportRoles.add(RolesService.getInstance().getRolesByKeyFromProjectLevelForTemplateUsed("CONSEILLER_PEB"));
		}

		return reportRoles;
	}
	
	
	/**
	 * Returns true at the first building whose CONSTRUCTION_TYPE_RB value is not
	 * BUILDING_RENOVATION_SIMPLE_RB. For example, one simple renovation plus one other building
	 * gives true. A project with no buildings gives false. The values are compared with !=, so by
	 * identity.
	 */
	public boolean getIsNotAllBuildingsRS() {
		
		for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {
			if (ElementAttributes.BUILDING_RENOVATION_SIMPLE_RB != building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB,ElementAttributes.class)) {
				return true;
			}
		}
		return false;
	}	
	
	
	public List<Subdivision_BuidingInfo> getSubdivision_buidingInfos() {
    	
    	List<Subdivision_BuidingInfo> subdivision_buidingInfos = new ArrayList<Subdivision_BuidingInfo>();
    	
		for (Building b: EnergyStructureModel.getInstance().getProject().getBuildings()){
			Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(b);
			subdivision_buidingInfos.add(subdivision_buidingInfo);
		}
		return subdivision_buidingInfos;
	}
	
	
	public List<Participant> getPoolParticipantsOrderbyMoral(){
		
		List<Participant> participantList = EnergyStructureModel.getInstance().getProject().getAdministration().getParticipants();
		
		// Collections.sort is stable and works in place, so participants the comparator treats as
		// equal keep their prior order.
		Collections.sort(participantList, new ParticipantsOrderbyMoralComparator());
		
		return participantList;
	}
	
	
	public List<Attachment> getAttachments() {
		List<Attachment> attachments = new ArrayList<Attachment>();
		attachments.addAll(documentElements.getAttachments());
		return attachments;
	}
	
	/**
	 * Takes the attachments for one annex key across the whole project, not only this document's,
	 * and orders them with AttachmentOrderbyDateComparator.
	 */
	public List<Attachment> getDateSortedAttachmentsByAnnexeKey(String annexeKey) {
		List<Attachment> attachmentListByAnnexeKey = EnergyStructureModel.getInstance().getProject().getAdministration().getAttachmentListByAnnexeKey(annexeKey);
		Collections.sort(attachmentListByAnnexeKey, new AttachmentOrderbyDateComparator());
		return attachmentListByAnnexeKey;
	}
	
	
	
	/**
	 * Keeps only ENTREPRENEUR participants that have at least one work act in the project; a
	 * contractor with none is left out. The result follows the participant order from
	 * getParticipantsByRolesKey.
	 */
	public List<ParticipantWorkEnterprise> getParticipantWorkEnterprises() {
		
		List<ParticipantWorkEnterprise> participantWorkEnterprises = new ArrayList<ParticipantWorkEnterprise>();
		
		List<Participant> participantListByRolesKey = EnergyStructureModel.getInstance().getProject().getAdministration().getParticipantsByRolesKey("ENTREPRENEUR");
		
		for (Participant participant : participantListByRolesKey) {
			ParticipantWorkEnterprise participantWorkEnterprise = new ParticipantWorkEnterprise(participant);
			if (!participantWorkEnterprise.getProjectWorkActs().isEmpty()){
				participantWorkEnterprises.add(participantWorkEnterprise);	
			}
			
		}
		
		return participantWorkEnterprises;
	}
	
	
	

	public RBC_Document_Service getRbc_Document_Service() {
		return rbc_Document_Service;
	}

}
