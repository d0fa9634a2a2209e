/*
 * Decides which participant roles a PEB document shows, requires or coordinates. The answer
 * depends on the RB, RW and VL flags on roles and on the project, on the document level reported
 * by DocumentLevelClassifier, and on project attributes. Some methods build detached Roles objects
 * with id "1". Their participant lists are padded with a NullParticipant so callers get at least
 * one entry. All methods read the project through the EnergyStructureModel singleton, so the
 * model's project must be loaded before any call.
 */
package com.quasara.peb.model.administrative.services;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.NullParticipant;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RolesService {

	private static Logger log = LogManager.getLogger(RolesService.class);
	/**
	 * Eager singleton created when the class loads. The model and checkService fields are read
	 * once, at construction; a few methods call getInstance again instead of using these fields.
	 */
	private static RolesService instance = new RolesService();
	private EnergyStructureModel model = EnergyStructureModel.getInstance();
	private AbstractElementInfoCheckService checkService = AbstractElementInfoCheckService.getInstance();

	
	private RolesService() {

	}
	

	/**
	 * Appends "_VL" only for DECLARANT_PEB and RESPONSABLE_PEB when the role has the VL flag. For
	 * example, a VL DECLARANT_PEB gives "DECLARANT_PEB_VL", while a VL ARCHITECTE stays
	 * "ARCHITECTE".
	 */
	public String getKeyForGUI(Roles roles) {
		String key = roles.getKey();

		if (roles.isVL()) {
			if (key.equals("DECLARANT_PEB")|| key.equals("RESPONSABLE_PEB")) {
				return key + "_VL";			
			}
		}
		return key;
	}

	
	/**
	 * Checks run in order and the first match wins. MAITRE_OUVRAGE_RW and DECLARANT_OWNER_VL give
	 * false. An RW RESPONSABLE_PEB gives false when SEVERAL_RESPONSABLES is set. Any other key
	 * except DECLARANT_PEB gives true. DECLARANT_PEB depends on the RB flag, the element type and
	 * the document level.
	 */
	public boolean isDropdownListConstructRole(Roles roles,AbstractElement abstractElement){
		if(roles.getKey().equals("MAITRE_OUVRAGE_RW"))
			return false;
		
		if(roles.getKey().equals("DECLARANT_OWNER_VL"))
			return false;
		
		
		if (roles.isRW() && roles.getKey().equals("RESPONSABLE_PEB")){
			// SEVERAL_RESPONSABLES is read either from the element itself, when it is a
			// DocumentElements, or from the role's DocumentElements context holder below.
			if(abstractElement instanceof DocumentElements&& abstractElement.getAttributeBooleanValue(ElementAttributesExtend.SEVERAL_RESPONSABLES)){
				return false;
			}
			// The null check guards the second getOneContextHolder call, which reads the
			// attribute.
			if(  roles.getOneContextHolder(DocumentElements.class)!=null &&   roles.getOneContextHolder(DocumentElements.class).getAttributeBooleanValue(ElementAttributesExtend.SEVERAL_RESPONSABLES)){
				return false;
			}
		}
		
		// From here on, only DECLARANT_PEB roles remain.
		if(!roles.getKey().equals("DECLARANT_PEB")){
			return true;
		}
		
	        if (roles.isRB() && roles.getKey().equals("DECLARANT_PEB")) {
				// IF doc level = project => correct
				if (abstractElement != null) {
					// A Project outside project document level is not a Building or a
					// FunctionalZone, so it reaches the false below.
					if ((abstractElement instanceof Project)&& DocumentLevelClassifier.getInstance().isProjectDocumentLevel()) {
						return true;
					}
					if ((abstractElement instanceof Building)) {
						
						// IF doc level = project => correct
						if(DocumentLevelClassifier.getInstance().isProjectDocumentLevel()){
							return true;
						}
						

						// IF doc level = building and roles applied to building
						// level
						return DocumentLevelClassifier.getInstance().isBuildingDocumentLevel(((Building) abstractElement));
					}
					if ((abstractElement instanceof FunctionalZone)) {
		
						// Functional zones give true whatever the document level.
						return true;
					}
					return false;
				}
				// IF doc level = no context
				return true;
			}
		
			// Reached by DECLARANT_PEB roles without the RB flag.
			return false;
	}

	public boolean doesRoleHaveParticipants(Roles roles) {
		return roles.getParticipantList().getFirst() != null && !(roles.getParticipant() instanceof NullParticipant);
	}
	
	/**
	 * CONSEILLER_PEB follows the PROJECTINFO_PEB_ADVISER_APPOINTMENT_RBC attribute in the
	 * RBC-after-2015 only-URS case. Otherwise it is required as soon as one functional zone is not
	 * a SIMPLE_RENOVATION. In that same case ARCHITECTE_CHARGE_WORK is required exactly when the
	 * adviser is not. DEMANDEUR_OPE gives false, and other keys outside the PU group give true.
	 */
	public boolean isProjectMandatoryRoles(Roles roles) {

		if ("CONSEILLER_PEB".equals(roles.getKey())) {

			if( checkService.isRBCAfter2015AndHasOnlyURS()){

				Boolean value = model.getProject().getProjectInformation().getAttributeValue(ElementAttributesExtend.PROJECTINFO_PEB_ADVISER_APPOINTMENT_RBC,Boolean.class);

				// A missing attribute counts as no adviser appointment, so the adviser is not
				// required.
				return value != null ? value.booleanValue(): false;

			}
			
			// For example, zones [simple renovation, new construction] give true at the second
			// zone. A plot with no zones gives false.
			for (FunctionalZone functionalZone : model.getProject().getPlot().getFunctionalZones()) {

				if (!ConstructionTypeService.isRBCConstructionOfType(functionalZone, ConstructionType.SIMPLE_RENOVATION)) {

					return true;

				}

			}

			return false;

		} else if ("ARCHITECTE_CHARGE_WORK".equals(roles.getKey()) ) {
			
			if( checkService.isRBCAfter2015AndHasOnlyURS()){

				Boolean value = model.getProject().getProjectInformation().getAttributeValue(ElementAttributesExtend.PROJECTINFO_PEB_ADVISER_APPOINTMENT_RBC,Boolean.class);

				// The inverse of the adviser flag, with null giving true: the architect in charge
				// is required unless an adviser is appointed.
				return value == null ? true :!value.booleanValue();

			}
			

		} else if (!("DEMANDEUR_PU".equals(roles.getKey()) || "ARCHITECTE_CHARGE_WORK".equals(roles.getKey()) || "ARCHITECTE_RB".equals(roles.getKey()))) {
			
			
			// Only keys other than DEMANDEUR_PU, ARCHITECTE_RB and ARCHITECTE_CHARGE_WORK get
			// here.
			if(roles.getKey().equals("DEMANDEUR_OPE"))
				return false;
			return true;
		}

		// Reached by DEMANDEUR_PU, by ARCHITECTE_RB, and by ARCHITECTE_CHARGE_WORK outside the
		// RBC-after-2015 only-URS case.
		return AbstractElementInfoCheckService.getInstance().isProjectPU();
	}
	
	 public boolean isRolesHasNdAgrement(Roles roles){
			
			// A null role gives false. AUTEUR_STUDY_FAIS counts only when the role has the RW
			// flag, while the other three keys count in any region.
			return roles!=null&&(  roles.getKey().equals("RESPONSABLE_PEB") 
					|| roles.getKey().equals("CONSEILLER_PEB")
					|| roles.getKey().equals("ARCHITECTE_RESPONSABLEPEB") 
					|| ( roles.getKey().equals("AUTEUR_STUDY_FAIS")&& roles.isRW()));
					
					
		
		}

	 
	 /**
	    * Temporary declarant role, filled depending on the level
	    */
	   public Roles getTempUsedDeclarantRoles(AbstractElement abstractElement){
		   // Passes no declarant, so the participants come from ParticipantService for the
		   // element.
		   return getTempUsedDeclarantRoles(abstractElement,null);
		   
	   }
	   
	   /**
	    * The role is not added to the model. A given declarant becomes its only participant.
	    * Otherwise the GUI-used participants for the element are taken, and one NullParticipant is
	    * added when there are none. The list is therefore never empty.
	    */
	   public Roles getTempUsedDeclarantRoles(AbstractElement abstractElement,Participant declarant ){
			Roles roles = new Roles();	
			
			roles.setKey("DECLARANT_PEB");
			roles.setType("DECLARANT_PEB");
			roles.setId("1");
						
			List<Participant> tParticipantList = new ArrayList<>();
			if(declarant!=null) {
				tParticipantList.add(declarant);
				
			}else {
				// Wrapped in a new ArrayList so the padding below goes into this local list.
				tParticipantList = new ArrayList<>(ParticipantService.getInstance().getGuiUsedParticipantList(roles, abstractElement));			
				if(tParticipantList.size()<1)
					tParticipantList.add(new NullParticipant());
			}
			roles.getParticipantList().addAll(tParticipantList);		
		

			return roles;
		}
	   
	   /**
	    * Gathers the declarants of every project building for which isRWBuildingRS is true, then
	    * filters them through ParticipantService. The result is padded with one NullParticipant
	    * when the filter leaves nothing.
	    */
	   public Roles getTempUsedMO_RS_Roles(AbstractElement abstractElement){
			Roles roles = new Roles();	
			
			roles.setKey("MAITRE_OUVRAGE_RW");
			roles.setType("MAITRE_OUVRAGE_RW");
			roles.setId("1");
			
			
			//Collect the declarants of the matching buildings
			List<Participant> participantList = new ArrayList<>();
			
			// The buildings come from the model's project, not from the element passed in.
			for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {
				if (AbstractElementInfoCheckService.getInstance().isRWBuildingRS(building)) {
					participantList.addAll(ParticipantService.getInstance().getBuildingDeclarantParticipantList(building));
				}
			}
			List<Participant> tParticipantList = ParticipantService.getInstance().getFilteredDeclarantParticipantList(participantList);
	
			if(tParticipantList.size()<1)
				tParticipantList.add(new NullParticipant());
			
			roles.getParticipantList().addAll(tParticipantList);

			return roles;
		}
	   
	   /**
	    * Same construction as getTempUsedMO_RS_Roles, but it selects buildings with
	    * isRWBuildingCA.
	    */
	   public Roles getTempUsedMO_CA_Roles(AbstractElement abstractElement){
			Roles roles = new Roles();	
			
			roles.setKey("MAITRE_OUVRAGE_RW");
			roles.setType("MAITRE_OUVRAGE_RW");
			roles.setId("1");
			
			
			//Collect the declarants of the matching buildings
			List<Participant> participantList = new ArrayList<>();
			
			for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {
				if (AbstractElementInfoCheckService.getInstance().isRWBuildingCA(building)) {
					participantList.addAll(ParticipantService.getInstance().getBuildingDeclarantParticipantList(building));
				}
			}
			List<Participant> tParticipantList = ParticipantService.getInstance().getFilteredDeclarantParticipantList(participantList);
	
			if(tParticipantList.size()<1)
				tParticipantList.add(new NullParticipant());
			
			roles.getParticipantList().addAll(tParticipantList);

			return roles;
		}
	   
	   /**
	    * Same construction again, selecting buildings for which isRWBuildingRSorCA is true, so it
	    * covers both of the other two cases.
	    */
	   public Roles getTempUsedMO_RS_And_CA_Roles(AbstractElement abstractElement){
			Roles roles = new Roles();	
			
			roles.setKey("MAITRE_OUVRAGE_RW");
			roles.setType("MAITRE_OUVRAGE_RW");
			roles.setId("1");
			
			//Collect the declarants of the matching buildings
			List<Participant> participantList = new ArrayList<>();
			
			for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {
				if (AbstractElementInfoCheckService.getInstance().isRWBuildingRSorCA(building)) {
					participantList.addAll(ParticipantService.getInstance().getBuildingDeclarantParticipantList(building));
				}
			}
			List<Participant> tParticipantList = ParticipantService.getInstance().getFilteredDeclarantParticipantList(participantList);
			if(tParticipantList.size()<1)
				tParticipantList.add(new NullParticipant());
			
			roles.getParticipantList().addAll(tParticipantList);
		

			return roles;
		}
		  
	   
	 /**
	  * Projects get their mandatory roles. Buildings and zones flagged VL get their own roles. At
	  * project document level, a building or zone gets only the project's first role, as a
	  * one-element list. A zone at building level gets its building's first role. DocumentElements
	  * get their own roles, and any other element, including null, gets an empty list.
	  */
	 public List<Roles> getRolesListForGuiUsed(AbstractElement abstractElement){

		    List<Roles> tempRolesList  = new ArrayList<>();
		    
	        if (abstractElement instanceof Project){
		        Project project  = (Project) abstractElement;
		        
		        return getProjectMandatoryRolesList(project);
		       
		        
		    }
	        else if (abstractElement instanceof Building){
		        Building building  = (Building) abstractElement;
		        
		        if(building.isVL()) return building.getRolesList();
		        
		        if (DocumentLevelClassifier.getInstance().isProjectDocumentLevel()) {

					List<Roles> tempBuildingRolesList = building.getProject().getRolesList();
					// When the project has no roles, the building falls back to its own list.
					if (tempBuildingRolesList != null && tempBuildingRolesList.size() > 0) {
					

						tempRolesList.add(tempBuildingRolesList.get(0));

						return tempRolesList;
					}
					
				}
				 return building.getRolesList();
	        }
		    else if (abstractElement instanceof FunctionalZone){
		    	FunctionalZone functionalZone  = (FunctionalZone) abstractElement;
		    	
		    	if(functionalZone.isVL()) return functionalZone.getRolesList();
		    	
		        if (DocumentLevelClassifier.getInstance().isProjectDocumentLevel()) {

					List<Roles> tempFZRolesList = functionalZone.getBuilding().getProject().getRolesList();
					if (tempFZRolesList != null && tempFZRolesList.size() > 0) { 
						
						tempRolesList.add(tempFZRolesList.get(0));

						return tempRolesList;
					}
					
				}
		        // Checked only when the project-level test fails or the project has no roles.
		        if (DocumentLevelClassifier.getInstance().isBuildingDocumentLevel(functionalZone.getBuilding())) {

					List<Roles> tempBuildingRolesList = functionalZone.getBuilding().getRolesList();
					if (tempBuildingRolesList != null && tempBuildingRolesList.size() > 0) { 
						
						tempRolesList.add(tempBuildingRolesList.get(0));

						return tempRolesList;
					}
					
				}
		        
		    	return functionalZone.getRolesList();
		    	
		    }
		    else if (abstractElement instanceof DocumentElements){
		    	DocumentElements documentElements  = (DocumentElements) abstractElement;
		    	
		    	return documentElements.getRolesList();
		    	
		    }
		    
			return tempRolesList;

		}
	 
	 /**
	  * This order sets the order of getProjectMandatoryRolesList's result.
	  */
	 public List<String> getProjectRolesListKeys() {
			List<String> strings = new ArrayList<String>();
			strings.add("DEMANDEUR_PU");
			strings.add("CONSEILLER_PEB");
			strings.add("ARCHITECTE_RB");
			strings.add("ARCHITECTE_CHARGE_WORK");
			strings.add("DECLARANT_PEB");
			strings.add("DECLARANT_OWNER_VL");
			strings.add("ARCHITECTE");
			strings.add("RESPONSABLE_PEB");
			strings.add("ARCHITECTE_RESPONSABLEPEB");
			return strings;
		}

	 /**
	  * Keys match ignoring case. The region checks are cumulative, so a key passes if any matching
	  * region lists it. For example, RESPONSABLE_PEB is true for RW or VL projects, but not for RB
	  * alone.
	  */
	 public boolean isCoordinatedProjectRole(Roles roles) {
			String roleL = roles.getKey();
			if (model.getProject().isRB()) {
				if (roleL.equalsIgnoreCase("DECLARANT_PEB"))
					return true;
				if (roleL.equalsIgnoreCase("ARCHITECTE_CHARGE_WORK"))
					return true;
				if (roleL.equalsIgnoreCase("DEMANDEUR_PU"))
					return true;
				if (roleL.equalsIgnoreCase("CONSEILLER_PEB"))
					return true;
				if (roleL.equalsIgnoreCase("ARCHITECTE_RB"))
					return true;
				// These three keys are coordinated for RB only under the regulation before 2015.
				if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
					if (roleL.equalsIgnoreCase("AUTEUR_STUDY_FAIS"))
						return true;
					if (roleL.equalsIgnoreCase("ENTREPRENEUR"))
						return true;
					if (roleL.equalsIgnoreCase("AUTHOR_CALCU"))
						return true;
				}
			}
			if (model.getProject().isRW()) {
				if (roleL.equalsIgnoreCase("DECLARANT_PEB"))
					return true;
				if (roleL.equalsIgnoreCase("ARCHITECTE"))
					return true;
				if (roleL.equalsIgnoreCase("AUTEUR_STUDY_FAIS"))
					return true;
				if (roleL.equalsIgnoreCase("RESPONSABLE_PEB"))
					return true;
				if (roleL.equalsIgnoreCase("ARCHITECTE_RESPONSABLEPEB"))
					return true;
			}
			if (model.getProject().isVL()) {
				if (roleL.equalsIgnoreCase("DECLARANT_OWNER_VL"))
					return true;
				if (roleL.equalsIgnoreCase("ARCHITECTE"))
					return true;
				if (roleL.equalsIgnoreCase("RESPONSABLE_PEB"))
					return true;
			}
			return false;
		}
	 
	   public List<Participant> getParticipantsByRolesKeyFromProjectLevel( String key) {
			Roles r = getRolesByKeyFromProjectLevel( key);
			// Never returns null: a missing key yields a fresh empty list.
			return r != null ?r.getParticipantList():new ArrayList<>();

		}
	    
	   public Roles getRolesFromAdministrationByKey( String key) {
			// Searches the administration's roles, not the project roles list. It returns the
			// first exact match, or null.
			for (Roles roles : model.getProject().getAdministration().getRoles()) {
				if (roles.getKey().equals(key)) {
					return roles;
				}
			}
			return null;

		}
	   
	   //Copy of the project level roles, with a NullParticipant when it has no participant
	   public Roles getRolesByKeyFromProjectLevelForTemplateUsed( String key) {
			for (Roles roles : model.getProject().getRolesList()) {
				if (roles.getKey().equals(key)) {
					
					// The copy takes key, type, id and participants, so padding it with a
					// NullParticipant leaves the project's role unchanged.
					Roles temproles = new Roles();	
					
					temproles.setKey(roles.getKey());
					temproles.setType(roles.getType());
					temproles.setId(roles.getId());
					
					List<Participant> tParticipantList = new ArrayList<>(roles.getParticipantList());			
					if(tParticipantList.size()<1)
						tParticipantList.add(new NullParticipant());
					
					temproles.getParticipantList().addAll(tParticipantList);					
					
					return temproles;
				}
			}
			// Null when no project role has this key.
			return null;

		}
	   
	   public Roles getRolesByKeyFromProjectLevel( String key) {
			// Exact, case-sensitive key match; the first match is returned.
			for (Roles roles : model.getProject().getRolesList()) {
				if (roles.getKey().equals(key)) {
					
						
					return roles;
				}
			}
			return null;

		}
	   
	   /**
	    * The outer loop over the fixed keys sets the order, so roles with other keys are dropped.
	    * Several project roles with the same key are all added.
	    */
	   public List<Roles> getProjectMandatoryRolesList(Project project) {
	        
		    List<Roles> tempRolesList = new ArrayList<>();
	        
	        for (String key : getProjectRolesListKeys()){
	            for (Roles roles : project.getRolesList()){
	                // For example, project roles [RESPONSABLE_PEB, DECLARANT_PEB] come out with
	                // DECLARANT_PEB first, if both are mandatory.
	                if (key.equals(roles.getKey()) && isProjectMandatoryRoles(roles))
	                    tempRolesList.add(roles);
	            }
	        }
	        
	        return tempRolesList;
	   }
	   
	/**
	 * Lists the project roles that have participants, per region. For VL, ARCHITECTE is skipped
	 * when DOC_RW_ARCHI_RESP_SAME_PERSON is set. RB and the remaining case drop DEMANDEUR_OPE, and
	 * drop CONSEILLER_PEB when it is not mandatory under the 2015 or later regulation. Some roles
	 * are rebuilt from other participant lists.
	 */
	public List<Roles> getRolesList (Project project){
		List<Roles> rolesList = new ArrayList<>();
		
		if (project.isVL()) {
			for (Roles roles : project.getRolesList()){
						
						if (roles.getParticipantList().isEmpty())
							continue;
						
						if(project.getAttributeBooleanValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON)){
							if("ARCHITECTE".equals(roles.getKey())){
								continue;
							}
						}

						rolesList.add(roles);

					}
				}
		else if (project.isRB()) {
	
			for (Roles roles : project.getRolesList()){
				
				if (roles.getParticipantList().isEmpty())
					continue;
					
				if(  roles.getKey().equals("DEMANDEUR_OPE"))
						continue;
				
				// RolesService.getInstance() returns this same singleton.
				if( roles.getKey().equals("CONSEILLER_PEB") && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()  &&  (! RolesService.getInstance().isProjectMandatoryRoles(roles)))
					continue;
				
				if(roles.getKey().equals("DECLARANT_PEB")) {
					
					// A fresh copy, so the project's own DECLARANT_PEB keeps its participants. The
					// copy keeps only the RBC declarants whose roles key matches ignoring case,
					// and is left out when none match.
					Roles tmpRoles = new Roles();	
					
					tmpRoles.setType(roles.getType());
					tmpRoles.setKey(roles.getKey());
					tmpRoles.setId(roles.getId());
					
					List<Participant> tmpParticipantList = ParticipantService.getInstance().getRBCDeclarantParticipantList(project);			
					for (Participant p : tmpParticipantList) {
						if (p.getRolesKey().equalsIgnoreCase(tmpRoles.getKey())) {
							tmpRoles.getParticipantList().add(p);
						}
					}
					
					if(!tmpRoles.getParticipantList().isEmpty())
						rolesList.add(tmpRoles);
				} else
					rolesList.add(roles);

			}
		}
		else {

			// Role templates come from the XML source. Each copy is filled with the administration
			// participants whose roles key matches ignoring case, and copies left empty are
			// omitted.
			for (Roles roles : DocumenXmlSource.getRolesListFromXML()){

				if( roles.getKey().equals("DEMANDEUR_OPE"))
					continue;

				if( roles.getKey().equals("CONSEILLER_PEB") && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()&&  (! RolesService.getInstance().isProjectMandatoryRoles(roles)))
					continue;

				Roles tmpRoles = new Roles();	
				tmpRoles.setType(roles.getType());
				tmpRoles.setKey(roles.getKey());
				tmpRoles.setId(roles.getId());

				List<Participant> tmpParticipantList = project.getAdministration().getParticipants();	

				for (Participant p : tmpParticipantList) {
					if (p.getRolesKey().equalsIgnoreCase(tmpRoles.getKey())) {
						tmpRoles.getParticipantList().add(p);
					}
				}

				if(!tmpRoles.getParticipantList().isEmpty())
					rolesList.add(tmpRoles);

			}
		}
		return rolesList;
	}
		
		/**
		 * A null list or null entries give no keys, and duplicate keys collapse. The set has no
		 * defined order.
		 */
		public static Set<String> extractRoleKeys(List<Roles> rolesList) {
		    Set<String> roleKeys = new HashSet<>();
		    
		    if (rolesList == null) {
		        return roleKeys;
		    }

		    for (Roles roles : rolesList) {
		        if (roles != null && roles.getKey() != null) {
		            roleKeys.add(roles.getKey());
		        }
		    }

		    return roleKeys;
		}
		

	/**
	 * Returns the instance created when the class loaded.
	 */
	public static RolesService getInstance() {
		return instance;
	}

}
