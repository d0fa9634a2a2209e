/*
 * Wraps one DocumentElements and exposes, through getters, what a document needs: addresses,
 * buildings, participants per role, attachments and header text. Most lookups go to shared
 * singletons (EnergyStructureModel's current project, RolesService, ParticipantService,
 * VersionDependantValues) instead of being stored, so each call reflects the model's state at that
 * moment. The three participant-list getters add a blank Participant when a role has nobody, so
 * they never return an empty list. The set of roles that getRolesList returns depends on whether
 * the regulation is 2015 or later.
 */
package com.quasara.peb.logic.administrative.document.model.common;

import com.quasara.peb.logic.administrative.document.model.IDocumentFacade;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.RolesContainer;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.services.RwDocumentService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.version.ApplicationVersion;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RW_DocumentAbstractInfo implements RolesContainer, IDocumentFacade {
	/**
	 * The document whose element, attachments and attributes the getters read; it is set by the
	 * constructor.
	 */
	protected DocumentElements documentElements;

	public RW_DocumentAbstractInfo(final DocumentElements documentElements) {
		this.documentElements = documentElements;
	}

	/**
	 * Each call builds a new list that holds only this instance, so a change to that list does not
	 * carry over to later calls.
	 */
	public List<RW_DocumentAbstractInfo> getRwDocumentAbstractInfo() {
		List<RW_DocumentAbstractInfo> toReturn = new ArrayList<>();
		toReturn.add(this);
		return toReturn;
	}

	/**
	 * Read from the global VersionDependantValues, not from this document, so every instance gives
	 * the same answer.
	 */
	public boolean getRegulation2015() {
		return VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015();
	}

	@Override
	public DocumentElements getDocumentElements() {
		return this.documentElements;
	}

	public List<DocumentElements> getDocumentElementsList() {
		List<DocumentElements> documentElementsList = new ArrayList<>();
		documentElementsList.add(this.documentElements);
		return documentElementsList;
	}

	/**
	 * @return The address of the current building, or the address of the
	 *         project if the document element is not a building
	 */
	public List<Address> getAddressList() {
		List<Address> addressList = new ArrayList<>();

		// A building element gives its own address; any other element, functional zones included,
		// falls back to the current project's address. The list always holds exactly one entry,
		// and that entry is null if the chosen address is null.
		if (this.documentElements.getAbstractElement() instanceof Building) {
			Address addressBuilding = ((Building) this.documentElements.getAbstractElement()).getBuildingAddress();
			addressList.add(addressBuilding);
		} else {
			addressList.add(EnergyStructureModel.getInstance().getProject().getProjectInformation().getAddress());
		}
		return addressList;
	}

	public Project getProject() {
		return EnergyStructureModel.getInstance().getProject();
	}

	public Building getBuilding() {
		if (this.documentElements.getAbstractElement() instanceof Building) {
			return (Building) this.documentElements.getAbstractElement();
		} else if (this.documentElements.getAbstractElement() instanceof FunctionalZone) {
			// A functional zone resolves to the building it returns; any other element type gives
			// null, which callers such as getSubdivision_buidingInfo pass on.
			return ((FunctionalZone) this.documentElements.getAbstractElement()).getBuilding();
		}
		return null;
	}

	public List<Subdivision_BuidingInfo> getSubdivision_buidingInfos() {
		List<Subdivision_BuidingInfo> subdivision_buidingInfos = new ArrayList<>();

		// One info object per project building, in the order the project returns them; a project
		// without buildings gives an empty list.
		for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {
			Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
			subdivision_buidingInfos.add(subdivision_buidingInfo);
		}
		return subdivision_buidingInfos;
	}

	public List<Subdivision_BuidingInfo> getSubdivision_buidingInfoDIs() {
		List<Subdivision_BuidingInfo> subdivision_buidingInfos = new ArrayList<>();

		// Same as getSubdivision_buidingInfos, but over getDIBuildings().
		for (Building building : EnergyStructureModel.getInstance().getProject().getDIBuildings()) {
			Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
			subdivision_buidingInfos.add(subdivision_buidingInfo);
		}
		return subdivision_buidingInfos;
	}

	public List<Subdivision_BuidingInfo> getSubdivision_buidingInfoDSs() {
		List<Subdivision_BuidingInfo> subdivision_buidingInfos = new ArrayList<>();

		// Same as getSubdivision_buidingInfos, but over getDSBuildings().
		for (Building building : EnergyStructureModel.getInstance().getProject().getDSBuildings()) {
			Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
			subdivision_buidingInfos.add(subdivision_buidingInfo);
		}
		return subdivision_buidingInfos;
	}

	public List<Subdivision_BuidingInfo> getSubdivision_buidingInfo() {
		List<Subdivision_BuidingInfo> subdivision_buidingInfos = new ArrayList<>();

		Subdivision_BuidingInfo subdivision_buidingInfo;

		// When isRwDeclarationProvisoire() is true, the element is cast to FunctionalZone, so it
		// must be one or a ClassCastException follows; otherwise getBuilding() is used, which can
		// pass null when the element is neither a building nor a zone.
		if (this.documentElements.isRwDeclarationProvisoire()) {
			subdivision_buidingInfo = new Subdivision_BuidingInfo((FunctionalZone) this.documentElements.getAbstractElement());
		} else {
			subdivision_buidingInfo = new Subdivision_BuidingInfo(this.getBuilding());
		}
		subdivision_buidingInfos.add(subdivision_buidingInfo);

		return subdivision_buidingInfos;
	}

	public List<Subdivision_BuidingInfo> getSubdivision_buidingInfos_NoRSCA() {
		List<Subdivision_BuidingInfo> subdivision_buidingInfos = new ArrayList<>();

		for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {
			// Keeps only the buildings for which isRWBuildingRSorCA returns false.
			if (!AbstractElementInfoCheckService.getInstance().isRWBuildingRSorCA(building)) {
				Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
				subdivision_buidingInfos.add(subdivision_buidingInfo);
			}
		}
		return subdivision_buidingInfos;
	}

	public List<Attachment> getAttachments() {
		List<Attachment> attachments = new ArrayList<>();
		// The new list can be changed without touching the document's own list, although the
		// Attachment objects in it are shared.
		attachments.addAll(this.documentElements.getAttachments());
		return attachments;

	}

	/**
	 * @return the list of Declaratant participant
	 */
	public List<Participant> getDeclarantList() {
		final Roles roles = RolesService.getInstance().getRolesByKeyFromProjectLevel("DECLARANT_PEB");
		// Unlike the other participant lists, this one is filtered by ParticipantService against
		// this document's element instead of being read straight from the role.
		List<Participant> participantList = new ArrayList<>(
				ParticipantService.getInstance().getGuiUsedParticipantList(roles, this.documentElements.getAbstractElement()));
		// A blank Participant is added when nobody is found, so the list never comes back empty.
		if (participantList.size() < 1) {
			Participant participant = new Participant();
			participantList.add(participant);
		}

		return participantList;
	}

	/**
	 * @return the list of PEB responsable participant
	 */
	public List<Participant> getResponsablePEBList() {
		final Roles roles;

		// When DOC_RW_ARCHI_RESP_SAME_PERSON is set, the PEB responsible and the architect both
		// come from the combined ARCHITECTE_RESPONSABLEPEB role, so this list and
		// getArchitecteList then return the same participants.
		if (this.getProject().getAttributeValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON, Boolean.class)) {
			roles = RolesService.getInstance().getRolesByKeyFromProjectLevel("ARCHITECTE_RESPONSABLEPEB");
		} else {
			roles = RolesService.getInstance().getRolesByKeyFromProjectLevel("RESPONSABLE_PEB");
		}
		List<Participant> participantList = new ArrayList<>(roles.getParticipantList());
		if (participantList.size() < 1) {
			Participant participant = new Participant();
			participantList.add(participant);
		}

		return participantList;
	}

	/**
	 * @return the list of Archtecte participant
	 */
	public List<Participant> getArchitecteList() {
		final Roles roles;

		// Mirrors getResponsablePEBList, except that it falls back to the ARCHITECTE role when the
		// flag is off.
		if (this.getProject().getAttributeValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON, Boolean.class)) {
			roles = RolesService.getInstance().getRolesByKeyFromProjectLevel("ARCHITECTE_RESPONSABLEPEB");
		} else {
			roles = RolesService.getInstance().getRolesByKeyFromProjectLevel("ARCHITECTE");
		}
		List<Participant> participantList = new ArrayList<>(roles.getParticipantList());
		if (participantList.size() < 1) {
			Participant participant = new Participant();
			participantList.add(participant);
		}

		return participantList;
	}

	/**
	 * @return the agreement number of the first PEB responsable, or "?" if
	 *         there is none
	 */
	public String getResponsablePEBAgrement() {
		final Roles roles;

		if (this.getProject().getAttributeValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON, Boolean.class)) {
			roles = RolesService.getInstance().getRolesByKeyFromProjectLevel("ARCHITECTE_RESPONSABLEPEB");
		} else {
			roles = RolesService.getInstance().getRolesByKeyFromProjectLevel("RESPONSABLE_PEB");
		}
		// Unlike the list getters, this one checks for a missing role and returns only the first
		// participant's agreement number; a role that is absent or has no participants gives "?".
		if (roles != null && !roles.getParticipantList().isEmpty()) {
			return roles.getParticipantList().get(0).getParticipantNumberOfAgrement();
		} else {
			return "?";
		}
	}

	/**
	 * @return true if the architect and the PEB responsable are the same person
	 */
	public boolean getResponsableIsArchitecte() {

		return this.getProject().getAttributeValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON, Boolean.class);

	}

	@Override
	public List<Roles> getRolesList() {

		List<Roles> rolesList = new ArrayList<>();
		// From the 2015 regulation on, roles come from a document's XML role list, and ARCHITECTE
		// and AUTEUR_STUDY_FAIS are then dropped when that document's attributes rule them out.
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {

			DocumentElements documentRolesToValidate  = this.documentElements;

			// When usedValuesFromDI() is true, the roles are read from the project's
			// ENGAGEMENT_PEB_RI document instead of this one, and that document also drives the
			// checks below.
			if (documentElements.usedValuesFromDI()) {
				documentRolesToValidate = DocumentService.getInstance().getDocumentElementsFromProjectByKey("ENGAGEMENT_PEB_RI");
			}

			List<Roles> xmlRolesListToValidate = documentRolesToValidate.getXmlRolesList();

			// Removals act on this copy, so the loop over xmlRolesListToValidate is never changed
			// while it iterates.
			rolesList.addAll(xmlRolesListToValidate);

			for (Roles roles : xmlRolesListToValidate) {
				if ("ARCHITECTE".equals(roles.getKey())) {

					// && binds tighter than ||: in a non-simple declaration ARCHITECTE is kept
					// only if ARCHITECT_PRESENT is CHOOSE_ARCHITECT, and in a simple one only if
					// ARCHITECT_PRESENT_BOOLEAN is true.
					if (!documentRolesToValidate.isRwDeclarationSimple()
							&& documentRolesToValidate.getAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT) != ElementAttributesExtend.CHOOSE_ARCHITECT
							|| documentRolesToValidate.isRwDeclarationSimple()
							&& !documentRolesToValidate.getAttributeBooleanValue(ElementAttributesExtend.ARCHITECT_PRESENT_BOOLEAN)) {
						rolesList.remove(roles);
					}
				}
				// AUTEUR_STUDY_FAIS is kept only when EF_PRESENT is CHOOSE_AEF.
				if ("AUTEUR_STUDY_FAIS".equals(roles.getKey()) && documentRolesToValidate.getAttributeValue(ElementAttributesExtend.EF_PRESENT) != ElementAttributesExtend.CHOOSE_AEF) {
					rolesList.remove(roles);
				}
			}

		} else {

			// Before 2015 the list is built from fixed roles: first the declarant roles, or the
			// MO_RS and CA roles for a simple declaration, then either ARCHITECTE_RESPONSABLEPEB
			// or RESPONSABLE_PEB followed by ARCHITECTE, which gives two or three entries.
			if (!this.documentElements.isRwDeclarationSimple()) {
				rolesList.add(RolesService.getInstance().getTempUsedDeclarantRoles(this.documentElements.getAbstractElement()));
			} else {
				rolesList.add(RolesService.getInstance().getTempUsedMO_RS_And_CA_Roles(this.documentElements.getAbstractElement()));
			}
			final Project project = EnergyStructureModel.getInstance().getProject();
			// Reads the same flag as the participant getters, but through
			// getAttributeBooleanValue.
			if (project.getAttributeBooleanValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON)) {
				rolesList.add(RolesService.getInstance().getRolesByKeyFromProjectLevelForTemplateUsed("ARCHITECTE_RESPONSABLEPEB"));
			} else {
				rolesList.add(RolesService.getInstance().getRolesByKeyFromProjectLevelForTemplateUsed("RESPONSABLE_PEB"));
				rolesList.add(RolesService.getInstance().getRolesByKeyFromProjectLevelForTemplateUsed("ARCHITECTE"));
			}
		}

		return rolesList;
	}

	public String getDocumentType() {
		return null;
	}

	public String getHeaderFirstPage() {
		// Built on each call with the default locale, so the month name follows the JVM's
		// language; the result is "Version ", the application version, " - ", then the full month
		// name and four-digit year of the current time.
		DateFormat dateFormat = new SimpleDateFormat("MMMM yyyy");
		Date date = new Date();
		return "Version " + ApplicationVersion.getVersion() + " - " + dateFormat.format(date);
	}

	public boolean getHasCertificateProvisoire() {
		return RwDocumentService.getInstance().isCertificateProvisoireShouldBeSend(this.documentElements);
	}

	public String getSendingAddressRW() {
		// Only a document named DOC11 gets the RW_SEND_TO_ADDRESS message and every other name
		// gives an empty string; getName() must be non-null because equals is called on it.
		if (this.documentElements.getName().equals("DOC11")) {
			return Messages.getString("RW_SEND_TO_ADDRESS");
		} else {
			return "";
		}
	}
}
