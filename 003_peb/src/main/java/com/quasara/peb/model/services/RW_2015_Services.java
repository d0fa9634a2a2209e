/*
 * Picks the responsible participant, responsible number, construction year, first document to send
 * and the administrative wall and system details for a building or functional zone, depending on
 * whether the RW regulation is 2015 or later. From 2015 on, the values come from document elements
 * attached to the building or zone and looked up by key. Before 2015, they come from project-level
 * roles, chosen by the DOC_RW_ARCHI_RESP_SAME_PERSON flag. The class keeps no state of its own
 * beyond its single shared instance, which is reached through getInstance.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.OutsidePEBEntityRW;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.NullParticipant;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RW_2015_Services {
	private static Logger log = LogManager.getLogger(RW_2015_Services.class);
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static RW_2015_Services instance = new RW_2015_Services();

	private RW_2015_Services() {
	}

	public static RW_2015_Services getInstance() {
		return instance;
	}
	

	public Participant getResponsableForCertificate(Building building){
		Participant responsable = null;
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()){
			DocumentElements dp = DocumentService.getInstance().getDocumentElementsFromContainerByKey(building, "ENGAGEMENT_PEB_RSCA");
			if(dp != null && null != dp.getRole("RESPONSABLE_PEB")){
				responsable = dp.getRole("RESPONSABLE_PEB").getParticipant();
			}
		}else{
			responsable = this.getResponableInProjectBf2015();
		}
		// Never returns null: a missing document or role falls back to a NullParticipant, so
		// callers need no null check.
		return (responsable!=null)?responsable:new NullParticipant();
		
	}
	
	public Participant getResponsableForCertificateProvisoire(FunctionalZone functionalZone){
		Participant responsable = null;
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()){
			
			DocumentElements dp = DocumentService.getInstance().getDocumentElementsFromContainerByKey(functionalZone, "DECLARATION_PROVISOIRE");
			if(dp != null && null != dp.getRole("RESPONSABLE_PEB")){
				responsable = dp.getRole("RESPONSABLE_PEB").getParticipant();
			}
		}else{
			// Before 2015 the zone argument is not used; the responsible participant comes from
			// the project roles instead.
			responsable = this.getResponableInProjectBf2015();
		}
		return (responsable!=null)?responsable:new NullParticipant();
		
	}
	
	public Participant getResponableInProjectBf2015(){
		Participant responsable = null;
		Roles roles = null;
		// The flag is unboxed, so it must be set on the project. When it is true, the combined
		// architect/responsible role key is used instead of the plain responsible role.
		if (EnergyStructureModel.getInstance().getProject().getAttributeValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON, Boolean.class)){
			roles = RolesService.getInstance().getRolesByKeyFromProjectLevel("ARCHITECTE_RESPONSABLEPEB");
		}else{
			roles = RolesService.getInstance().getRolesByKeyFromProjectLevel("RESPONSABLE_PEB");
		}
		if(roles != null){
			responsable = roles.getParticipant();
		}
		// This fallback means the pre-2015 branches of the two certificate methods above always
		// get a non-null participant.
		return (responsable!=null)?responsable:new NullParticipant();
	}
	
	public String getConstructionYear(FunctionalZone functionalZone){
		if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()){
			return functionalZone.getAttributeValue(ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT,String.class);
		}
		// Before 2015 the year is read from the zone's building rather than from the zone itself.
		return functionalZone.getBuilding().getAttributeValue(ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT,String.class);
	}
	
	/**
	 * retourne la liste des responsables PEB (du document ou des roles du projet)
	 */
	public List<Participant> getResponableForSending(DocumentElements document){
		List<Participant> responsables = new ArrayList<Participant>();
		// A null document goes to the project-role branch even from 2015 on. A document with no
		// RESPONSABLE_PEB role gives an empty list.
		if (document != null && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()){
			if(null != document.getRole("RESPONSABLE_PEB")){
				responsables.add(document.getRole("RESPONSABLE_PEB").getParticipant());
			}
		}else{
			responsables = RolesService.getInstance().getParticipantsByRolesKeyFromProjectLevel(
					(EnergyStructureModel.getInstance().getProject().getAttributeValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON, Boolean.class))
					? "ARCHITECTE_RESPONSABLEPEB"
					: "RESPONSABLE_PEB" );
								
		}
		return responsables;
				
	}
	
	public String getResponsableNumber(DocumentElements document){
		String number = null;
		
		// From 2015 on, a null, initial or simple declaration is replaced by the ENGAGEMENT_PEB_RI
		// document of the first DI building. If there is no DI building, the given document is
		// kept. Example: a null document and no DI buildings leads to
		// getResponableForSending(null), which reads the project roles.
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()
				&&(document==null || document.isRwDeclarationInitial() || document.isRwDeclarationSimple())){
			List<Building> diBuildings = EnergyStructureModel.getInstance().getProject().getDIBuildings();
			if(!diBuildings.isEmpty()){
				document = DocumentService.getInstance().getDocumentElementsFromContainerByKey(diBuildings.get(0), "ENGAGEMENT_PEB_RI");
			}
			
		}
		List<Participant> responsables = getResponableForSending(document);
		// Only the first responsible participant is used; an empty list gives a null number.
		Participant responsable = responsables.isEmpty() ? null : responsables.get(0);
		if(responsable!=null){
			number = getResponsableNumber(responsable);
		}
		
		return number;
	}
	
	/**
	 * The participant must be non-null. From 2015 on this returns the responsible number,
	 * otherwise the agreement number.
	 */
	public String getResponsableNumber(Participant responsable){
		String number = null;
		
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()){
			number = responsable.getResponsbleNumber();
		}else{
			number = responsable.getParticipantNumberOfAgrement();
		}
		
		return number;
	}
	
	public DocumentElements getFirstDocumentToSend(){
		String docName = null;
		if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()){
			docName = "ENGAGEMENT_PEB_RI";
		}else{
			docName = "ENGAGEMENT_PEB_BNA";
		}
		return DocumentService.getInstance().getDocumentElementsFromProjectByKey(docName);
	}
	
	public List<OutsidePEBEntityRW> getExceptions(DocumentElements documentElements){
		// The entity list is returned only when HAS_EXCEPTIONS is true; otherwise a new empty list
		// is returned. The document must not be null.
		if (documentElements.getAttributeBooleanValue(ElementAttributesExtend.HAS_EXCEPTIONS)){
			return documentElements.getOutsidePEBEntityRWs();
		}
		return new ArrayList<OutsidePEBEntityRW>();
	}
	
	
	 /**
	  * renvoie la liste des informations administrative des parois pour le document de "DECLARATION_PROVISOIRE"
	  */
	 public List<AdminParoiInfo> getDPAdminParoiInfos(FunctionalZone fz){
		 if (fz!=null){
			 FunctionalZoneServices functionalZoneService = fz.getService();
			 // The wall list is returned only when ALL_UNIT_PAROI_STATE is set and the service
			 // reports that not all walls are done. A null zone or an unset attribute gives an
			 // empty list.
			 if(fz.getAttributeValue(ElementAttributesExtend.ALL_UNIT_PAROI_STATE,Boolean.class)!=null){
				 if (!functionalZoneService.isAllUnitParoiStateDone()){
					 return functionalZoneService.getAdminParoiInfos();
				 }
			 }
		 }
		 return new ArrayList<AdminParoiInfo>();
	 }
	 /**
	  * renvoie la liste des informations administrative des systemes pour le document de "DECLARATION_PROVISOIRE"
	  */
	 public List<AdminSystemInfo> getDPAdminSystemInfos(FunctionalZone fz){
		 if (fz!=null){
			 if(fz.getAttributeValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED,Boolean.class)!=null){
				 // The attribute is read a second time. System details are returned only when it
				 // is explicitly false, meaning not every system is completed.
				 if (!fz.getAttributeValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED,Boolean.class)){
					 return fz.getService().getAdminSystemInfos();
				 }
			 }
		 }
		 return new ArrayList<AdminSystemInfo>();
	 }
	

}
