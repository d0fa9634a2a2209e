/*
 * Exposes data for a simple PEB declaration document built around one DocumentElements. The
 * constructor resolves the element the document is about to a Building, either directly or through
 * a FunctionalZone's building. Each getter then reads either that element or the project held by
 * the EnergyStructureModel singleton. Most list getters build a fresh list on every call, so
 * results follow the model at call time and a later call does not change a list returned earlier.
 * No particular call order is needed after construction.
 */
package com.quasara.peb.logic.administrative.document.model.RBC_Declaration_PEB_Simple;

import com.quasara.peb.logic.administrative.document.model.IDocumentFacade;
import com.quasara.peb.logic.administrative.document.model.common.FZExigenceResult;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_BuidingInfo;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_Exigence;
import com.quasara.peb.logic.administrative.document.service.RBC_Document_Service;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.RolesContainer;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RBC_Declaration_PEB_Simple implements RolesContainer, IDocumentFacade {

	private Building building;
	private AbstractElement abstractElement;
	private DocumentElements documentElements;
	private List<Roles> rolesList = new ArrayList<Roles>();
	private List<Subdivision_BuidingInfo> subdivision_buidingInfos = new ArrayList<Subdivision_BuidingInfo>();
	private List<FZExigenceResult> fzExigenceResults = new ArrayList<FZExigenceResult>();
	private List<Attachment> attachments = new ArrayList<Attachment>();
	private RBC_Document_Service rbc_Document_Service;


    /**
     * When the element is neither a Building nor a FunctionalZone, building stays null and
     * getBuilding returns null.
     */
    public RBC_Declaration_PEB_Simple(DocumentElements documentElements) {
    	this.documentElements = documentElements;
        
    	this.abstractElement = documentElements.getAbstractElement();
        
    	if (abstractElement instanceof Building){
    		building = (Building) abstractElement; 
    	}
    	if (abstractElement instanceof FunctionalZone){
    		FunctionalZone 	functionalZone = (FunctionalZone) abstractElement;
    		building = functionalZone.getBuilding();
    	}        
        rbc_Document_Service = RBC_Document_Service.getInstance();
    }
    
    
    public Project getProject(){
    	return EnergyStructureModel.getInstance().getProject();    	
    }    
    
    
    public Building getBuilding() {
		return building;
	}
    

    @Override
    public DocumentElements getDocumentElements() {
		return documentElements;
	}


    /**
     * Wraps the single DocumentElements in a new one-element list.
     */
    public List<DocumentElements> getDocumentElementsList(){
    	List<DocumentElements> documentElementsList = new ArrayList<DocumentElements>();
    	documentElementsList.add(documentElements);
    	return documentElementsList;
    }

    
    /**
     * Rebuilds the list on each call. The declarant role for the element always comes first. The
     * ARCHITECTE_CHARGE_WORK role is added second only when the project is PU and that role exists
     * at project level. Its presence is tested with getRolesByKeyFromProjectLevel, but the entry
     * added comes from the ForTemplateUsed lookup. For example, a non-PU project yields a
     * one-entry list.
     */
    @Override
    public List<Roles> getRolesList() {
    	rolesList = new ArrayList<Roles>();
    	rolesList.add(RolesService.getInstance().getTempUsedDeclarantRoles(abstractElement));
    	
    	if (RBC_Document_Service.getInstance().isProjectPU()){
    		if (RolesService.getInstance().getRolesByKeyFromProjectLevel("ARCHITECTE_CHARGE_WORK")!=null){
    			Roles rolesByKeyFromProjectLevelForTemplateUsed = RolesService.getInstance().getRolesByKeyFromProjectLevelForTemplateUsed("ARCHITECTE_CHARGE_WORK");
    			rolesList.add(rolesByKeyFromProjectLevelForTemplateUsed);    			
    		}
    	}
    	
		return rolesList;
	}

    
    /**
     * Always holds exactly one entry, the project address, whatever element the document is about.
     */
    public List<Address> getProjectAddressList() {
    	List<Address> addressList = new ArrayList<Address>();
    	addressList.add(EnergyStructureModel.getInstance().getProject().getProjectInformation().getAddress());
		return addressList;
	}

    /**
     * Returns zero or one address: the building's own address, and only when the service reports
     * that the building has a specific one.
     */
    public List<Address> getBuildingAddressList() {
    	List<Address> addressList = new ArrayList<Address>();
    	if (RBC_Document_Service.getInstance().isBuildingHasSpecificAddress(building)){
    		addressList.add(building.getBuildingAddress());
    	}
		return addressList;
	}

    /**
     * Covers every building of the project, not only the building this document targets.
     */
    public List<Subdivision_BuidingInfo> getSubdivision_buidingInfos() {
    	
    	subdivision_buidingInfos = new ArrayList<Subdivision_BuidingInfo>();
    	
		for (Building b: EnergyStructureModel.getInstance().getProject().getBuildings()){
			Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(b);
			subdivision_buidingInfos.add(subdivision_buidingInfo);
		}
		return subdivision_buidingInfos;
	}

	/**
	 * Exigence results are computed for the document's element itself, which may be a building or
	 * a functional zone.
	 */
	public List<FZExigenceResult> getFzExigenceResults() {
		fzExigenceResults = new ArrayList<FZExigenceResult>();
		Subdivision_Exigence subdivision_Exigence = new Subdivision_Exigence(abstractElement);
		fzExigenceResults.addAll(subdivision_Exigence.getExigenceResults());
		return fzExigenceResults;
	}   
	
	public List<FunctionalZone> getFunctionalZones(){
		// The element and a request date must both be present; otherwise an empty list is returned
		// instead of the ordered zones.
		if (abstractElement!=null && VersionDependantValues.getInstance().getRequestDate()!=null){			
			return AbstractElementUtil.getOrderedFunctionZoneList(abstractElement);	
		}else{
			return new ArrayList<FunctionalZone>();
		}	
	}	
	
	
	
	/**
	 * Copies the document's attachments into a new list, so changes to the result do not touch the
	 * field of an earlier call.
	 */
	public List<Attachment> getAttachments() {
		attachments = new ArrayList<Attachment>();
		attachments.addAll(documentElements.getAttachments());
		return attachments;
	}

	/**
	 * The work start date comes from the project information, not from the element.
	 */
	public Date getWorkStartDate() {
		Project project = EnergyStructureModel.getInstance().getProject();
		return project.getProjectInformation().getWorkStartDate();
	}
	
	public RBC_Document_Service getRbc_Document_Service() {
		return rbc_Document_Service;
	}

}
