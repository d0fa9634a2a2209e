/*
 * Assembles the initial declaration document, typed "DI", for a project. It walks every building
 * from getDIBuildings and, inside each, the document elements flagged as initial RW declarations.
 * Under the 2015-or-later RW regulation, the constructor takes the project from the document's
 * abstract element and fills the declarant, responsible, architect and study-author lists. Later
 * getters reuse these lists as caches; otherwise several overrides fall back to the base class.
 * The architect and study-author scans also set the needed flags and the "same" building lists, so
 * those getters read meaningful values only after the scans have run.
 */
package com.quasara.peb.logic.administrative.document.model.RW_Declaration_Initiale;

import com.quasara.peb.logic.administrative.document.model.common.FZExigenceResult;
import com.quasara.peb.logic.administrative.document.model.common.RW_DocumentAbstractInfo;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_Exigence;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.DeclarationType;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.OutsidePEBEntityRW;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.StringTools;

import java.util.ArrayList;
import java.util.List;

public class RW_Declaration_Initiale extends RW_DocumentAbstractInfo {

	private Project project;
	private List<Participant> declarantPEBList = new ArrayList<>();
	private List<Participant> responsablePEBList = new ArrayList<>();
	private List<Participant> architecteList = new ArrayList<>();
	private List<Participant> autorOfStudyList = new ArrayList<>();
	/**
	 * Buildings whose initial declaration makes the PEB responsible the study author; filled by
	 * getAutorOfStudyList alongside autorOfStudyList.
	 */
	private List<Building> autorOfStudyListSame = new ArrayList<>();
	private List<Building> architecteListSame = new ArrayList<>();
	/**
	 * Both flags start true and are only ever set to false, by getArchitecteList and
	 * getAutorOfStudyList when their scans find no one.
	 */
	private Boolean isArchitectNeeded = true;
	private Boolean isAEFNeeded = true;

	public RW_Declaration_Initiale(DocumentElements documentElements) {
		super(documentElements);
		// project is assigned only here and only under the 2015-or-later regulation; otherwise it
		// stays null. The list fields start empty, so each getter called here does a full scan and
		// keeps its result.
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
			project = (Project) documentElements.getAbstractElement();
			declarantPEBList = getDeclarantPEBList();
			responsablePEBList = getResponsablePEBList();
			architecteList = getArchitecteList();
			autorOfStudyList = getAutorOfStudyList();
		}
	}

	public Boolean getArchitectNeeded() {
		return isArchitectNeeded;
	}

	public Boolean getAefNeeded() {
		return isAEFNeeded;
	}

	/**
	 * Returns false as soon as any initial declaration element of any DI building has any
	 * ARCHITECT_PRESENT value. With no such element, or no buildings, it returns true.
	 */
	public Boolean getArchitectEmpty() {
		for (Building building : project.getDIBuildings()) {
			for (DocumentElements documentElement : building.getDocumentElementsList()) {
				if(documentElement.isRwDeclarationInitial()) {
					if(documentElement.getAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT) != null) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Same scan as getArchitectEmpty, but on EF_PRESENT.
	 */
	public Boolean getAefEmpty() {
		for (Building building : project.getDIBuildings()) {
			for (DocumentElements documentElement : building.getDocumentElementsList()) {
				if(documentElement.isRwDeclarationInitial()) {
					if(documentElement.getAttributeValue(ElementAttributesExtend.EF_PRESENT) != null) {
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	public String getDocumentType() {
		return "DI";
	}

	public List<Participant> getDeclarantPEBList() {
		// A non-empty list is taken as already computed. An empty one triggers a rescan on every
		// call, so a project with no declarants is scanned each time.
		if(!declarantPEBList.isEmpty()) {
			return declarantPEBList;
		}
		for (Building building : project.getDIBuildings()) {
			for (DocumentElements documentElement : building.getDocumentElementsList()) {
				if (documentElement.isRwDeclarationInitial()) {
					// Every participant of the DECLARANT_PEB role is taken, not just one. contains
					// relies on Participant equality to drop repeats across elements, keeping the
					// order in which participants are first seen.
					for (Participant participant : documentElement.getRole("DECLARANT_PEB").getParticipantList()) {
						if(!declarantPEBList.contains(participant)) {
							declarantPEBList.add(participant);
						}
					}
				}
			}
		}
		return declarantPEBList;
	}

	@Override
	public List<Participant> getResponsablePEBList() {
		if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
			if(!responsablePEBList.isEmpty()) {
				return responsablePEBList;
			}
			for (Building building : project.getDIBuildings()) {
				for (DocumentElements documentElement : building.getDocumentElementsList()) {
					if (documentElement.isRwDeclarationInitial()) {
						// Only the single RESPONSABLE_PEB participant is read, and a null one is
						// skipped.
						Participant participant = documentElement.getRole("RESPONSABLE_PEB").getParticipant();
						if(participant != null && !responsablePEBList.contains(participant)) {
							responsablePEBList.add(participant);
						}
					}
				}
			}
			return responsablePEBList;
		}
		return super.getResponsablePEBList();
	}

	@Override
	public List<Participant> getArchitecteList() {
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
			// Either list being non-empty counts as a previous scan. The buildings are then not
			// walked again, and architecteListSame gains no duplicate buildings.
			if (!architecteList.isEmpty() || !architecteListSame.isEmpty()) {
				return architecteList;
			}
			for (Building building : project.getDIBuildings()) {
				for (DocumentElements documentElement : building.getDocumentElementsList()) {
					if (documentElement.isRwDeclarationInitial()) {
						// The attribute value is compared with the constants by reference.
						// CHOOSE_ARCHITECT names a separate architect in the ARCHITECTE role. With
						// ARCHITECT_IS_RESPONSABLE, the building rather than a participant is
						// recorded in architecteListSame.
						if(documentElement.getAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT) == ElementAttributesExtend.CHOOSE_ARCHITECT) {
							Participant participant = documentElement.getRole("ARCHITECTE").getParticipant();
							if (participant != null && !architecteList.contains(participant)) {
								architecteList.add(participant);
							}
						} else if (documentElement.getAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT) == ElementAttributesExtend.ARCHITECT_IS_RESPONSABLE) {
							Participant participant = documentElement.getRole("RESPONSABLE_PEB").getParticipant();
							if (participant != null && !architecteList.contains(participant)) {
								architecteListSame.add(building);
							}
						}
					}
				}
			}
			// Example: one element with CHOOSE_ARCHITECT and a null participant, plus one with no
			// ARCHITECT_PRESENT value, leave both lists empty, so isArchitectNeeded becomes false.
			if (architecteList.isEmpty() && architecteListSame.isEmpty())
				isArchitectNeeded = false;
			return architecteList;
		}
		return super.getArchitecteList();
	}

	public List<Participant> getAutorOfStudyList() {
		if(!autorOfStudyList.isEmpty() || !autorOfStudyListSame.isEmpty()) {
			return autorOfStudyList;
		}
		for (Building building : project.getDIBuildings()) {
			// Only new buildings are considered, so a project made only of existing buildings
			// leaves both lists empty and sets isAEFNeeded to false.
			if (building.isNewBuilding()) {
				for (DocumentElements documentElement : building.getDocumentElementsList()) {
					if (documentElement.isRwDeclarationInitial()) {
						// Mirrors the architect scan. CHOOSE_AEF reads the AUTEUR_STUDY_FAIS
						// participant; AEF_IS_RESPONSABLE records the building in
						// autorOfStudyListSame.
						if (documentElement.getAttributeValue(ElementAttributesExtend.EF_PRESENT) == ElementAttributesExtend.CHOOSE_AEF) {
							Participant participant = documentElement.getRole("AUTEUR_STUDY_FAIS").getParticipant();
							if (participant != null && !autorOfStudyList.contains(participant)) {
								autorOfStudyList.add(participant);
							}
						} else if (documentElement.getAttributeValue(ElementAttributesExtend.EF_PRESENT) == ElementAttributesExtend.AEF_IS_RESPONSABLE) {
							Participant participant = documentElement.getRole("RESPONSABLE_PEB").getParticipant();
							if (participant != null && !autorOfStudyList.contains(participant)) {
								autorOfStudyListSame.add(building);
							}
						}
					}
				}
			}
		}
		if (autorOfStudyList.isEmpty() && autorOfStudyListSame.isEmpty())
			isAEFNeeded = false;
		return autorOfStudyList;
	}

	@Override
	public List<Address> getAddressList() {
		if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
			List<Address> addressList = new ArrayList<>();
			for (Building building : project.getDIBuildings()) {
				// Addresses are deduplicated by equality, so buildings sharing an address give one
				// entry, in the order first met.
				if(!addressList.contains(building.getBuildingAddress())) {
					addressList.add(building.getBuildingAddress());
				}
			}
			return addressList;
		}
		return super.getAddressList();
	}

	/**
	 * Builds a new list on each call from every functional zone of every DI building. Each zone's
	 * exigences are computed as an initial declaration, and callers that loop over the result
	 * rebuild it each time.
	 */
	public List<FZExigenceResult> getStreamExigenceList() {
		List<FZExigenceResult> exigenceList = new ArrayList<>();
		for (Building building : project.getDIBuildings()) {
			for (FunctionalZone functionalZone : building.getFunctionalZones()) {
				Subdivision_Exigence subdivision_exigence = new Subdivision_Exigence(functionalZone);
				subdivision_exigence.setDeclarationType(DeclarationType.INITIAL);
				exigenceList.addAll(subdivision_exigence.getExigenceResults());
			}
		}
		return exigenceList;
	}

	public boolean getOneVentilationWillBeApplicable() {
		for (FZExigenceResult fzExigenceResult : getStreamExigenceList()) {
			// True only when, for the same result, the zone's ventilation will be applicable and
			// that zone's building is at the RW recast initial stage.
			if (fzExigenceResult.getVentilationWillBeApplicable() && fzExigenceResult.getFunctionalZone().getBuilding().isRWRecastInitialStage()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True once any initial declaration element has HAS_EXCEPTIONS set; the lookup is passed no
	 * service options.
	 */
	public Boolean getHasException() {
		for (Building building : project.getDIBuildings()) {
			for (DocumentElements documentElement : building.getDocumentElementsList()) {
				if (documentElement.isRwDeclarationInitial()) {
					if(documentElement.getAttributeBooleanValue(ElementAttributesExtend.HAS_EXCEPTIONS, new ServiceOptions[0])) return true;
				}
			}
		}
		return false;
	}

	public List<OutsidePEBEntityRW> getOutsidePEBEntityRWs() {
		List<OutsidePEBEntityRW> toReturn = new ArrayList<>();
		for (Building building : project.getDIBuildings()) {
			for (DocumentElements documentElement : building.getDocumentElementsList()) {
				if (documentElement.isRwDeclarationInitial()) {
					// Collects outside entities only from elements whose HAS_EXCEPTIONS flag is
					// true, the same elements that make getHasException return true.
					if(documentElement.getAttributeBooleanValue(ElementAttributesExtend.HAS_EXCEPTIONS, new ServiceOptions[0])) toReturn.addAll(documentElement.getOutsidePEBEntityRWs());
				}
			}
		}
		return toReturn;
	}

	public boolean getHasNewBuilding() {
		boolean hasNewBuilding = false;
		for (Building building : project.getDIBuildings()) {
			if(building.isNewBuilding()) return true;
		}
		return false;
	}

	public boolean getHasAlternativeCalculation() {
		for (Building building : project.getDIBuildings()) {
			for (DocumentElements documentElement : building.getDocumentElementsList()) {
				if (documentElement.isRwDeclarationInitial()) {
					if(documentElement.getAttributeBooleanValue(ElementAttributesExtend.ALTERNATIVE_CALCULATION, new ServiceOptions[0])) return true;;
				}
			}
		}
		return false;
	}

	public boolean getHasResidentialUnit() {
		for (Building building : project.getDIBuildings()) {
			for (DocumentElements documentElement : building.getDocumentElementsList()) {
				if (documentElement.isRwDeclarationInitial()) {
					if(documentElement.getHasResidentialUnit()) return true;;
				}
			}
		}
		return false;
	}

	/**
	 * Example: results with a ventilation exigence and an electromobility exigence, but no
	 * applicable system exigence, give two messages numbered 1 and 2. If a system exigence is
	 * applicable, its message replaces the electromobility one. Ventilation counts when the
	 * exigence is present or will become applicable.
	 */
	public String getExigenceClarification() {
		boolean hasVentilation = false, hasElectroMobility = false, isExigenceSystemApplicable = false;
		for (FZExigenceResult fzExigenceResult : getStreamExigenceList()) {
			Object exigenceVentilation = fzExigenceResult.getExigenceVentilation();
			if (exigenceVentilation != null || fzExigenceResult.getVentilationWillBeApplicable()) {
				hasVentilation = true;
			}
			Object exigenceELectromobility = fzExigenceResult.getExigenceElectroMobility();
			if(exigenceELectromobility != null) hasElectroMobility = true;
			// One result with an applicable system exigence is enough. With no results it stays
			// false.
			isExigenceSystemApplicable = isExigenceSystemApplicable || fzExigenceResult.isSystemExigenceApplicable();
		}
		List<String> clarifications = new ArrayList<>();;
		// Pre-increment numbers the messages from 1 in the order they are added, with no gaps.
		int indexCounter = 0;
		if (hasVentilation) {
			clarifications.add(Messages.getString("exigence.clarification.ventilation", new Object[]{++indexCounter}));
		}
		if (isExigenceSystemApplicable) {
			clarifications.add(Messages.getString("exigence.clarification.system", new Object[]{++indexCounter}));
		} else if(hasElectroMobility) {
			clarifications.add(Messages.getString("exigence.clarification.electromobility", new Object[]{++indexCounter}));
		}
		return StringTools.concatenateHtmlStrings(clarifications.toArray(new String[] {}));
	}

	public String getKey() {
		return "ENGAGEMENT_PEB_RI";
	}

	@Override
	public List<DocumentElements> getDocumentElementsList() {
		// For a project, the elements are the initial declarations of all DI buildings. For any
		// other abstract element, the list holds only this document's own elements.
		if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
			List<DocumentElements> documentElementsList = new ArrayList<>();
			AbstractElement abstractElement = documentElements.getAbstractElement();
			if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && abstractElement instanceof Project) {
				for (Building building : project.getDIBuildings()) {
					for (DocumentElements documentElement : building.getDocumentElementsList()) {
						if(documentElement.isRwDeclarationInitial()) {
							documentElementsList.add(documentElement);
						}
					}
				}
			} else {
				documentElementsList.add(documentElements);
			}
			return documentElementsList;
		}
		return super.getDocumentElementsList();
	}

	public List<Building> getAutorOfStudyListSame() {
		return autorOfStudyListSame;
	}

	public List<Building> getArchitecteListSame() {
		return architecteListSame;
	}

}
