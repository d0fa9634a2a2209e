/*
 * Checks the RBC technical dossier. It runs the common checks, validates the project address and
 * PU/PE project information, and checks building and zone surfaces. The CONSEILLER_PEB role is
 * only required when some zone is not a simple renovation, as decided by isNotAllBuildingsRS;
 * participants and project work acts are checked in any case. Each path is resolved from
 * Container.getTop(), the RBC_Dossier_Tech facade.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.RBC_Dossier_Tech.RBC_Dossier_Tech;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.validation.administrative.DocumentRolesValidator;
import com.quasara.peb.model.validation.administrative.ParticipantValidator;
import com.quasara.peb.model.validation.administrative.ProjectWorkActValidator;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.model.validation.project.AddressValidator;
import com.quasara.peb.model.validation.project.ProjectInformationPU_PEValidator;

public class RBC_Dossier_TechValidator extends AbstractDocumentValidator {

	public void validate( AbstractContainer target, IErrors errors )
	{
		commonValidation();

		Project project = EnergyStructureModel.getInstance().getProject();
		project.getProjectInformation();
		( ( Container ) container ).getTop();

		validate("top.project.projectInformation.address", new IValidator[]{new AddressValidator()});
		validate("top.project.projectInformation", new IValidator[]{new ProjectInformationPU_PEValidator()});

		validate("top.subdivision_buidingInfos[].building", new IValidator[]{	new DocBuildingSurfaceValidator() } );
		validate("top.subdivision_buidingInfos[].building.functionalZones[]", new IValidator[]{	new DocFZSurfaceValidator() } );

		if ( isNotAllBuildingsRS() ) {
			// With at least one zone that is not a simple renovation, the dossier needs a
			// CONSEILLER_PEB role.
			validate("top", new IValidator[]{ new DocumentRolesValidator("CONSEILLER_PEB") } );
		}
		// Participants are validated whether or not the roles check above ran or passed.
		validate("top.rolesList[].participantList[]", new IValidator[]{ new ParticipantValidator() });
		validate("top.project.projectInformation.projectWorkActs[]", new IValidator[]{ new ProjectWorkActValidator() } );

	}

	/**
	 * Factory that gives the base validator a container wrapping a fresh technical-dossier facade.
	 */
	protected AbstractContainer getContainer(DocumentElements elements) {
		return new Container(elements);
	}

	public class Container extends AbstractContainer {

		RBC_Dossier_Tech rbc_dossier_tech;

		public Container(DocumentElements documentElements) {
			rbc_dossier_tech = new RBC_Dossier_Tech(documentElements);
		}

		public RBC_Dossier_Tech getTop() {
			return rbc_dossier_tech;
		}
	}

	/**
	 * Scans the plot's functional zones from the global model, not from the facade, and returns
	 * true at the first zone whose RBC construction type is not SIMPLE_RENOVATION; it returns
	 * false when every zone is a simple renovation or the plot has no zones.
	 */
	public boolean isNotAllBuildingsRS() {

		for (FunctionalZone functionalZone : EnergyStructureModel.getInstance().getProject().getPlot().getFunctionalZones()) {
			if ( ! ConstructionTypeService.isRBCConstructionOfType(functionalZone, ConstructionType.SIMPLE_RENOVATION))
			{
				return true;
			}
		}

		return false;
	}
}
