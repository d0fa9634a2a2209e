/*
 * Validates the system-related data of a functional zone and writes each problem into the shared
 * IErrors collector. validate runs a fixed sequence of checks. It covers hot-water installations,
 * conditional mandatory attributes, name and number sizes, photovoltaic panels, and technical
 * installations under the E_ETECH requirement. It ends with info labels for missing wall, roof,
 * floor, window and door types. Most checks on nested elements push a path such as
 * "installationECS[0].pipeNetworks[1]" before rejecting and pop it afterwards. Pushes and pops
 * must stay paired, or later errors attach to the wrong path.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiGroup;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.AbstractInstallationTechnic;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicCooling;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicHeating;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicVentilation;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.energeticmodel.InstallationsECSWithExceptionsValidator;
import com.quasara.peb.model.validation.energeticmodel.PipeNetworkValidator;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.AnnotationBasedValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.model.validation.framework.SizeValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * This class is delegated to system validation of functional zone
 */
public class FunctionalZoneSystemsValidator extends AbstractValidator<FunctionalZone> {

	/**
	 * Kept in a field and reused for InstallationECS objects, heat production systems and every ET
	 * subsystem across calls.
	 */
	private AnnotationBasedValidator<AbstractElement>	annotationBasedValidator	= new AnnotationBasedValidator<AbstractElement>();
	/**
	 * Shared SizeValidator instance, used here both by field name ("number") and by getter name
	 * ("getName").
	 */
	private SizeValidator								sizeValidator				= SizeValidator.getInstance();
	/**
	 * Message keys for info labels about absent paroi types. All five MandatoryParoiType constants
	 * have an entry, so the empty-string fallback in AddInfoLabelForAbsentParoiType is not reached
	 * with the current constants.
	 */
	private static final Map<MandatoryParoiType, String> PAROI_TYPE_ERROR_MESSAGES = Map.of(
			MandatoryParoiType.WALL, "validation.error.epb.unit.wall.missing",
			MandatoryParoiType.ROOF_CEILING, "validation.error.epb.unit.roof.missing",
			MandatoryParoiType.FLOOR, "validation.error.epb.unit.floor_ceiling.missing",
			MandatoryParoiType.WINDOW, "validation.error.epb.unit.window.missing",
			MandatoryParoiType.DOOR, "validation.error.epb.unit.door.missing"
	);

	public FunctionalZoneSystemsValidator() {
		super(FunctionalZone.class);
	}

	@Override
	public void validate(FunctionalZone fz, IErrors errors) {
		// Hot-water validation runs first and does not depend on any of the later checks.
		validateInstallationECS(fz, errors);

		// The zone area is mandatory only when isAtGrossNeed holds for the zone.
		if (AbstractElementUtil.isAtGrossNeed(fz)) {
			ExtendedValidationUtils.rejectIfEmpty(errors, fz.getFunctionalZoneArea(), "empty",
					Messages.getError("validation.error.null_value"), fz);
		}
		
		if (AbstractElementUtil.isNewFrameQuestionNeeded(fz)) {
			// Older regulation checks the single SPACES_WITH_NEW_FRAME_VL attribute, while the
			// later regulation checks SPACES_WITH_NEW_FRAME and SPACES_NEW_OR_RENEWED instead.
			if (!VersionDependantValues.getInstance().isRegulationVLAfter2014()) {
				ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.SPACES_WITH_NEW_FRAME_VL, "empty",
						Messages.getError("validation.error.null_value"), fz);
			} else {
				if (!fz.isVL() || !fz.isIndustrial()) {
					// SPACES_WITH_NEW_FRAME is not required for zones that are both VL and industrial
					ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.SPACES_WITH_NEW_FRAME, "empty",
							Messages.getError("validation.error.null_value"), fz);
				}
				// Under the later regulation this attribute is required whatever the VL and
				// industrial flags are.
				ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.SPACES_NEW_OR_RENEWED, "empty",
						Messages.getError("validation.error.null_value"), fz);
			}

		}

		validateVentilationZoneSpaces(fz, errors);
		validateWaterElements(fz, errors);
		validatePhotovoltaicSystems(fz, errors);
		// Common areas with fine distribution skip the size check on their number.
		if (!fz.isCommonAreaWithFineDistribution()) {
			sizeValidator.validateField(fz, "number", errors);
		}

		validateETech(fz, errors);

		// Runs last and produces INFOLABEL entries rather than blocking errors.
		validateRequiredParoiTypes(fz, errors);

	}

	private static void validateRequiredParoiTypes(FunctionalZone fz, IErrors errors) {
		// Only new or IER buildings that are strictly residential get these labels; any other zone
		// gets none.
		if ((fz.isNewBuilding() || fz.isIER()) && fz.isResidentialStrict()) {
			// The order matters: the map starts with every type absent, parois then flip types to
			// present, and only the ones still absent are reported.
			Map<MandatoryParoiType, Boolean> paroiTypePresenceMap = createParoiTypePresenceMap();
			verifyParoiTypePresence(fz, paroiTypePresenceMap);
			AddInfoLabelForAbsentParoiType(fz, errors, paroiTypePresenceMap);
		}
	}

	private static Map<MandatoryParoiType, Boolean> createParoiTypePresenceMap() {
		// Wrapped in a HashMap so later put calls are allowed, since Collectors.toMap does not
		// promise a mutable map.
		return new HashMap<>(Arrays.stream(MandatoryParoiType.values())
				.collect(Collectors.toMap(mandatoryParoiType -> mandatoryParoiType, mandatoryParoiType -> false)));
	}

	private static void verifyParoiTypePresence(FunctionalZone fz, Map<MandatoryParoiType, Boolean> paroiTypePresenceMap) {
		// A ROOF paroi marks ROOF_CEILING directly. FLOOR_CEILING never reaches
		// getMandatoryParoiType here because it is decided by its position in a sector, and types
		// with no mapping mark nothing.
		fz.getParois().forEach(paroi -> {
			ParoiType.TypeOf type = paroi.getTypeOf();
			if (type == ParoiType.TypeOf.FLOOR_CEILING) {
				populateParoiPresenceMapForFloorCeilingCase(fz, paroi, paroiTypePresenceMap);
			} else if (MandatoryParoiType.getMandatoryParoiType(type) != null) {
				paroiTypePresenceMap.put(MandatoryParoiType.getMandatoryParoiType(type), true);
			}
		});
	}

	private static void populateParoiPresenceMapForFloorCeilingCase(FunctionalZone fz, Paroi paroi, Map<MandatoryParoiType, Boolean> paroiTypePresenceMap) {
		// Paroi groups are skipped, so only individual parois can mark floor or ceiling as
		// present.
		if (!(paroi instanceof ParoiTypeGroup) && !(paroi instanceof ParoiGroup)) {
			// Only sectors that both hold the paroi and belong to this zone are considered,
			// compared by identity. A floor-ceiling paroi at the TOP of such a sector counts as
			// ROOF_CEILING, at the BOTTOM as FLOOR, and any other position marks nothing.
			paroi.getContextHolders(EnergeticSector.class)
					.forEach(seParoi -> fz.getEnergeticSectors().stream()
							.filter(seFz -> seParoi == seFz)
							.forEach(seSector -> {
								ParoiRole.Position pos = seParoi.getParoiRole(paroi);
								if (pos == ParoiRole.Position.BOTTOM) {
									paroiTypePresenceMap.put(MandatoryParoiType.FLOOR, true);
								} else if (pos == ParoiRole.Position.TOP) {
									paroiTypePresenceMap.put(MandatoryParoiType.ROOF_CEILING, true);
								}
							})
					);
		}
	}

	/**
	 * Each absent type yields one info label on the "functionalZone" field with code "missing."
	 * plus the lower-cased name, e.g. ROOF_CEILING gives "missing.roof_ceiling". Locale.ROOT keeps
	 * that code independent of the default locale.
	 */
	private static void AddInfoLabelForAbsentParoiType(FunctionalZone fz, IErrors errors, Map<MandatoryParoiType, Boolean> paroiTypePresenceMap) {
		paroiTypePresenceMap.keySet().stream()
				.filter(paroiType -> !paroiTypePresenceMap.get(paroiType))
				.forEach(type -> {
					String errorMessage = PAROI_TYPE_ERROR_MESSAGES.getOrDefault(type, "");
					errors.extendedRejectValue("functionalZone",
							"missing." + type.name().toLowerCase(Locale.ROOT),
							Messages.getError(errorMessage), fz, ErrorType.INFOLABEL);
				});
	}

	/**
	 * The five envelope categories whose absence is reported for strictly residential new or IER
	 * zones.
	 */
	private enum MandatoryParoiType {
		WALL, ROOF_CEILING, FLOOR, WINDOW, DOOR;

		/**
		 * Returns null for any TypeOf outside the five listed, which callers treat as not
		 * mandatory. The argument must be non-null, since switching on a null enum throws
		 * NullPointerException.
		 */
		public static MandatoryParoiType getMandatoryParoiType(ParoiType.TypeOf type) {
			MandatoryParoiType result;
			switch (type) {
				case WALL: result = MandatoryParoiType.WALL; break;
				case ROOF: result = MandatoryParoiType.ROOF_CEILING; break;
				case WINDOW: result = MandatoryParoiType.WINDOW; break;
				case DOOR: result = MandatoryParoiType.DOOR; break;
				case FLOOR_CEILING: result = MandatoryParoiType.FLOOR; break;
				default: result = null; break;
			}
			return result;
		}
	}

	/**
	 * Checks that every photovoltaic system has at least one solar panel.
	 * 
	 * @param fz
	 * @param errors
	 */
	private void validatePhotovoltaicSystems(FunctionalZone fz, IErrors errors) {

		// Index used only to build the nested path. It is incremented after the pop, so paths
		// match list positions.
		int i = 0;
		for (PhotovoltaicSystem photovoltaicSystem : fz.getPhotovoltaicSystems()) {
			errors.pushNestedPath("photovoltaicSystems[" + i + "]");
			// A system with an empty panel list is rejected on its solarPanels field.
			if (photovoltaicSystem.getSolarPanels().isEmpty()) {
				errors.extendedRejectValue("solarPanels", "missing", Messages.getError("validation.error.pvSystem.panel.empty"), photovoltaicSystem);
			}

			errors.popNestedPath();
			i++;
		}

	}

	private void validateETech(FunctionalZone fz, IErrors errors) {

		// Technical installations are checked only when the E_ETECH requirement applies and the
		// service displays the ET node.
		if (fz.getExigence(Exigence.E_ETECH).isApplicable() && fz.getService().isETNodeDisplayed()) {

			// j is incremented for every installation, including types not handled below, so path
			// indices match list positions.
			int j = 0;
			for (AbstractInstallationTechnic<?> installationTechnic : fz.getInstallationsTechnic().getInstallationsTech()) {
				// i restarts for each installation and indexes that installation's ET subsystems.
				int i = 0;
				if (installationTechnic instanceof InstallationTechnicHeating) {
					//Heating
					for (ET_HeatProductionSystem et_heatProductionSystem : ((InstallationTechnicHeating) installationTechnic).getET_SubSystems()) {
						errors.pushNestedPath("installationsTechnic.installationsTech[" + j + "].ET_SubSystems[" + i + "]");
						annotationBasedValidator.validate(et_heatProductionSystem, errors);

						// HeatSurfaceNet required according to sub-type
						ElementAttributesExtend generatorType = et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class);
						if (generatorType != null) {
							switch (generatorType) {
							case ET_GENERATOR_TYPE_BOILER:
								// GENERATOR_FUEL_TYPE not SOLID
								if (!et_heatProductionSystem.getService().isExemptedBoiler()
										&& (et_heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class) != ElementAttributes.FUEL_SOLID)) {
									ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.HEAT_SURFACE_NET, "empty",
											Messages.getError("validation.error.null_value"), et_heatProductionSystem);
								}
								break;

							case ET_GENERATOR_TYPE_HEATPUMP:
								// For a heat pump, the net heated surface is required unless the
								// heat pump is exempted.
								if (!et_heatProductionSystem.getService().isExemptedHeatPump()) {
									ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.HEAT_SURFACE_NET, "empty",
											Messages.getError("validation.error.null_value"), et_heatProductionSystem);
								}
								break;

							case ET_GENERATOR_TYPE_OTHER:
								// For other generators, a description is required only for central
								// heating.
								if (et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_HEATING_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL) {
									ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.GENERATOR_DESCRIPTION, "empty",
											Messages.getError("validation.error.null_value"), et_heatProductionSystem);
								}
								break;
							default:
								break;
							}
						}
						i++;
						errors.popNestedPath();
					}
				} else if (installationTechnic instanceof InstallationTechnicCooling) {
					//Cooling
					for (ET_InstallationCooling et_installationCooling : ((InstallationTechnicCooling) installationTechnic).getET_SubSystems()) {
						errors.pushNestedPath("installationsTechnic.installationsTech[" + j + "].ET_SubSystems[" + i + "]");
						annotationBasedValidator.validate(et_installationCooling, errors);
						// The null test comes first because unboxing a null Boolean in the
						// condition would throw. The cooled surface is required only when
						// ice-water cooling is true.
						if (et_installationCooling.getAttributeValue(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class) != null
								&& et_installationCooling.getAttributeValue(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class)) {
							ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.COOL_SURFACE_NET, "empty",
									Messages.getError("validation.error.null_value"), et_installationCooling);
						}
						i++;
						errors.popNestedPath();
					}
				} else if (installationTechnic instanceof InstallationTechnicVentilation) {
					//Ventilation
					for (ET_InstallationVentilation et_installationVentilation : ((InstallationTechnicVentilation) installationTechnic).getET_SubSystems()) {
						errors.pushNestedPath("installationsTechnic.installationsTech[" + j + "].ET_SubSystems[" + i + "]");
						annotationBasedValidator.validate(et_installationVentilation, errors);
						// Same null-first pattern: the ventilated surface is required only when
						// central mechanical ventilation is true.
						if (et_installationVentilation.getAttributeValue(ElementAttributesExtend.MECHANICAL_CENTRAL_VENTILATION, Boolean.class) != null
								&& et_installationVentilation.getAttributeValue(ElementAttributesExtend.MECHANICAL_CENTRAL_VENTILATION, Boolean.class)) {
							ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.VENTILATION_SURFACE_NET, "empty",
									Messages.getError("validation.error.null_value"), et_installationVentilation);
						}
						i++;
						errors.popNestedPath();
					}
				}
				j++;
			}
		}
	}

	private void validateWaterElements(FunctionalZone fz, IErrors errors) {
		// Index for the "waterElements[m]" path, advanced after each pop.
		int m = 0;
		for (WaterElement waterElement : fz.getWaterElements()) {
			errors.pushNestedPath("waterElements[" + m + "]");
			sizeValidator.validateMethod(waterElement, "getName", errors);
			errors.popNestedPath();
			m++;
		}
	}

	/**
	 * Builds two-level paths such as "ventilationZones[0].spaces[2]". The inner path is popped
	 * before the outer one, keeping the stack balanced.
	 */
	private void validateVentilationZoneSpaces(FunctionalZone fz, IErrors errors) {
		int k = 0;
		for (VentilationZone vz : fz.getVentilationZones()) {
			errors.pushNestedPath("ventilationZones[" + k + "]");

			int l = 0;
			for (Space space : vz.getSpaces()) {
				errors.pushNestedPath("spaces[" + l + "]");
				sizeValidator.validateMethod(space, "getName", errors);
				errors.popNestedPath();
				l++;
			}

			errors.popNestedPath();
			k++;
		}
	}

	private void validateInstallationECS(FunctionalZone fz, IErrors errors) {
		// Fetched once per call and reused for every heat production system below.
		IValidator<ISystem> systemValidator = ValidationFactory.getSystemValidator();
		InstallationsECS installationsECS = fz.getInstallationsECS();
		
		// The collection-level validator runs only when the zone has an InstallationsECS object,
		// separately from the per-installation list below.
		if (installationsECS != null) {
			errors.pushNestedPath("installationsECS");
			new InstallationsECSWithExceptionsValidator().validate(installationsECS, errors);
			errors.popNestedPath();
		}
		
		List<InstallationECS> ecs = fz.getInstallationECS();

		for (int i = 0; i < ecs.size(); i++) {
			InstallationECS installationECS = ecs.get(i);

			annotationBasedValidator.validate(installationECS, errors);

			ProjectSystem projectSystem = installationECS.getProjectSystem();
			// The project system's name size is checked only when one is set.
			if (projectSystem != null) {
				errors.pushNestedPath("installationECS[" + i + "].projectSystem");
				sizeValidator.validateMethod(projectSystem, "getName", errors);
				errors.popNestedPath();
			}
			List<HeatProductionSystem> heatProductionSystems = installationECS.getHeatProductionSystems();

			for (int j = 0; j < heatProductionSystems.size(); j++) {
				HeatProductionSystem heatProductionSystem = heatProductionSystems.get(j);
				errors.pushNestedPath("installationECS[" + i + "].heatProductionSystems[" + j + "]");

				// Manage hidden attribute: STORAGE_CONFIGURATION.
				validateStorageConfigurationAttribute(heatProductionSystem, errors);
				// Order per system: the hidden storage-configuration check, then the generic
				// system validator, then the annotation rules, all under the same path.
				systemValidator.validate(heatProductionSystem, errors);
				annotationBasedValidator.validate(heatProductionSystem, errors);
				errors.popNestedPath();

			}

			// A fresh PipeNetworkValidator is created for each installation and reused for its
			// networks.
			PipeNetworkValidator pipeNetworkValidator = new PipeNetworkValidator();
			List<PipeNetwork> pipeNetworks = installationECS.getPipeNetworks();

			for (int j = 0; j < pipeNetworks.size(); j++) {
				PipeNetwork pipeNetwork = pipeNetworks.get(j);
				errors.pushNestedPath("installationECS[" + i + "].pipeNetworks[" + j + "]");
				pipeNetworkValidator.validate(pipeNetwork, errors);
				errors.popNestedPath();
			}
		}
	}
	
	/**
	 * STORAGE_CONFIGURATION is required only when the attribute dependency, built with no editor
	 * contexts, reports it visible. A null dependency skips the check, and the same message text
	 * serves as both error code and message.
	 */
	private void validateStorageConfigurationAttribute(HeatProductionSystem system, IErrors errors) {
		AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency = AttributeDependency.<HeatProductionSystem> attributeDependencyFactory(system,
				new EditorContext[0]);
		if (heatProductionSystemAttributeDependency != null && heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.STORAGE_CONFIGURATION)
				&& system.getAttributeValue(ElementAttributesExtend.STORAGE_CONFIGURATION) == null) {
			errors.extendedRejectValue(ElementAttributesExtend.STORAGE_CONFIGURATION, Messages.getError("validation.error.empty.system.storage.configuration"),
					Messages.getError("validation.error.empty.system.storage.configuration"), system);
		}
	}
}
