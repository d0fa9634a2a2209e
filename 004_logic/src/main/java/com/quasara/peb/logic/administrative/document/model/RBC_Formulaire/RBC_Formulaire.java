/*
 * Base model for the Brussels-region PEB form documents, read by a template through its getters.
 * It has two data sources: the global project from the EnergyStructureModel singleton, and the
 * element held in documentElements, which only isOnlyRs and isAtLeastOneRs scan. Regulation-date
 * flags come from VersionDependantValues. The type-specific getters return fixed defaults (false
 * or an empty string) that subclasses can override. Subclasses must supply the signature
 * participants.
 */
package com.quasara.peb.logic.administrative.document.model.RBC_Formulaire;

import com.quasara.peb.logic.administrative.document.service.RBC_Document_Service;
import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.NullParticipant;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.ProjectAreasService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.energeticmodel.FunctionalZoneValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public abstract class RBC_Formulaire {

	protected DocumentElements documentElements;
	protected RBC_Document_Service rbc_Document_Service;
	ProjectAreasService projectAreasService;

	public ProjectAreasService getProjectAreasService() {
		return projectAreasService;
	}

	/**
	 * Gets the document service singleton and creates a new areas service for each form.
	 */
	public RBC_Formulaire(DocumentElements documentElements) {
		super();
		this.documentElements = documentElements;
		this.rbc_Document_Service = RBC_Document_Service.getInstance();
		this.projectAreasService = new ProjectAreasService();
	}
	
	/**
	 * True for every regulation from 2015 on, so it is simply the inverse of the before-2015
	 * check.
	 */
	public boolean isPassif() {
		return !VersionDependantValues.getInstance().isRegulationRBCBefore2015();
	}

	/**
	 * Inverted so that the result is true only for regulations older than July 2017.
	 */
	public Boolean getBeforeJuly2017() {
		return !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017();
	}
	
	public Boolean getAfterOrEqualApril2024() {
		return VersionDependantValues.getInstance().isRegulationRBEqualOrAfterApril2024();
	}

	public boolean isPPEB() {
		return false;
	}

	public boolean isNPEB() {
		return false;
	}

	public boolean isDPEB() {
		return false;
	}

	public boolean isshowPDFOrPaper() {
		return false;
	}
	
	/**
	 * Checks the construction types without passing a project, unlike isProjectHasAtLeastOneRs.
	 */
	public boolean isProjectHasOnlyUrs() {
		return ConstructionTypeService.hasOnlyConstructionOfType(ConstructionType.SIMPLE_RENOVATION);
	}

	// Address String
	public String getAddressStreetString() {
		return rbc_Document_Service
				.getAddressStreetToString(EnergyStructureModel.getInstance().getProject().getProjectInformation().getAddress());
	}

	// Address String
	public String getAddressLocationString() {
		return rbc_Document_Service
				.getAddressLocationToString(EnergyStructureModel.getInstance().getProject().getProjectInformation().getAddress());
	}

	public Project getProject() {
		return EnergyStructureModel.getInstance().getProject();
	}

	public List<OutsidePEBEntity> getOutsidePebList() {
		return getProject().getPlot().getOutsidePEBNode().getOutsidePEBEntitys();
	}

	/**
	 * A missing attribute (null) counts as false, so the unboxing in the second check never sees
	 * null.
	 */
	public boolean isHasOutsidePeb() {
		Project project = getProject();

		return (project.getAttributeValue(ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES, Boolean.class) != null
				&& project.getAttributeValue(ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES, Boolean.class));
	}

	/**
	 * Only scans zones under documentElements' element, not the whole project. With no functional
	 * zones the loop never runs and the result is true, so an empty element counts as "only simple
	 * renovation".
	 */
	public boolean isOnlyRs() {

		AbstractElement abstractElement = documentElements.getAbstractElement();
		for (FunctionalZone fz : AbstractElementUtil.getAllElement(abstractElement, FunctionalZone.class)) {
			if (fz.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB,
					ElementAttributes.class) != ElementAttributes.FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB)

				return false;
		}

		return true;
	}

	/**
	 * The counterpart of isOnlyRs over the same element: it stops at the first simple-renovation
	 * zone and is false when there are no zones.
	 */
	public boolean isAtLeastOneRs() {

		AbstractElement abstractElement = documentElements.getAbstractElement();
		for (FunctionalZone fz : AbstractElementUtil.getAllElement(abstractElement, FunctionalZone.class)) {
			if (fz.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB,
					ElementAttributes.class) == ElementAttributes.FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB)
				return true;
		}

		return false;
	}

	/**
	 * Needs both the RBC-after-2015 only-URS context and an explicit true on the
	 * adviser-appointment attribute. A null attribute gives false.
	 */
	public boolean isPebAdviserRequiredUrs() {

		ProjectInformation projectInformation = getProject().getProjectInformation();
		
		return AbstractElementInfoCheckService.getInstance().isRBCAfter2015AndHasOnlyURS() && (
				projectInformation.getAttributeValue(
						ElementAttributesExtend.PROJECTINFO_PEB_ADVISER_APPOINTMENT_RBC, Boolean.class) != null
				&& projectInformation.getAttributeValue(
						ElementAttributesExtend.PROJECTINFO_PEB_ADVISER_APPOINTMENT_RBC, Boolean.class));
	}

	/**
	 * Example: a project with only simple renovations and no adviser appointment gives false ||
	 * !true = false. Any other construction type makes it true.
	 */
	public boolean isPebAdviserRequired() {

		return this.isPebAdviserRequiredUrs() || !this.isProjectHasOnlyUrs(); 
	}

	/**
	 * Only roles keyed "CONSEILLER_PEB" are checked. Null entries and NullParticipant placeholders
	 * are skipped, so a role holding only placeholders gives false.
	 */
	public boolean isPebAdviserDefined() {

		for (Roles roles : EnergyStructureModel.getInstance().getProject().getRolesList()) {
			if (roles.getKey().equals("CONSEILLER_PEB")) {
				for (Participant participant : roles.getParticipantList())
					if (participant != null && !(participant instanceof NullParticipant))
						return true;
			}
		}
		return false;
	}

	public abstract List<Participant> getSignatureParticipants();

	public List<Derogation> getDerogations() {

		return getProject().getAdministration().getDerogations();
	}

	/**
	 * Walks every building, then each of its zones, in order. For each zone it adds the single
	 * attribute message when it is not null, then the keys of the second check's map. Each of
	 * those keys is added as its own message.
	 */
	public List<String> getWorkSurfaceMissThermValidationMessages() {
		List<String> messagesOut = new ArrayList<String>();
		FunctionalZoneValidator fzValidator = new FunctionalZoneValidator();
		for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {
			for (FunctionalZone fz : building.getFunctionalZones()) {
				String msg = fzValidator.checkRBCCoherence_WorkSurfaceMissThermAttributeAndGetMessage(fz, true);
				if (msg != null)
					messagesOut.add(msg);
				messagesOut.addAll(fzValidator.checkRBCCoherence_WorkSurfaceMissThermAndGetMessages(fz, true).keySet());
			}
		}
		return messagesOut;
	}

	public boolean isProjectHasAtLeastOneRs() {
		return ConstructionTypeService.hasConstructionOfType(EnergyStructureModel.getInstance().getProject(),
				ConstructionType.SIMPLE_RENOVATION);
	}

	public String getMessage(String key) {
		return Messages.getString(key);
	}

	public boolean isAnnexePlanAssimShouldBePresent() {
		return false;
	}

	public boolean isAnnexeAsBuiltShouldBePresent() {
		return false;
	}

	public Boolean getOneExigenceNok() {
		return false;
	}

	public String getFinesSum() {
		return "";
	}

	public String getFinesSumWithoutFZLess125() {
		return "";
	}

	public Boolean getFinesSumAbove125() {
		return false;
	}

	public boolean isEqualAfter2019() {
		return VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019();
	}

	public boolean isEqualAfter2015() {
		return VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015();
	}
	
	
	/**
	 * Only visible functional zones are considered.
	 */
	public boolean getDisplayPublicOrganisationMessage() {
		return  AbstractElementUtil.getAllVisibleElement(getProject(), FunctionalZone.class).stream().anyMatch(FunctionalZone::isURLNotResidentialAndPublicOrganisationAfter2023);
	}
	/**
	 * Joins the names of the visible matching zones with commas and no spaces. With no match the
	 * list is empty and the result is "".
	 */
	public String getUrlNotResidentialAndPublicOrganisation() {
		List<String> list = AbstractElementUtil.getAllVisibleElement(getProject(), FunctionalZone.class).stream().filter(FunctionalZone::isURLNotResidentialAndPublicOrganisationAfter2023).map(AbstractElement::getName).collect(Collectors.toList());
		return StringUtils.join(list, ",");
	}

}
