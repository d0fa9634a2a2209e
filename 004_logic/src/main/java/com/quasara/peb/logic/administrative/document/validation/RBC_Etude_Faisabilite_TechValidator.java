package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.RBC_Etude_Faisabilite_Tech.RBC_Etude_Faisabilite_Tech;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.validation.administrative.AnnexesValidator;
import com.quasara.peb.model.validation.administrative.DocumentRolesValidator;
import com.quasara.peb.model.validation.administrative.ParticipantValidator;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Validator for the technical feasibility study document. It checks roles, the overheating "most
 * exposed" zones of each building, and the requirements on zones.
 */
public class RBC_Etude_Faisabilite_TechValidator extends AbstractDocumentValidator {
	@Override
	public void validate(final AbstractContainer target, final IErrors errors) {
		commonValidation();
		
		final Project project = EnergyStructureModel.getInstance().getProject();
		project.getProjectInformation();

		((Container) container).getTop();

		// Participants are validated only when the AUTEUR_STUDY_FAIS role check passes, so
		// participant errors never pile up on a missing role.
		if (validate("top", new DocumentRolesValidator(new String[] { "AUTEUR_STUDY_FAIS" }))) {
			validate("top.rolesList[].participantList[]", new ParticipantValidator());
		}

		// Each building is checked on its own, so one "most exposed" zone per affectation is
		// counted per building and not across the project.
		for(final Building b : project.getBuildings()) {
			validateMostExposedToOverheatPresence(b);
		}
		
		validateExigence("top.subdivision_buidingInfos[].fz_scho_habit_functionalZones[]",
				Exigence.OVERHEATING, Exigence.K_LEVEL);


		validate("top.documentElements.annexes[]", new AnnexesValidator());
	}

	@Override
	protected AbstractContainer getContainer(final DocumentElements documentElements) {
		return new Container(documentElements);
	}

	/**
	 * Exposes the document model as "top", the root of the paths passed to validate().
	 */
	public class Container extends AbstractContainer {
		RBC_Etude_Faisabilite_Tech rbc_etude_fais_tech;

		public Container(final DocumentElements documentElements) {
			rbc_etude_fais_tech = new RBC_Etude_Faisabilite_Tech(documentElements);
		}

		@Override
		public RBC_Etude_Faisabilite_Tech getTop() {
			return rbc_etude_fais_tech;
		}

	}
	
	
	/**
	 * Requires at least one protected volume holding at least one zone. Only the first zone of the
	 * first volume decides whether any overheating check runs for the building.
	 */
	private void validateMostExposedToOverheatPresence(final Building building) {
		// On valide la présence OU l'absence d'information de surchauffe dans la fiche d'identité selon les fz du building
		
		// Si la premiere zone fonctionnelle CAN have an overheating => on applique les verifications
		final FunctionalZone firstFz = building.getProtectedVolumes().get(0).getFunctionalZones().get(0);
		if(FunctionalZoneServices.couldBeMostExpToOverheat(firstFz)){

			// Liste des types de zone fonctionnelle sur l'ensemble du building pour lesquels on verifie la présence d'une upeb la plus exposé
			final Set<ElementAttributes> affectationsToConsider = new HashSet<ElementAttributes>(Arrays.asList(
					ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB,
					ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB,
					ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RB,
					ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL));
		
			// On rassemble les différents types d'affectation de l'ensemble des différentes zones fonctionnelles du bâtiment
			final Set<ElementAttributes> affectationsPresentes = new HashSet<>();
			// On rassemble les affectations possédant une upeb defini comme plus exposée 
			final Set<ElementAttributes> affectationsWithUPEBMostExposed = new HashSet<>();
			
			for(final ProtectedVolume pv : building.getProtectedVolumes()){
				for(final FunctionalZone fz : pv.getFunctionalZones()){
					final ElementAttributes type = fz.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class);
					affectationsPresentes.add(type);
					
					final Boolean isMostExposed = fz.getAttributeValue(ElementAttributes.DOC_UPEB_IS_MOST_EXPOSED_TO_OVERHEAT, Boolean.class);

					// A null flag counts as not most exposed.
					if(isMostExposed != null && isMostExposed){
						// The too-many check applies to every affectation, including those outside
						// affectationsToConsider. Each extra flagged zone of a type adds one more
						// error.
						if(affectationsWithUPEBMostExposed.contains(type)){
							rejectValue(building, ElementAttributes.DOC_UPEB_IS_MOST_EXPOSED_TO_OVERHEAT, Messages.getError("validation.error.building.upeb_overheat.tooMany",  Messages.getAttribLabel(type.name())));
						}else{// premier pour cette affec
							affectationsWithUPEBMostExposed.add(type);
						}
					}
				}
			}
				
			// Dans ce cas, nous considerons que toutes les affectations peuvent avoir une surchauffe
			// Il nous faut donc verifier que pour chacune des affectation (parmi celles là)
			// Il y est défini une unique upeb la plus exposée à la surchauffe.
			for(final ElementAttributes type : affectationsPresentes){
				// A zone with no type is ignored. Types outside the considered set never need a
				// most exposed zone.
				if(type != null 
						&& affectationsToConsider.contains(type)
						&& !affectationsWithUPEBMostExposed.contains(type)){
					rejectValue(building, ElementAttributes.DOC_UPEB_IS_MOST_EXPOSED_TO_OVERHEAT, Messages.getError("validation.error.building.upeb_overheat.missing",  Messages.getAttribLabel(type.name())));
				}
			}
		}
	}

}
