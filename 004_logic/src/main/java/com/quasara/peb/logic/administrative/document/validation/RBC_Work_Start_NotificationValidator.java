/*
 * Validates a Brussels work-start notification document. `validate` runs the shared checks, keeps
 * the document facade, requires the single permit-request date, and then runs two branches, each
 * guarded by its own regulation-period flag. Both branches call `validateAlways`, which checks
 * addresses, project information, the start date, the duration and the roles; each branch then
 * adds its own checks. Paths starting with "top" resolve on the notification facade, and paths
 * starting with "top2" resolve on a `Subdivision_Project` held by the nested container.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.RBC_Work_Start_Notification.RBC_Work_Start_Notification;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_Project;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.administrative.AnnexesValidator;
import com.quasara.peb.model.validation.administrative.DerogationValidator;
import com.quasara.peb.model.validation.administrative.DocumentRolesValidator;
import com.quasara.peb.model.validation.administrative.ParticipantValidator;
import com.quasara.peb.model.validation.energeticmodel.OutsidePEBEntityValidator;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.project.AddressValidator;
import com.quasara.peb.model.validation.project.ProjectInformationPU_PEValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RBC_Work_Start_NotificationValidator extends AbstractDocumentValidator {
	/**
	 * Set by `validate` before either branch runs; the private methods read it, so they must not
	 * be called before `validate` has assigned it.
	 */
	RBC_Work_Start_Notification facade;

	@Override
	public void validate(final AbstractContainer target, final IErrors errors) {
		commonValidation();

		// The cast holds because `getContainer` below always builds this class's own `Container`.
		facade = ((Container) container).getTop();
		
		rejectIfEmpty(facade.getProject().getProjectInformation(), ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC, ErrorType.DEFAULT);

		// The two calls are not else-branches of each other; each tests its own flag, so the
		// result depends only on which flag is true.
		validateBefore2015();
		validateAfterOrEqual2015();
		
	}

	private void validateBefore2015() {
		// In this period the construction type is checked per building, and surfaces are checked
		// through the "top2" subdivision view.
		if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			validateAlways();

			// En 2015 ce champ devient premier FZ : FZ_CONSTRUCTION_TYPE
			validate("top.subdivision_buidingInfos[].building.CONSTRUCTION_TYPE_RB");
			validate("top2.allBuildingsSubInfo[].building", new DocBuildingSurfaceValidator());
			validate("top2.allBuildingsSubInfo[].functionalZones[]", new DocFZSurfaceValidator());
			final Roles AUTHOR_CALCU = RolesService.getInstance().getRolesByKeyFromProjectLevel("AUTHOR_CALCU");
			// An author-of-calculation role whose kind is set to "other" must name at least one
			// participant. If the list is empty, the error is put on the facade's roles list.
			if (AUTHOR_CALCU.getAttributeValue(ElementAttributes.ROLES_RBC_AUTHOR_CALCU) == ElementAttributes.ROLES_RBC_AUTHOR_CALCU_IS_OTHER && AUTHOR_CALCU.getParticipantList().isEmpty())
				rejectValue(facade, "rolesList", Messages.getAttribLabel("AUTHOR_CALCU") + " " + Messages.getError("validation.error.common.miss"));

		}
	}

	private void validateAlways() {
		//Facade
		
		if (validate("top.project.projectInformation.address", new AddressValidator()))
			validate("top.project.buildings[].buildingAddress", new AddressValidator());
		// Functional-zone addresses are checked whatever the result for the project address,
		// unlike building addresses, which are checked only when the project address passes.
		validate("top.project.buildings[].functionalZones[].address", new AddressValidator());
		validate("top.project.projectInformation", new ProjectInformationPU_PEValidator());

		validate("top", new DocAttrValidator(ElementAttributes.DOC_ELEM_RBC_NOTIF_START_WORK_START_DATE));
		validate("top", new DocAttrValidator(ElementAttributes.DOC_ELEM_RBC_NOTIF_START_WORK_DURATION));

		// The required keys are taken from the roles the facade already lists, so every listed
		// role is treated as mandatory.
		List<String> mandatoryRolesKeys = new ArrayList<String>();
		for(Roles role : facade.getRolesList())
			mandatoryRolesKeys.add(role.getKey());
		
		// Participants are checked only when the role check passes, so a missing role does not
		// also produce participant errors.
		if (validate("top", new DocumentRolesValidator(mandatoryRolesKeys.toArray(new String[mandatoryRolesKeys.size()]))))
			validate("top.rolesList[].participantList[]", new ParticipantValidator());

		// Company numbers for PEB declarants and permit applicants are checked only when the role
		// check passes again.
		if (validate("top", new DocumentRolesValidator(mandatoryRolesKeys.toArray(new String[mandatoryRolesKeys.size()])))) {
			validate("top.rolesList[].declarantPEBList[].companyNumber");
			validate("top.rolesList[].demandeurPUList[].companyNumber");
		}
	}

	private void validateAfterOrEqual2015() {
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
			Project project = EnergyStructureModel.getInstance().getProject();

			validateAlways();
			
			// Valider si l'utilisateur a répondu à la question des entités hors PEB.
			// Si c'est le cas alors on valide les entités hors PEB du projet
			validate("top.project.HAS_OUTSIDDE_PEB_ENTITIES");
			// Outside-PEB entities are validated only when the answer just checked is true.
			if(project.getAttributeBooleanValue(ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES)){
				validate("top.project.plot.outsidePEBNode.outsidePEBEntitys[]", new OutsidePEBEntityValidator());
			}

			if (AbstractElementUtil.canBeHybridProject(project))
				validate("top.project.projectInformation.HYBRID_RECOMMENDATION");

			validate("top.subdivision_buidingInfos[].functionalZones[].FZ_CONSTRUCTION_TYPE_RB");
			validate("top.subdivision_buidingInfos[].functionalZones[]", new DocFZSurfaceValidator());
			validate("top.subdivision_buidingInfos[].functionalZones[]", new DocRBCFunctionalZoneValidator());
			validateDependencies(project.getProjectInformation(), ElementAttributesExtend.PROJECTINFO_CLASSIFIED_BUILDING_RBC, ElementAttributesExtend.PROJECTINFO_CLASSIFIED_BUILDING_AATL_OBTAINED_RBC);
			
			// Si la date de début des travaux n'est pas postérieure à la date de début de période du projet
			// Alors une erreur est ajouté sur le projet
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// The date comparison runs only when both the project period start and the document's
			// work-start date are set. The empty permit date has already been reported in
			// `validate`.
			if(PermisRequestDateUtil.getProjectPeriodStartDate(facade.getProject().getProjectInformation()) != null
					&& 
					facade.getDocumentElements()
					// Obtention de la date renseigné dans le document
					.getAttributeValue(ElementAttributes.DOC_ELEM_RBC_NOTIF_START_WORK_START_DATE, Date.class)
					!= null){
				// Both dates are reduced to "yyyy-MM-dd" text, which drops the time of day, and
				// the fixed-width text sorts in date order for four-digit years.
				String permisRequestDate = simpleDateFormat.format(
						PermisRequestDateUtil.getProjectPeriodStartDate(facade.getProject().getProjectInformation())
						.getTime());

				// A result of zero or less means the work starts on or before the period start.
				// For example, "2016-03-01" against "2016-03-01" gives 0 and is rejected, so the
				// start date must be at least one day later.
				if(0 >= simpleDateFormat.format(facade.getDocumentElements().getAttributeValue(ElementAttributes.DOC_ELEM_RBC_NOTIF_START_WORK_START_DATE, Date.class)).compareTo(permisRequestDate)){
					rejectValue(facade, 
							"project", 
							// Ajout du message avec le nom du champ "Date de début des travaux" 
							Messages.getAttribLabel("DOC_ELEM_RBC_NOTIF_START_WORK_START_DATE") + " " + Messages.getError("validation.error.is.before.PU"));
				}
			}
			
			// Validation des dérogations du projet
			validate("top.project.administration.derogations[]", new DerogationValidator());
		}

		// This sits outside the 2015 guard, so annexes are validated whenever this method runs.
		validate("top.documentElements.annexes[]", new AnnexesValidator());
	}

	@Override
	protected AbstractContainer getContainer(final DocumentElements documentElements) {
		return new Container(documentElements);
	}

	/**
	 * Gives the validation paths their roots: "top" maps to `getTop` and "top2" to `getTop2`.
	 */
	public class Container extends AbstractContainer {
		RBC_Work_Start_Notification rbc_work_start_notification;
		Subdivision_Project subdivision_project;

		public Container(final DocumentElements documentElements) {
			rbc_work_start_notification = new RBC_Work_Start_Notification(documentElements);
			subdivision_project = new Subdivision_Project();
		}

		@Override
		public RBC_Work_Start_Notification getTop() {
			return rbc_work_start_notification;
		}

		/**
		 * The subdivision view is built without the document elements, unlike the notification
		 * facade.
		 */
		public Subdivision_Project getTop2() {
			return subdivision_project;
		}

	}

}
