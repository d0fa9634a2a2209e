package com.quasara.peb.model.administrative.services;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.document.DocumentListModel;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.DocumentElementsContainer;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.GlobalValues;

import java.util.List;

/**
 * 
 * Filters the documents displayed for an element.
 *
 */
public class DocumentListFilterService {

	/**
	 * Created when the class loads; every caller shares this instance.
	 */
	private static DocumentListFilterService instance = new DocumentListFilterService();	

	/**
	 * Private constructor
	 */
	private DocumentListFilterService() {
		// Instance has to be retrieved
	}
	
	
	/**
	 * Retrieve the instance
	 * 
	 * @return the instance
	 */
	public static DocumentListFilterService getInstance() {
		return instance;
	}
	
	
	
	/**
	 * Method to filter documents from document type RB, RW and VL, the other types are not filtered.
	 * @param abstractElement into which the documents are displayed.
	 * @param documentElements to consider for filtering.
	 * @return true if the given document model must be displayed, false otherwise.
	 */
	public boolean isFilteredDocument(DocumentElementsContainer abstractElement, DocumentElements documentElements) {		
		// ---------------------------------- RW documents ----------------------------------
		if(abstractElement.isRW()) {
			// Each block handles only its own keys; a key not matched in the RW, RB or VL block
			// reaches the final return true and is shown. Keys compared with getKey().equals must
			// not be null.
			if(documentElements.getKey().equals("ENGAGEMENT_PEB_BNA")) {
				// display when the project has BN or RI
				// hide for version 2015 and later
				return AbstractElementInfoCheckService.getInstance().isRWProjectHasBNorRI() 
						&& !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015();
			} else if(documentElements.getKey().equals("ENGAGEMENT_PEB_RI")) {
				// For the version 2015, there is no need to have neither functional zone level document nor building level document 
				if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
					return AbstractElementInfoCheckService.getInstance().isRWProjectHasBNorRI();
				}
									
				// hide the document for building level
				if(!(abstractElement instanceof Building)) {
					return AbstractElementInfoCheckService.getInstance().isRWProjectHasBNorRI();
				}
				
				return false;//hidden for building if not version 2015 and later
			} else if("ENGAGEMENT_PEB_RSCA".equals(documentElements.getKey())) {
				//RSCA document only for BN or RI buildings
				return (abstractElement instanceof Building) && (
						AbstractElementInfoCheckService.getInstance().isRWBuildingBN((Building) abstractElement) ||
						AbstractElementInfoCheckService.getInstance().isRWBuildingRI((Building) abstractElement));
			} else if(documentElements.getKey().equals("RW_FAISABILITY_STUDY")) {
				// hidden for version 2015 and later
				// otherwise displayed only on BN buildings
				return !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() &&
						( (abstractElement instanceof Building) && AbstractElementInfoCheckService.getInstance().isRWBuildingBN((Building) abstractElement)  );
			} else if("RW_DECLARATION_SIMPLE".equals(documentElements.getKey())) {	
				//TODO : check perhaps simple to use the same condition for proj, building and FZ
				if( !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && abstractElement instanceof Project  ) {
					//before version 2015, shown on the project if any building is RS or CA
					for(Building building:((Project)abstractElement).getBuildings()) {
						// Returns at the first RS or CA building. Before 2015 only the project
						// carries this document, from 2015 only buildings, and never a functional
						// zone.
						if( AbstractElementInfoCheckService.getInstance().isRWBuildingRS(building) ||
								AbstractElementInfoCheckService.getInstance().isRWBuildingCA(building)) {
							return true;
						}
					}								
				}else if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && abstractElement instanceof Building) {
					//for version 2015 or later, RS and CA certificates are handled in Building document level
					if(AbstractElementInfoCheckService.getInstance().isRWBuildingRS((Building)abstractElement) || 
							AbstractElementInfoCheckService.getInstance().isRWBuildingCA((Building)abstractElement)) {
						return true;
					}
				}
				
				return false;
			} else if(documentElements.getKey().equals("DECLARATION_PROVISOIRE")) {
				//RW_PROVISIONAL_DECLARATION only present in version 2015 or later, when bn or ri exists
				return VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()
						&& AbstractElementInfoCheckService.getInstance().isRWProjectHasBNorRI();
			} else if(documentElements.getKey().equals("FEASABILITY_STUDY")) {
				//feasability never displayed in the RW document list
				return false;
			} else if(List.of("CERTIFICATE", "CERTIFICATE_PROVISOIRE").contains(documentElements.getKey())) {
				//CERTIFICATE and CERTIFICATE_PROVISOIRE documents only for residential, new building
				switch (abstractElement) {
				// Element types other than these three reach default and then return false.
				case FunctionalZone fz -> {
					return fz.isNewBuilding() && fz.isResidentialStrict();
				}
				case Project project -> {
					boolean show = false;

					// Shown when at least one new building of the project holds a strictly
					// residential functional zone; a project without buildings gets false.
					for(Building building : project.getBuildings()) {
						if(building.isNewBuilding()) {
							// Has to be a building that contains at least 1 residential functional zone
							for(FunctionalZone fz : building.getFunctionalZones()) {
								if(fz.isResidentialStrict()) {
									show = true;
									break;
								}
							}
							
							// The inner break only leaves the functional zone loop; this flag also
							// ends the building loop.
							if(show) {
								break;
							}
						}
					}
					
					return show;
				}
				case Building building -> {
					boolean show = false;

					if(building.isNewBuilding()) {
						// Has to be a building that contains at least 1 residential functional zone
						for(FunctionalZone fz : building.getFunctionalZones()) {
							if(fz.isResidentialStrict()) {
								show = true;
								break;
							}
						}		
					}
					
					return show;
				}
				default -> {
					
				}
				}
				
				
				return false;
			}
			
		}
		// ----------------------------------------------------------------------------------	
		// ---------------------------------- RB documents ----------------------------------
		if(abstractElement.isRB()) {
			
			// Read once for all RB keys. It is a project-wide setting, so the project-level and
			// building- or zone-level cases below exclude each other through it.
			boolean isProjectDocumentLevel = DocumentLevelClassifier.getInstance().isProjectDocumentLevel();
			
			//from RBC 2015 on, documents FAISABLE_STUDY and DECLARATION_PEB_SIMPLE are not displayed
			if(!(VersionDependantValues.getInstance().isRegulationRBCBefore2015() )
					&& (documentElements.getKey().equals("DECLARATION_PEB_SIMPLE") ||
							documentElements.getKey().equals("FAISABLE_STUDY"))) {
				// From here on, the DECLARATION_PEB_SIMPLE and FAISABLE_STUDY branches below are
				// only reached under pre-2015 RBC.
				return false;
			}  
			
			// Files technic has been removed for versions of regulation after 2015			
			if(documentElements.getKey().equals("FILES_TECHNIC") ) {
				return VersionDependantValues.getInstance().isRegulationRBCBefore2015();
				
			} else if(documentElements.getKey().equals("DECLARATION_PEB")) {
				//NB for declarations, there is different behaviour depending on RBCBefore2015 or RBCEqualOrAfter2015
				
				if(!(VersionDependantValues.getInstance().isRegulationRBCBefore2015() )) {
					//PEB_DECLARATION not for RBCEqualOrAfter2015
					return false;
				}
				//RBC < 2015 only
				// Declaration can be present at building or functional zone depending on the document level
				if(abstractElement instanceof Building && 
						AbstractElementInfoCheckService.getInstance().isRBCBuildingBNorBANorRL((Building) abstractElement)   ) { 
					
					// At project document level the declaration goes on every BN, BAN or RL
					// building; otherwise only on a building that is itself at building document
					// level.
					if(isProjectDocumentLevel) {
						return true;
					}

					if(DocumentLevelClassifier.getInstance().isBuildingDocumentLevel( (Building) abstractElement) ) {
						return true;
					}
				}
				if(abstractElement instanceof FunctionalZone) {
					
					// The parent building's type decides whether the document applies; the zone's
					// own level decides whether it appears here.
					if(AbstractElementInfoCheckService.getInstance().isRBCBuildingBNorBANorRL( ((FunctionalZone)abstractElement).getBuilding() ) &&
							DocumentLevelClassifier.getInstance().isFunctionalZoneLevel( (FunctionalZone) abstractElement) ) {
						return true;
					}										
				}   
				return false;//not shown in de default case of building or project and not for fz
				
			} else if(documentElements.getKey().equals("DECLARATION_PEB_URS")) {
				
				if(!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() ) {
					//PEB_DECLARATION for urs not for RBCBefore2015
					return false;
				}
				
				
				// At each level the URS declaration needs simple renovation. Project and building
				// also require isShowHybridDocument to be false; the functional zone does not.
				if(abstractElement instanceof Project) {
					if(isProjectDocumentLevel && ConstructionTypeService.hasConstructionOfType((Project) abstractElement, ConstructionType.SIMPLE_RENOVATION ) && !AbstractElementUtil.isShowHybridDocument((Project) abstractElement )  ) {
						return true;
					}
				}else if(abstractElement instanceof Building) {

					if(!isProjectDocumentLevel && DocumentLevelClassifier.getInstance().isBuildingDocumentLevel( (Building) abstractElement ) &&
							ConstructionTypeService.hasConstructionOfType((Building) abstractElement, ConstructionType.SIMPLE_RENOVATION ) && !AbstractElementUtil.isShowHybridDocument((Building) abstractElement )    ) {
						return true;
					}										 
				}else if(abstractElement instanceof FunctionalZone) {
					if(!isProjectDocumentLevel && DocumentLevelClassifier.getInstance().isFunctionalZoneLevel( (FunctionalZone) abstractElement ) &&
							ConstructionTypeService.isConstructionOfType((FunctionalZone) abstractElement, ConstructionType.SIMPLE_RENOVATION )) {
						return true;
					}
				}
				return false;
				
			} else if(documentElements.getKey().equals("DECLARATION_PEB_UN_UAN_URL")) {
				
				if(!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() ) {
					//PEB_DECLARATION for un uan ur not for RBCBefore2015
					return false;
				}
				
				
				// Arrow cases do not fall through; a case whose condition fails ends the switch
				// and reaches return false.
				switch(abstractElement) {
				case Project project ->{
					if( isProjectDocumentLevel &&
							(ConstructionTypeService.hasConstructionOfType((Project) abstractElement, ConstructionType.NEW, ConstructionType.BAN_OR_VERY_BIG_RENOVATION, ConstructionType.BIG_RENOVATION)) &&
							!AbstractElementUtil.isShowHybridDocument((Project) abstractElement) ) {
						return true;
					}
				}
				case Building building ->{
					if(!isProjectDocumentLevel && DocumentLevelClassifier.getInstance().isBuildingDocumentLevel( building ) && 
							( ConstructionTypeService.hasConstructionOfType((Building) abstractElement, ConstructionType.NEW, ConstructionType.BAN_OR_VERY_BIG_RENOVATION, ConstructionType.BIG_RENOVATION) ) &&
							!AbstractElementUtil.isShowHybridDocument((Building) abstractElement) ) {
						return true;
					}
				}
				case FunctionalZone functionalZone ->{
					// At zone level any construction type other than simple renovation qualifies,
					// with no hybrid check.
					if(!isProjectDocumentLevel && DocumentLevelClassifier.getInstance().isFunctionalZoneLevel( functionalZone)  &&
							!ConstructionTypeService.isConstructionOfType(functionalZone, ConstructionType.SIMPLE_RENOVATION )) {
						return true;
					}
				}
				default -> {
					// do nothing, not for other types of abstractElement					
				}
				}
				return false;
				
			} else if(documentElements.getKey().equals("DECLARATION_PEB_UN_UAN_URL_URS")) {
				
				if(!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() ) {
					//PEB_DECLARATION for un uan ur urs not for RBCBefore2015
					return false;
				}				
				
				//RBC >= 2015 only
				if(abstractElement instanceof Project) {
					// Counterpart of the URS and UN_UAN_URL declarations: shown at project or
					// building level exactly when isShowHybridDocument is true, never on a
					// functional zone.
					if(isProjectDocumentLevel && AbstractElementUtil.isShowHybridDocument((Project) abstractElement) ) {
						return true;
					}
				}else if(abstractElement instanceof Building) {
					if(!isProjectDocumentLevel && DocumentLevelClassifier.getInstance().isBuildingDocumentLevel( (Building) abstractElement ) &&
							AbstractElementUtil.isShowHybridDocument((Building) abstractElement )   ) {
						return true;
					}										 
				}
				return false;
				
			} else if(documentElements.getKey().equals("DECLARATION_PEB_SIMPLE")) {				
				// Declaration PEB for RS_RBC buildings
				if((abstractElement instanceof Building) && ((Building) abstractElement ).isRS_RBC()) { 							
					if(isProjectDocumentLevel) {
						return true;
					}
					if(DocumentLevelClassifier.getInstance().isBuildingDocumentLevel((Building) abstractElement )) {
						return true;
					}
				}
				
				if((abstractElement instanceof FunctionalZone) && ((FunctionalZone) abstractElement).getBuilding().isRS_RBC()  ) {
					if(DocumentLevelClassifier.getInstance().isFunctionalZoneLevel((FunctionalZone) abstractElement )) {
						return true;
					}					
				}
				return false;
				
			} else if(documentElements.getKey().equals("NOTIFICATION_START")) {
				// The Notification is filtered at PROJECT or BUILDING level
				if(abstractElement instanceof Project) {
					// Before 2015 the project-wide BN/BAN/RL check decides at project level, and
					// the building's own type decides at building level.
					if( (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() || AbstractElementInfoCheckService.getInstance().isProjectHasBuildingBNorBANorRL() )
							&& isProjectDocumentLevel) {
						//Notification document present at project for RBC after 2015, and before 2015 if a building BNorBANorRL exists
						return true;	
					}
					
				}
				if(abstractElement instanceof Building) {
					if((VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() || AbstractElementInfoCheckService.getInstance().isRBCBuildingBNorBANorRL((Building) abstractElement) ) 
							&& !isProjectDocumentLevel) {
						return true;
					}
				}
				
				return false;								
			}else if( documentElements.getKey().equals("FAISABLE_STUDY")) {
				
				return AbstractElementInfoCheckService.getInstance().isRBCDisplayFaisStudy();
				
			} else if(documentElements.getKey().equals("BOILER_OPTIMIZATION") && abstractElement instanceof FunctionalZone) {
				if( ((FunctionalZone)abstractElement).isRB()) {
					// An RB zone is hidden when it is non-residential under PEN2017, or a new
					// building from RBC 2019 on; otherwise the check below applies.
					if( (((FunctionalZone)abstractElement).isNonResidential() && VersionDependantValues.getInstance().isPEN2017()) ||
							(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019() && ((FunctionalZone)abstractElement).isNewBuilding()   )
							) {
						//Boiler_optimization for RBC
						//case of PEN2017 for non-residential FZ
						//case RBCEqualOrAfter2019 for new-building FZ
						return false;
					}
				}
				
				// This is also the only rule for a non-RB zone: a new building that is residential
				// or non-residential.
				return (((FunctionalZone)abstractElement).isNewBuilding() && 
						(((FunctionalZone)abstractElement).isResidential() || 
						 ((FunctionalZone)abstractElement).isNonResidential()) ) ;						
				
			}else if(documentElements.getKey().equals("INTERMEDIATE_REPORT")) {
				return (abstractElement instanceof FunctionalZone);
			}
		}
		// ----------------------------------------------------------------------------------	
		// ---------------------------------- VL documents ----------------------------------
		if(abstractElement.isVL()) {
			// A switch on a String throws NullPointerException when the key is null.
			switch (documentElements.getKey()) {
				case "EPBS"->{
					// Only the building can display the document
					return (abstractElement instanceof Building);
				}
				case "EPBA"->{
					// Only a functional zone that is not a common area with fine distribution can display the document.
					return (abstractElement instanceof FunctionalZone && !((FunctionalZone) abstractElement).isCommonAreaWithFineDistribution());
				}
				
				case "BCCA_ALL"->{
					// Only displayed in debug mode
					return GlobalValues.isDebug;
				}
				default -> {
					// do nothing, other documents are always shown if they pass all previous tests
				}
			}

		}
		// ----------------------------------------------------------------------------------	
		return true;
	}
	
	/**
	 * Retrieve the {@link DocumentElements} declaration PEB of the given abstract element
	 * @param ae element whose document list is searched
	 * @return the DECLARATION_PEB document, or null if not RB or not found
	 */
	public DocumentElements getRBDeclarationPEB(AbstractElement ae) {
		//only for rb doc elements 
		if(!ae.isRB()) {
			return null;
		}

		DocumentElements rbDeclarationPEB = null;
		
		// First match wins; null when the list has no DECLARATION_PEB.
		for(DocumentElements doc : DocumentListModel.getInstance().getDocumentElementList(ae)) {
			if(doc.getKey().equals("DECLARATION_PEB")) {
				rbDeclarationPEB = doc;
				break;
			}
		}
		
		return rbDeclarationPEB;
	}
	
	
	/**
	 * Filter for the showing the formulaire tab.
	 * @param ae element to check
	 * @return true if the formulaire tab must be shown
	 */
	public boolean showFormulaireTab(AbstractElement ae) {
		
		// An RB element with an empty construction type hides the tab at every level, project and
		// building included.
		if(ae.isRB() && ConstructionTypeService.hasEmptyConstructionType(ae)  ) {
			return false;
		}
		
		switch (ae) {
		case Project project -> {
			return true;
		}
		case Building building -> {
			return true;
		}
		case FunctionalZone fz -> {
			if(ae.isRB()) {
				return true;
			}
			if(ae.isVL()) {
				// A VL zone is hidden only when it is a new-building common area that is not IER.
				return !fz.isCommonAreas() || !fz.isNewBuilding() || fz.isIER();
			} 
			// Neither RB nor VL: shown only for a new residential or non-residential zone;
			// anything else ends the case and returns false.
			if(ae.isNewBuilding() && (ae.isResidential() || ae.isNonResidential())) {
				return true;
			}
		}
		default -> {
			//nothing
		}
		}		
		
		return false;
	}
	
	
}
