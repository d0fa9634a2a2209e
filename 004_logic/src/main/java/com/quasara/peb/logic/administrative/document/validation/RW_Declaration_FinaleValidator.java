package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.RW_Declaration_Finale.RW_Declaration_Finale;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.validation.energeticmodel.AbstractSystemValidator;
import com.quasara.peb.model.validation.energeticmodel.NgenWaterCertificationValidator;
import com.quasara.peb.model.validation.energeticmodel.SolarEnergySystemConnectedValidator;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

public class RW_Declaration_FinaleValidator extends RW_Document_AbstractValidator {

	private RW_Declaration_Finale facade;

	@Override
	public void validate(final AbstractContainer target, final IErrors errors) {
		// The common RW document checks run first.
		super.validate(target, errors);

		facade = ((RW_Declaration_FinaleContainer) container).getTop();

		rejectIfEmpty(facade.getProject().getProjectInformation(), ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW, ErrorType.DEFAULT);

		// Facade - Autres champs obligatoires
		// a) Référence au permis unique
		// b) Numéro de certificat PEB de la déclaration précédente.
		validate("top.project.projectInformation.PROJECTINFO_REFERENCE_PEB_RW");
		validate("top.project.projectInformation.PROJECTINFO_PERMIS_RW");

		// Facade - Famille de l'evenement
		if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
			validate("top.building.DOC_BUILDING_RW_DEC_FINALE_EVENEMENT");
			
			// Facade - Date de fin des travaux (Date de la déclaration finale PEB)
			validate("top.building.evtFinalDeclarationDate");
		}
		// Si le document de déclaration finale correspond à un bâtiment neuf
		Building b = ((RW_Declaration_FinaleContainer) target).getTop().getBuilding();
		// Only new buildings with residential zones need the building type, licence date, photos,
		// and a check of the hot water system against the model.
		if (b.isNewBuilding() && b.hasResidentialFZ()) {
			validate("top.building.residentialFZ[].BUILDING_TYPE");
			
			validate("top.project.projectInformation.licenceDate");

			// Obligation de joindre des photos
			validate("top.building.residentialFZ[].imageData");

			// Contrôle de la pertinence des informations : le système ECS présent doit correspondre à ce qui a été encodé
			validate("top.building.residentialFZ[].installationECS[]", new NgenWaterCertificationValidator());
		}

		// Facade - Année de construction
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && b.isNewBuilding()) {
			// The construction year is asked only for new buildings from the 2015 regulation
			// onward.
			validate("top.building.residentialFZ[].CERT_NEW_BUILDING_YEAR_CONSTRUCT");
		}
		
		// Contrôle de la pertinence des informations : le système PV présent doit correspondre à ce qui a été encodé
		validate("top.building.residentialFZ[].solarEnergySystems[]", new SolarEnergySystemConnectedValidator());

		// Contrôle de la pertinence des informations : la ventilation
		validate("top.building.functionalZones[].ventilationZones[].ventilationSystems[0].producers[].visibleVentilators[]", new AbstractSystemValidator());
		
		// Requirements are checked only on zones reached through the NoRSCA subdivision list.
		validateExigence("top.subdivision_buidingInfos_NoRSCA[].functionalZones[]", Exigence.U_R_VALUE, Exigence.K_LEVEL, Exigence.E_LEVEL, Exigence.E_ESPEC, Exigence.PERCENTAGE_RE_VP, Exigence.OVERHEATING, Exigence.VENTILATION);
		
		Project project = facade.getProject();
		// The project must have a primary building. The error is tagged both DEFAULT and
		// ADMINISTRATIVE.
		if (!project.hasPrimaryBuilding())
			rejectValue(project, ElementAttributesExtend.PRIMARY_BUILDING, Messages.getError("validation.exception.no.primary.building"),  ErrorType.DEFAULT, ErrorType.ADMINISTRATIVE);
	}

	@Override
	protected AbstractContainer getContainer(final DocumentElements documentElements) {
		return new RW_Declaration_FinaleContainer(documentElements);
	}

	/**
	 * Exposes the final declaration model as "top" for path expressions.
	 */
	public class RW_Declaration_FinaleContainer extends AbstractContainer {

		RW_Declaration_Finale rW_Declaration_Finale;

		public RW_Declaration_FinaleContainer(final DocumentElements documentElements) {
			rW_Declaration_Finale = new RW_Declaration_Finale(documentElements);
		}

		@Override
		public RW_Declaration_Finale getTop() {
			return rW_Declaration_Finale;
		}

	}

}
