/*
 * Validates an RBC_Proposition_PEB document by running path-based checks over the document facade
 * and the project model, and attaches any errors to the facade. After the common checks, the entry
 * method runs two rule sets, each gated by its own regulation-version flag. The pre-2015 set
 * checks building surfaces, extensions, renovation areas, characteristic UPEB zones and per-zone
 * heating and ventilation inputs. The 2015-and-later set checks obstacles, town-planning answers,
 * paroi selection, and ventilation types, devices and dry or wet rooms against the project. Both
 * sets share validateAlways for addresses, roles and annexes, and both read the facade field,
 * which must be set before either runs.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.RBC_Proposition_PEB.RBC_Building_ExigencesUPEBCarac;
import com.quasara.peb.logic.administrative.document.model.RBC_Proposition_PEB.RBC_FZ_ExigencesUPEBCarac;
import com.quasara.peb.logic.administrative.document.model.RBC_Proposition_PEB.RBC_Proposition_PEB;
import com.quasara.peb.logic.administrative.document.model.RBC_Proposition_PEB.RBC_Proposition_PEB_Building_Submit_Renovation;
import com.quasara.peb.logic.administrative.document.service.RBC_Document_Service;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.administrative.AnnexesValidator;
import com.quasara.peb.model.validation.administrative.DerogationValidator;
import com.quasara.peb.model.validation.administrative.DocumentRolesValidator;
import com.quasara.peb.model.validation.administrative.ParticipantValidator;
import com.quasara.peb.model.validation.energeticmodel.OutsidePEBEntityValidator;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.project.AddressValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** This validates the document RBC_Proposition_PEB */
public class RBC_Proposition_PEBValidator extends AbstractDocumentValidator {

	/**
	 * Document facade for the current run. It supplies the roles list and the building and
	 * exigence lists, and it is the owner of every error added with addIErrors. It is reassigned
	 * on every validate call.
	 */
	private RBC_Proposition_PEB facade;

	/**
	 * Runs commonValidation, then calls both version branches in order. Each branch does nothing
	 * unless its regulation flag holds, so the two flag tests choose which rules apply.
	 */
	@Override
	public void validate(final AbstractContainer target, final IErrors errors) {

		commonValidation();
		// This assignment must come before the two branches, which dereference facade. The cast
		// relies on container being the Container built by getContainer.
		facade = ((Container) container).getTop();

		validateBefore2015();
		validateAfterOrEqual2015();
	}

	/**
	 * Checks for the pre-2015 regulation: shared checks first, then project exclusions, surfaces,
	 * extension answers, renovation areas, characteristic UPEB zones and per-zone heating and
	 * ventilation inputs.
	 */
	private void validateBefore2015() {
		if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {

			validateAlways();

			// Project from the global model, used below to test characteristic-zone presence for
			// every building.
			final Project project = EnergyStructureModel.getInstance().getProject();

			// rules before 2015
			if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
				validate("top.project.DOC_ELEM_PROJECT_IS_SPACE_LESS_50_EXCEPT_LOGEMENT");
				validate("top.project.DOC_ELEM_PROJECT_IS_CONSTRUCT_TEMP_FOR_USED_LESS_2_YEAR");
				validate("top.project.DOC_ELEM_PROJECT_IS_CULTE_SPACE");
				validate("top.project.DOC_ELEM_PROJECT_IS_EXCLU_VIA_NOTION_FAIBLE_ENERGY");
				validate("top.project.DOC_ELEM_PROJECT_ENERGETIC_CONCEPTION");
			}

			// The derogation attachment is required only when the document service reports RLRS
			// present and the check service reports an IBGE derogation.
			if (facade.getRbc_Document_Service().getIsRLRSPresent() && AbstractElementInfoCheckService.getInstance().isDEROGATION_IBGE_PRESENT()) {
				validate("top.project.projectInformation.derogationIbgeHolder.attachment");
			}

			validate("top.subdivision_buidingInfos[].building.CONSTRUCTION_TYPE_RB");

			// Bldg Surfacaes Check
			validate("top.subdivision_buidingInfos[].building", new DocBuildingSurfaceValidator());
			validate("top.subdivision_buidingInfos[].functionalZones[]", new DocFZSurfaceValidator());

			// Ext Doc Checks
			for (final RBC_Proposition_PEB_Building_Submit_Renovation propRenov : facade.getRbc_proposition_peb_building_submit_renovations()) {
				final Building building = propRenov.getBuilding();
				rejectIfEmpty(building, ElementAttributes.BUILDING_DOCUMENT_IS_EXTENSION);

				// If is Extension is checked, rejectIfEmpty
				final Boolean extPresent = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_IS_EXTENSION, Boolean.class);
				if (extPresent != null && extPresent) {
					rejectIfEmpty(building, ElementAttributes.BUILDING_DOCUMENT_EXTENSION_OVER_250);
					rejectIfEmpty(building, ElementAttributes.BUILDING_DOCUMENT_EXTENSION_IS_HI);
				}
			}

			// Only Renov and Only Rebuild
			validate("top.rbc_proposition_peb_building_submit_renovations[].building.BUILDING_DOCUMENT_IS_WORK_SURFACE_MISS_THERM");

			validate("top.subdivision_buidingInfos[].building", new DocRBCBuildingValidator());

			validate("top.subdivision_buidingInfos[].functionalZones[]", new DocRBCFunctionalZoneValidator());

			// Cond Sure Building.WORK_SURFACE_MISS_THERM checked
			int indexBuilding = 0;
			for (final RBC_Proposition_PEB_Building_Submit_Renovation propRenov : facade.getRbc_proposition_peb_building_submit_renovations()) {
				final Building building = propRenov.getBuilding();

				Boolean work_therm = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, Boolean.class);
				if (work_therm == null) {
					work_therm = false;
				}

				if (work_therm) {
					validate("top.rbc_proposition_peb_building_submit_renovations[" + indexBuilding + "].building.BUILDING_DOCUMENT_AT");
					validate("top.rbc_proposition_peb_building_submit_renovations[" + indexBuilding + "].building.BUILDING_DOCUMENT_AT_RECONST");
					validate("top.rbc_proposition_peb_building_submit_renovations[" + indexBuilding + "].building.BUILDING_DOCUMENT_AT_RENOV");
					validate("top.rbc_proposition_peb_building_submit_renovations[" + indexBuilding + "].building.BUILDING_DOCUMENT_ATRECONST_DIVIDE_AT");
					validate("top.rbc_proposition_peb_building_submit_renovations[" + indexBuilding + "].building.BUILDING_DOCUMENT_ATRENOVPLUSATRECONST_DIVIDE_AT");
				}

				// The increment sits outside the if, so the index stays aligned with the list even
				// for buildings that are skipped.
				indexBuilding++;
			}

			// Installation tech case
			validate("top.rbc_proposition_peb_building_submit_renovations[].building.BUILDING_DOCUMENT_IS_INSTALLATION_TECH");

			// k-level check
			validateExigence("top.klevelsubdivision_buidingInfos[].functionalZones[]", Exigence.K_LEVEL);

			// This runs once per building of the project, not once per document entry. The
			// one-characteristic-zone-per-class rule is in validateUPEBCaracPresence.
			for (final Building building : project.getBuildings()) {
				validateUPEBCaracPresence(building);
			}

			validate("top.rbc_building_exigencesUPEBCaracs[].rbc_fz_exigencesUPEBCaracs[].functionalZone.DOC_UPEB_CARACTERISTIQUE_PLAN");

			// Heating E Level
			int buildingIndex = 0;
			for (final RBC_Building_ExigencesUPEBCarac buildExigCarac : facade.getRbc_building_exigencesUPEBCaracs()) {
				int fzIndex = 0;
				for (final RBC_FZ_ExigencesUPEBCarac fzExigCarac : buildExigCarac.getRbc_fz_exigencesUPEBCaracs()) {
					final FunctionalZone upeb = fzExigCarac.getFunctionalZone();

					if (upeb.isExigenceApplicable(Exigence.E_LEVEL)) {

						// Heating Exig
						validate("top.rbc_building_exigencesUPEBCaracs[" + buildingIndex + "].rbc_fz_exigencesUPEBCaracs[" + fzIndex
								+ "].functionalZone.energeticSectors[].installationHeating.heatProductionSystems[].GENERATOR_TYPE");

						if (upeb.isResidential()) {
							// for each generator with installation heating
							// sector give dropdown
							validate("top.rbc_building_exigencesUPEBCaracs[" + buildingIndex + "].rbc_fz_exigencesUPEBCaracs[" + fzIndex + "].functionalZone.installationECS[].heatProductionSystems[].GENERATOR_TYPE");

							validate("top.rbc_building_exigencesUPEBCaracs[" + buildingIndex + "].rbc_fz_exigencesUPEBCaracs[" + fzIndex + "].functionalZone.installationECS[].heatProductionSystems[].GENERATOR_HAS_HEAT_STORAGE");

							validate("top.rbc_building_exigencesUPEBCaracs[" + buildingIndex + "].rbc_fz_exigencesUPEBCaracs[" + fzIndex
									+ "].functionalZone.energeticSectors[].ENERGETIC_SECTOR_HAS_ACTIVE_COOLING_INSTALLED");
						}

					}

					// This test is independent of the E-level test, so a zone may receive both
					// sets of checks, either one, or neither.
					if (upeb.isExigenceApplicable(Exigence.VENTILATION)) {

						// dropdown - should match with what is selected
						// in the ventilation summary - tech apps

						validate("top.rbc_building_exigencesUPEBCaracs[" + buildingIndex + "].rbc_fz_exigencesUPEBCaracs[" + fzIndex + "].functionalZone.ventilationZones[].ventilationSystems[].VENTILATION_TYPE");
					}

					// The zone counter advances for every zone, whichever exigences applied, so
					// the indices stay aligned with the list.
					fzIndex++;
				}
				// The building counter also advances unconditionally. fzIndex restarts at 0 for
				// each building because the zone lists are nested.
				buildingIndex++;
			}

			// Input For FZ Exigencies
			validateExigence("top.rbc_building_exigencesUPEBCaracs[].rbc_fz_exigencesUPEBCaracs[].functionalZone", Exigence.K_LEVEL, Exigence.U_R_VALUE);

			validateExigence("top.rbc_building_exigencesUPEBCaracs[].rbc_fz_exigencesUPEBCaracs[].functionalZone", Exigence.COUNTER_SOLAR,
					Exigence.COUNTER_ELECTRICAL_CONSO, Exigence.COUNTER_GAZ_CONSO);

		}
	}

	/**
	 * Requires, within one building, exactly one zone marked characteristic for each
	 * functional-zone class type present. Whether the rule applies is decided from the first zone
	 * of the first protected volume only, so the building needs at least one protected volume
	 * holding at least one zone. Example: three office zones all marked give two tooMany errors,
	 * and a residential type with no marked zone gives one missing error. All errors attach to the
	 * building.
	 */
	private void validateUPEBCaracPresence(final Building building) {
		final FunctionalZone firstFz = building.getProtectedVolumes().get(0).getFunctionalZones().get(0);

		if (FunctionalZoneServices.couldBeCaracteristique(firstFz)) {
			final Set<ElementAttributes> affectationsPresentes = new HashSet<>();
			final Set<ElementAttributes> affectationsWithUPEBCarac = new HashSet<>();

			for (final ProtectedVolume pv : building.getProtectedVolumes()) {
				for (final FunctionalZone fz : pv.getFunctionalZones()) {
					// A null class type is collected as well, but the missing-check loop below
					// skips null.
					final ElementAttributes type = fz.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class);
					affectationsPresentes.add(type);

					final Boolean isCarac = fz.getAttributeValue(ElementAttributes.DOC_UPEB_IS_CARACTERISTIQUE, Boolean.class);
					// A null flag counts as not characteristic. The first marked zone of a type is
					// recorded, and each later marked zone of that type is rejected.
					if (isCarac != null && isCarac) {
						if (affectationsWithUPEBCarac.contains(type)) {
							rejectValue(building, ElementAttributes.DOC_UPEB_IS_CARACTERISTIQUE, Messages.getError("validation.error.building.upeb_carac.tooMany", Messages.getAttribLabel(type.name())));
						} else {
							affectationsWithUPEBCarac.add(type);
						}
					}
				}
			}

			for (final ElementAttributes type : affectationsPresentes) {
				if (type != null && !affectationsWithUPEBCarac.contains(type)) {
					rejectValue(building, ElementAttributes.DOC_UPEB_IS_CARACTERISTIQUE, Messages.getError("validation.error.building.upeb_carac.missing", Messages.getAttribLabel(type.name())));
				}
			}
		}
	}

	/**
	 * Checks shared by both regulations. Building addresses are checked only when the project
	 * address check returns true, while functional-zone addresses are checked in every case.
	 */
	private void validateAlways() {
		if (validate("top.project.projectInformation.address", new AddressValidator())) {
			validate("top.project.buildings[].buildingAddress", new AddressValidator());
		}

		validate("top.project.buildings[].functionalZones[].address", new AddressValidator());

		// The mandatory role keys are taken from the facade's own roles list, so every role the
		// document carries is required by DocumentRolesValidator.
		final List<String> mandatoryRolesKeys = new ArrayList<>();
		for (final Roles role : facade.getRolesList()) {
			mandatoryRolesKeys.add(role.getKey());
		}

		// Participants are validated only when the roles check returns true. The next block
		// applies the same gate to the company numbers of the declarant PEB and demandeur PU
		// lists.
		if (validate("top", new DocumentRolesValidator(mandatoryRolesKeys.toArray(new String[mandatoryRolesKeys.size()])))) {
			validate("top.rolesList[].participantList[]", new ParticipantValidator());
		}

		if (validate("top", new DocumentRolesValidator(mandatoryRolesKeys.toArray(new String[mandatoryRolesKeys.size()])))) {
			validate("top.rolesList[].declarantPEBList[].companyNumber");
			validate("top.rolesList[].demandeurPUList[].companyNumber");
		}

		// Annexes are validated whatever the outcome of the role and address checks.
		validate("top.documentElements.annexes[]", new AnnexesValidator());
	}

	/**
	 * Checks for the regulation from 2015 on. Shared checks run first, then obstacles, zone
	 * construction type and surfaces, classified-building dependencies, derogations, town-planning
	 * answers and the simple-renovation paroi and ventilation rules.
	 */
	private void validateAfterOrEqual2015() {
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {

			final Project project = EnergyStructureModel.getInstance().getProject();

			validateAlways();

			// validates obstacles
			validate("top.project.HAS_OUTSIDDE_PEB_ENTITIES");
			// Each outside entity is validated only when the project says such entities exist.
			if (project.getAttributeBooleanValue(ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES)) {
				validate("top.project.plot.outsidePEBNode.outsidePEBEntitys[]", new OutsidePEBEntityValidator());
			}

			// The hybrid recommendation is asked only for a project that can be hybrid.
			if (AbstractElementUtil.canBeHybridProject(project)) {
				validate("top.project.projectInformation.HYBRID_RECOMMENDATION");
			}

			validate("top.subdivision_buidingInfos[].functionalZones[].FZ_CONSTRUCTION_TYPE_RB");
			validate("top.subdivision_buidingInfos[].functionalZones[]", new DocFZSurfaceValidator());
			validate("top.subdivision_buidingInfos[].functionalZones[]", new DocRBCFunctionalZoneValidator());

			validateDependencies(project.getProjectInformation(), ElementAttributesExtend.PROJECTINFO_CLASSIFIED_BUILDING_RBC);

			validate("top.project.administration.derogations[]", new DerogationValidator());

			// Visibility of the three town-planning attributes comes from the project's dependency
			// rules. Each attribute is reported as a null value only when it is visible and
			// unanswered, so hidden questions never produce errors. The first two are read as
			// Boolean, the third as String.
			final AttributeDependency<?> attributeDependency = AttributeDependency.attributeDependencyFactory(project);

			if (attributeDependency.getVisibility(ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT) == Visibility.VISIBLE
					&& project.getAttributeValue(ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT, Boolean.class) == null) {
				final IErrors errs = getError("DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT", project,
						Messages.getError("validation.error.null_value"));
				addIErrors(facade, errs);
			}

			if (attributeDependency.getVisibility(ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_ANNEXE) == Visibility.VISIBLE
					&& project.getAttributeValue(ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_ANNEXE, Boolean.class) == null) {
				final IErrors errs = getError("DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_ANNEXE", project,
						Messages.getError("validation.error.null_value"));
				addIErrors(facade, errs);
			}

			if (attributeDependency.getVisibility(ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_JUSTIFICATION) == Visibility.VISIBLE
					&& project.getAttributeValue(ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_JUSTIFICATION, String.class) == null) {
				final IErrors errs = getError("DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_JUSTIFICATION",
						project, Messages.getError("validation.error.null_value"));
				addIErrors(facade, errs);
			}

			// Paroi selection is required only when a simple renovation has
			// FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM true and the project cannot be hybrid.
			if (AbstractElementInfoCheckService.getInstance()
					.isRBCAfter2015AndHasConstructionOfTypeWithBooleanAttribute(ConstructionType.SIMPLE_RENOVATION,
							ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, true)) {
				if (!AbstractElementUtil.canBeHybridProject(project)) {
					if (!RBC_Document_Service.getInstance().isPropositionHasAtLeastOneParoiSelected()) {
						final IErrors errs = getError("DOC_ELEM_PROJECT_PAROI_MISSING_SELECTION_RBC_FOR_VALIDATION",
								project, Messages.getError("validation.error.null_value"));
						addIErrors(facade, errs);
					}
				}
			}

			// Becomes true once any functional zone of any building has the ventilation exigence.
			// After that, the || skips the remaining isExigenceApplicable calls.
			boolean isVentilationApplicable = false;
			for (final Building building : project.getBuildings()) {
				for (final FunctionalZone functionalZone : building.getFunctionalZones()) {
					isVentilationApplicable = isVentilationApplicable
							|| functionalZone.isExigenceApplicable(Exigence.VENTILATION);
				}
			}

			// Everything below runs only for a simple renovation with SPACES_WITH_NEW_FRAME_RB
			// true on a project that cannot be hybrid.
			if (AbstractElementInfoCheckService.getInstance()
					.isRBCAfter2015AndHasConstructionOfTypeWithBooleanAttribute(ConstructionType.SIMPLE_RENOVATION,
							ElementAttributes.SPACES_WITH_NEW_FRAME_RB, true)) {
				if (!AbstractElementUtil.canBeHybridProject(project)) {
					final boolean ventilationTypeA = project
							.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_RBC);
					final boolean ventilationTypeB = project
							.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_INSUFLATION_RBC);
					final boolean ventilationTypeC = project
							.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_EXTRACTION_RBC);
					final boolean ventilationTypeD = project
							.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_RBC);

					// Ticking none of A to D is an error only if some zone needs ventilation.
					// Otherwise, including when nothing is ticked and nothing is needed, the
					// document service tests each type for missing dry or humid selections and
					// devices. Each type adds at most one error.
					if (!ventilationTypeA && !ventilationTypeB && !ventilationTypeC && !ventilationTypeD
							&& isVentilationApplicable) {
						final IErrors errs = getError("DOC_ELEM_PROJECT_VENTILATION_TYPE_FOR_VALIDATION", project,
								Messages.getError("validation.error.null_value"));
						addIErrors(facade, errs);
					} else {
						if (RBC_Document_Service.getInstance().isPropositionVentilationNaturalHasDryOrHumidMissing()
								|| RBC_Document_Service.getInstance()
										.isPropositionVentilationNaturalHasDryDeviceMissing()
								|| RBC_Document_Service.getInstance()
										.isPropositionVentilationNaturalHasHumidDeviceMissing()) {
							final IErrors errs = getError("DOC_ELEM_PROJECT_VENTILATION_NATURAL_DRY_HUMID_FOR_VALIDATION",
									project, Messages.getError("validation.error.null_value"));
							addIErrors(facade, errs);
						}
						if (RBC_Document_Service.getInstance().isPropositionVentilationInsuflationHasDryOrHumidMissing()
								|| RBC_Document_Service.getInstance()
										.isPropositionVentilationInsuflationHasDryDeviceMissing()
								|| RBC_Document_Service.getInstance()
										.isPropositionVentilationInsuflationHasHumidDeviceMissing()) {
							final IErrors errs = getError(
									"DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DRY_HUMID_FOR_VALIDATION", project,
									Messages.getError("validation.error.null_value"));
							addIErrors(facade, errs);
						}
						if (RBC_Document_Service.getInstance().isPropositionVentilationExtractionHasDryOrHumidMissing()
								|| RBC_Document_Service.getInstance()
										.isPropositionVentilationExtractionHasDryDeviceMissing()
								|| RBC_Document_Service.getInstance()
										.isPropositionVentilationExtractionHasHumidDeviceMissing()) {
							final IErrors errs = getError(
									"DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DRY_HUMID_FOR_VALIDATION", project,
									Messages.getError("validation.error.null_value"));
							addIErrors(facade, errs);
						}
						if (RBC_Document_Service.getInstance().isPropositionVentilationDoubleHasDryOrHumidMissing()
								|| RBC_Document_Service.getInstance().isPropositionVentilationDoubleHasDryDeviceMissing()
								|| RBC_Document_Service.getInstance()
										.isPropositionVentilationDoubleHasHumidDeviceMissing()) {
							final IErrors errs = getError("DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DRY_HUMID_FOR_VALIDATION", project,
									Messages.getError("validation.error.null_value"));
							addIErrors(facade, errs);
						}
					}

					// Six checks ask the document service whether each paroi answer on the project
					// matches the project. Each mismatch adds one error keyed on the attribute
					// name. Three of them also pass the paroi's URS/RU work label to getError.
					if (!RBC_Document_Service.getInstance().isParoiURSMatchesWithProject(project,
							ElementAttributesExtend.DOC_ELEM_PROJECT_MUR_DELIMITE_VOLUME_PROTEGE_RBC)) {
						final IErrors errs = getError("DOC_ELEM_PROJECT_MUR_DELIMITE_VOLUME_PROTEGE_RBC", project,
								Messages.getError("validation.doc.urs.rbc.paroi", ParoiType.TypeOf.WALL));
						addIErrors(facade, errs);
					}

					if (!RBC_Document_Service.getInstance().isParoiURSMatchesWithProject(project,
							ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_TOITURES_PLAFONDS_RBC)) {
						final IErrors errs = getError("DOC_ELEM_PROJECT_PAROI_OPAQUE_TOITURES_PLAFONDS_RBC",
								RBC_Document_Service.getInstance().getUrsRuWorkParoiValueLabel(
										ParoiClassification.PAROI_OPAQUE_TOITURES_PLAFONDS),
								project,
								Messages.getError("validation.doc.urs.rbc.paroi", Messages
										.getAttribLongLabel("DOC_ELEM_PROJECT_PAROI_OPAQUE_TOITURES_PLAFONDS_RBC")));
						addIErrors(facade, errs);
					}

					if (!RBC_Document_Service.getInstance().isParoiURSMatchesWithProject(project,
							ElementAttributesExtend.DOC_ELEM_PROJECT_PLANCHER_DELIMITE_VOLUME_PROTEGE_RBC)) {
						final IErrors errs = getError("DOC_ELEM_PROJECT_PLANCHER_DELIMITE_VOLUME_PROTEGE_RBC", project,
								Messages.getError("validation.doc.urs.rbc.paroi",
										Messages.getAttribLabel("DOC_ELEM_PROJECT_PLANCHER_DELIMITE_VOLUME_PROTEGE_RBC")));
						addIErrors(facade, errs);
					}

					if (!RBC_Document_Service.getInstance().isParoiURSMatchesWithProject(project,
							ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT_RBC)) {
						final IErrors errs = getError("DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT_RBC",
								RBC_Document_Service.getInstance().getUrsRuWorkParoiValueLabel(
										ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT),
								project, Messages.getError("validation.doc.urs.rbc.paroi", ParoiType.TypeOf.WINDOW));
						addIErrors(facade, errs);
					}

					if (!RBC_Document_Service.getInstance().isParoiURSMatchesWithProject(project,
							ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE_RBC)) {
						final IErrors errs = getError(
								"DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE_RBC",
								RBC_Document_Service.getInstance().getUrsRuWorkParoiValueLabel(
										ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE),
								project,
								Messages.getError("validation.doc.urs.rbc.paroi", Messages
										.getAttribLongLabel("DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE_RBC")));
						addIErrors(facade, errs);
					}

					if (!RBC_Document_Service.getInstance().isParoiURSMatchesWithProject(project,
							ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK_RBC)) {
						final IErrors errs = getError("DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK_RBC",
								RBC_Document_Service.getInstance().getUrsRuWorkParoiValueLabel(
										ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK),
								project,
								Messages.getError("validation.doc.urs.rbc.paroi", Messages
										.getAttribLongLabel("DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK_RBC")));
						addIErrors(facade, errs);
					}

					//Check if wet and dry rooms are well defined in the ventilation systems choosed by user in the project
					final List<DryHumidRoomsAttributes> attributesDryHumidRooms = new ArrayList<>();
					attributesDryHumidRooms.add(new DryHumidRoomsAttributes(VentilationType.A));
					attributesDryHumidRooms.add(new DryHumidRoomsAttributes(VentilationType.B));
					attributesDryHumidRooms.add(new DryHumidRoomsAttributes(VentilationType.C));
					attributesDryHumidRooms.add(new DryHumidRoomsAttributes(VentilationType.D));

					// Keeps only the ventilation zones of RS_RBC functional zones with
					// SPACES_WITH_NEW_FRAME_RB set. The set holds, once by equals, a zone reached
					// from several functional zones.
					final HashSet<VentilationZone> ventilationZones = new HashSet<>();
					for (final Building building : project.getBuildings()) {
						for (final FunctionalZone functionalZone : building.getFunctionalZones()) {
							if (functionalZone.isRS_RBC()
									&& functionalZone.getAttributeBooleanValue(ElementAttributes.SPACES_WITH_NEW_FRAME_RB)) {
								ventilationZones.addAll(functionalZone.getVentilationZones());
							}
						}
					}

					// Once any first ventilation system lacks a VENTILATION_TYPE, this flag stops
					// the checks for all remaining types. An empty zone set skips every type.
					boolean isVentilationTypeEmpty = false;
					for (final DryHumidRoomsAttributes dryHumidRoomAttribs : attributesDryHumidRooms) {
						if (isVentilationTypeEmpty || ventilationZones.isEmpty()) {
							break;
						} else {
							boolean isVentilationMatchWithProject = false;
							for (final VentilationZone ventilationZone : ventilationZones) {
								// A zone without systems counts as a match, so it never adds a
								// mismatch error for this type.
								if (ventilationZone.getVentilationSystems().isEmpty()) {
									// to avoid error cascade
									isVentilationMatchWithProject = true;
								} else {
									// Only the first system of each zone is read.
									final VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems()
											.get(0);
									if (RBC_Document_Service.getInstance().isVentilationURSMatchesWithVentilationZone(project,
											dryHumidRoomAttribs.getType(), ventilationZone)) {
										isVentilationMatchWithProject = true;

										// The space lists are built from every residential zone in
										// the set, not only the current zone. Dry and wet spaces
										// are therefore judged across all the selected new-frame
										// zones.
										final List<Space> listSpace = ventilationZones.stream()
												.filter(AbstractElement::isResidential).map(VentilationZone::getSpaces)
												.flatMap(Collection::stream).collect(Collectors.toList());
										final List<Space> drySpace = SpaceServices.getPERDrySpaces(listSpace);
										final List<Space> wetSpace = SpaceServices.getPERWetSpaces(listSpace);

										// The dry and wet checks apply only when this type is
										// ticked on the project and its URS matches the current
										// zone.
										if (project.getAttributeBooleanValue(dryHumidRoomAttribs.getType())) {
											if (drySpace.isEmpty() && project.getAttributeBooleanValue(
													dryHumidRoomAttribs.getDrySelectionAttribute())) {

												// The first device attribute is read apart from the
												// rest. An error arises unless that first attribute
												// is ticked and no other one is. Example for type A:
												// ticking only the window grid gives no error, but
												// ticking the wall grid gives one, provided no dry
												// space exists and the zone's functional zone is
												// residential. For types with a single device
												// attribute, skip(1) is empty, so an error arises
												// only when that attribute is unticked.
												final boolean isNone = project.getAttributeBooleanValue(
														dryHumidRoomAttribs.getDrySpaceAttributes().get(0));
												final boolean otherThanNoneSelected = dryHumidRoomAttribs
														.getDrySpaceAttributes().stream().skip(1)
														.anyMatch(project::getAttributeBooleanValue);

												if ((!isNone || otherThanNoneSelected)
														&& ventilationZone.getFunctionalZone().isResidential()) {
													final IErrors errs = getError(dryHumidRoomAttribs.getType().toString(),
															project,
															Messages.getError("validation.doc.urs.rbc.drySpaces",
																	Messages.getAttribLabel(
																			dryHumidRoomAttribs.getType().toString())));
													addIErrors(facade, errs);
												}
											}

											// Same rule for wet spaces. Here the error is keyed on
											// the humid selection attribute, while its message
											// still names the type.
											if (wetSpace.isEmpty() && project.getAttributeBooleanValue(
													dryHumidRoomAttribs.getHumidSelectionAttribute())) {

												final boolean isNone = project.getAttributeBooleanValue(
														dryHumidRoomAttribs.getHumidSpaceAttributes().get(0));
												final boolean otherThanNoneSelected = dryHumidRoomAttribs
														.getHumidSpaceAttributes().stream().skip(1)
														.anyMatch(project::getAttributeBooleanValue);

												if ((!isNone || otherThanNoneSelected)
														&& ventilationZone.getFunctionalZone().isResidential()) {
													final IErrors errs = getError(
															dryHumidRoomAttribs.getHumidSelectionAttribute().toString(),
															project,
															Messages.getError("validation.doc.urs.rbc.wetSpaces",
																	Messages.getAttribLabel(
																			dryHumidRoomAttribs.getType().toString())));
													addIErrors(facade, errs);
												}
											}
										}
									}

									// This test runs after the URS match, so the current zone has
									// already been checked for this type. The break leaves the
									// zone loop, and the outer test then stops every later type.
									if (ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE,
											ElementAttributes.class) == null) {
										isVentilationTypeEmpty = true;
										isVentilationMatchWithProject = true; // to avoid error cascade
										break;
									}
								}

							}

							// A type is reported when no zone in the set matched it and no zone
							// counted as a match.
							if (!isVentilationMatchWithProject) {
								final IErrors errs = getError(dryHumidRoomAttribs.getType().toString(), project,
										Messages.getError("validation.doc.urs.rbc.ventilation"));
								addIErrors(facade, errs);
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Builds the Container whose top facade validate reads through the inherited container field.
	 */
	@Override
	protected AbstractContainer<?> getContainer(final DocumentElements elements) {
		return new Container(elements);
	}

	/**
	 * Wraps one RBC_Proposition_PEB built from the document elements. getTop returns the instance
	 * created in the constructor.
	 */
	public class Container extends AbstractContainer {

		RBC_Proposition_PEB rbc_proposition_peb;

		public Container(final DocumentElements documentElements) {
			rbc_proposition_peb = new RBC_Proposition_PEB(documentElements);
		}

		@Override
		public RBC_Proposition_PEB getTop() {
			return rbc_proposition_peb;
		}
	}

	/**
	 * Holds the attributes used to validate the dry and humid rooms for one
	 * ventilation type (A, B, C, D)
	 */
	private class DryHumidRoomsAttributes {

		/**
		 * Project attribute for "this ventilation type is ticked". It is also used as the key of
		 * the drySpaces and ventilation errors.
		 */
		private IElementAttributes type;
		/**
		 * Project attribute telling whether dry rooms are selected for this type. The dry-space
		 * error is raised only when it is true.
		 */
		private IElementAttributes drySelectionAttribute;
		/**
		 * Project attribute telling whether humid rooms are selected for this type. The wet-space
		 * error is keyed on it.
		 */
		private IElementAttributes humidSelectionAttribute;
		/**
		 * Order matters in both lists: index 0 is read on its own, and the rest are scanned after
		 * skip(1) in the dry and wet checks.
		 */
		private List<IElementAttributes> drySpaceAttributes;
		private List<IElementAttributes> humidSpaceAttributes;

		/**
		 * Maps each type to its attribute set. Every VentilationType constant has a case, so
		 * default is never reached and no field is left null.
		 */
		DryHumidRoomsAttributes(final VentilationType ventilationType) {

			switch (ventilationType) {
			case A:
				type = ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_RBC;
				drySelectionAttribute = ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DRY;
				humidSelectionAttribute = ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_HUMID;
				drySpaceAttributes = new ArrayList<>(Arrays.asList(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_DRY_GRID_WINDOW,
						ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_DRY_GRID_WALL));
				humidSpaceAttributes = new ArrayList<>(Collections.singletonList(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_HUMID_VERTTICAL_PIPE));
				break;
			case B:
				type = ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_INSUFLATION_RBC;
				drySelectionAttribute = ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DRY;
				humidSelectionAttribute = ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_HUMID;
				drySpaceAttributes = new ArrayList<>(Collections.singletonList(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DEVICE_DRY_MECANIC_PULSE));
				humidSpaceAttributes = new ArrayList<>(Collections.singletonList(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DEVICE_HUMID_VERTTICAL_PIPE));
				break;
			case C:
				type = ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_EXTRACTION_RBC;
				drySelectionAttribute = ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DRY;
				humidSelectionAttribute = ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_HUMID;
				drySpaceAttributes = new ArrayList<>(Arrays.asList(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_DRY_GRID_WINDOW,
						ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_DRY_GRID_WALL));
				humidSpaceAttributes = new ArrayList<>(Collections.singletonList(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_HUMID_MECANIC_EXTRACTION));
				break;
			case D:
				type = ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_RBC;
				drySelectionAttribute = ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DRY;
				humidSelectionAttribute = ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_HUMID;
				drySpaceAttributes = new ArrayList<>(Collections.singletonList(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DEVICE_DRY_MECANIC_PULSE));
				humidSpaceAttributes = new ArrayList<>(Collections.singletonList(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DEVICE_HUMID_MECANIC_EXTRACTION));
				break;
			default:
				break;
			}
		}

		public IElementAttributes getType() {
			return type;
		}

		public IElementAttributes getDrySelectionAttribute() {
			return drySelectionAttribute;
		}

		public IElementAttributes getHumidSelectionAttribute() {
			return humidSelectionAttribute;
		}

		public List<IElementAttributes> getDrySpaceAttributes() {
			return drySpaceAttributes;
		}

		public List<IElementAttributes> getHumidSpaceAttributes() {
			return humidSpaceAttributes;
		}
	}

	/**
	 * Enumerates the possible type of a ventilation system
	 */
	private enum VentilationType {
		/**
		 * The validation loop builds one DryHumidRoomsAttributes per constant, in the order A, B,
		 * C, D.
		 */
		A, B, C, D;
	}

}
