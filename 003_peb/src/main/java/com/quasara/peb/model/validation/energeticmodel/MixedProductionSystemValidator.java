/*
 * Checks a mixed production system and records each problem in the passed error collector, with a
 * message key, an attribute and, where given, error types. validate continues only when both 2017
 * regulation flags report true. It then runs heat network checks, the shared element and system
 * validators, a generator type compatibility check across sub-systems, and producer, efficiency
 * and fuel rules. The heat network helpers build a MixedProductionSystemProducerService on each
 * call and read the current project from the EnergyStructureModel singleton. validateHeatNetworkId
 * works differently: it throws a ValidationException at the first rule that fails instead of
 * collecting errors.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.heatnetwork.HeatUsage;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.services.systems.systems2017.MixedProductionSystemProducerService;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;
import com.capgemini.bddpeb2.externalheatnetworks.model.Locality;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Declares no fields of its own; each call reads everything from the instance passed in and from
 * the version and project singletons.
 */
public class MixedProductionSystemValidator extends AbstractValidator<MixedProductionSystem> {

	@Override
	public void validate(MixedProductionSystem instance, IErrors errors) {

		// Both PEN2017 and PER2017 must be true to continue; if either is false, no check below
		// runs and errors is left untouched.
		if (!VersionDependantValues.getInstance().isPEN2017() || !VersionDependantValues.getInstance().isPER2017())
			return;

		// Heat network checks come first and have their own gate, publicRWHeatNetworkEnabled.
		validateHeatNetworksRWEqualsOrAfter2016(instance, errors);

		// 2017 related methods
		ExtendedValidationUtils.validateElement(instance, errors);
		ValidationFactory.getSystemValidator().validate(instance, errors);
		validateMPSIncompatibleSubSystemsBefore2019(instance, errors);
		// The producer type is read as the enum so it can be compared by identity with the stove
		// constant; a null value skips the stove check.
		ElementAttributesExtend producerType = instance.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE,
				ElementAttributesExtend.class);
		if (producerType == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_STOVE) {
			ProjectConnectionsService projectConnectionsService = instance.getProjectConnectionsService();
			int nbConnection = 0;
			// Counts direct outgoing connections that are heating or ECS installations and ignores
			// other kinds of element. Example: a stove linked to one heating installation, one ECS
			// installation and one other element gives nbConnection 2, which is rejected below.
			for (IConnectable iConnectable : projectConnectionsService.getDirectConnectedElementsOut()) {
				if (iConnectable instanceof InstallationHeating || iConnectable instanceof InstallationECS)
					nbConnection++;
			}
			if (nbConnection > 1)
				errors.extendedRejectValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, "errors",
						Messages.getError("validation.error.stove.connection"), instance);
		}
		// For an external heat supply the equivalent efficiency may be empty, or exactly 0.97 or
		// 1. The Double is unboxed for a numeric compare, so 0.97 passes while 0.98 or 0.0 raises
		// the error.
		if (instance.getProducerService().isExternalHeatSupplySystems2017()) {
			// Efficiency must be either 97% or 100%
			Double attributeValue = instance.getAttributeValue(ElementAttributes.GENERATOR_NEQUIV_DH, Double.class);
			if (attributeValue != null && attributeValue != 0.97 && attributeValue != 1) {
				errors.extendedRejectValue(ElementAttributes.GENERATOR_NEQUIV_DH, "errors",
						Messages.getError("validation.error.external.heating.efficiency", "97%", "100%"), instance);
			}
		}
		// From the 2023 regulation onward an external heat supply must also fill
		// ENERGY_EFFICIENT_DISTRICT_HEATING; rejectIfEmpty records an empty error when it is not
		// filled.
		if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023() &&
				instance.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE)
						== ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY) {
			ExtendedValidationUtils.rejectIfEmpty(errors,
					ElementAttributesExtend.ENERGY_EFFICIENT_DISTRICT_HEATING, "empty",
					Messages.getError("validation.error.null_value"), instance);
		}
		AttributeDependency<MixedProductionSystem> attributeDependency = AttributeDependency
				.attributeDependencyFactory(instance);
		// Only a visible and unanswered yes or no field is rejected; the error carries both
		// ErrorType.DEFAULT and ErrorType.RW_INITIAL_STAGE.
		if (attributeDependency.isVisible(ElementAttributesExtend.NEW_COAL_OR_MAZOUT_GENERATOR)
				&& instance.getAttributeValue(ElementAttributesExtend.NEW_COAL_OR_MAZOUT_GENERATOR,
						Boolean.class) == null) {
			errors.extendedRejectValue(ElementAttributesExtend.NEW_COAL_OR_MAZOUT_GENERATOR, "empty",
					Messages.getError("validation.error.null_value"), instance,
					ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
		}

		validateFuelOtherRBCAndNotExternalHeatSupply(instance, errors);
		// Adds a certificate administrative error when the instance isRB and SystemServices flags
		// the fuel as decarbonization RBC. For a heat pump the error goes on the producer subtype,
		// otherwise on the fuel type.
		if (instance.isRB() && SystemServices.isFuelDecarbonizationRBC(instance)) {
			final IElementAttributes errorAttribute = instance.isHeatPump() ? ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE : ElementAttributes.GENERATOR_FUEL_TYPE;
			errors.extendedRejectValue(errorAttribute, "administratif", Messages.getError("validation.error.decarbonization.rbc.administrative"), instance, ErrorType.CERTIFICATE);
		}
	}

	/**
	 * Runs two independent checks, each adding at most one error tagged RW_INITIAL_STAGE and
	 * DEFAULT. One covers a DEFAULT_EXTERNAL_HEATING_FP value below 0.7; the other covers a heat
	 * network whose localities lack the main building's postal code.
	 */
	void validateHeatNetworksRWEqualsOrAfter2016(MixedProductionSystem mixedProductionSystem, IErrors errors) {
		if (VersionDependantValues.getInstance().publicRWHeatNetworkEnabled()) {
			if(isIdentifiedExternalHeatNetworkEnergeticFactorInvalid(mixedProductionSystem)){
				errors.extendedRejectValue(ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP, "errors",
						Messages.getError(
								"validation.error.mixed.production.system.external.heating.fp"),
						mixedProductionSystem, ErrorType.RW_INITIAL_STAGE, ErrorType.DEFAULT);
			}

			// The postal code lookup runs only after the presence check, so the producer service
			// is not built for a system without an identified network, ID and localities.
			if(isIdentifiedHeatNetworkLocationsPresentAndVisible(mixedProductionSystem) && heatNetworkPostalCodeListDoesNotContainMainBuildingPostalCode(mixedProductionSystem))
			{
				errors.extendedRejectValue(ElementAttributesExtend.HEAT_NETWORK_ID, "errors",
						Messages.getError(
								"validation.error.mixed.production.system.external.heating.postal_code.invalid"),
						mixedProductionSystem, ErrorType.RW_INITIAL_STAGE, ErrorType.DEFAULT);
			}
		}
	}

	/**
	 * Adds a certificate-level administrative error on the fuel type; whether it applies is
	 * decided entirely by SystemServices.
	 */
	void validateFuelOtherRBCAndNotExternalHeatSupply(MixedProductionSystem mixedProductionSystem, IErrors errors) {
		if (SystemServices.isFuelOtherRBCAndNotExternalHeatSupply(mixedProductionSystem))
			errors.extendedRejectValue(ElementAttributes.GENERATOR_FUEL_TYPE, "administratif",
					Messages.getError("validation.error.other.liquid.rbc.administrative"), mixedProductionSystem,
					ErrorType.CERTIFICATE);
	}

	/**
	 * Unlike validate, this reports through exceptions. The first rule that fails throws
	 * ValidationException with its attribute and message key, so later rules are not checked.
	 * Nothing is checked when the system is null or IDENTIFIED_HEAT_NETWORK is hidden.
	 */
	public void validateHeatNetworkId(MixedProductionSystem mixedProductionSystem) {
		if (mixedProductionSystem != null && AttributeDependency.isAttributeVisible(mixedProductionSystem,
				ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK)) {
			boolean isIdentifiedHeatNetwork = mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK);

			// At the final stage the network must be identified and have an ID; these two checks
			// run before the usage check.
			if (mixedProductionSystem.getProject()
					.getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE) == ElementAttributesExtend.PROJECT_PROGRESS_FINAL_STAGE) {
				if (!isIdentifiedHeatNetwork) {
					throw new ValidationException(new ValidationError(mixedProductionSystem,
							ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK, "validation.error.mixed.production.system.final_stage.must_be_identified_heat_network"));
				}
				if (mixedProductionSystem
						.getAttributeValue(ElementAttributesExtend.HEAT_NETWORK_ID) == null) {
					throw new ValidationException(new ValidationError(mixedProductionSystem,
							ElementAttributesExtend.HEAT_NETWORK_ID,
							"validation.error.mixed.production.system.heat_network_id.missing"));
				}
			}

			// Usage consistency is checked at any stage, but only when usages are recorded and the
			// network is identified.
			if (mixedProductionSystem.getAttributeValue(ElementAttributesExtend.HEAT_NETWORK_USAGES) != null && isIdentifiedHeatNetwork) {
				MixedProductionSystemProducerService mixedProductionSystemProducerService = new MixedProductionSystemProducerService(mixedProductionSystem);
				Set<HeatUsage> heatUsagesFromHeatNetwork = mixedProductionSystemProducerService
						.getMixedProductionSystemHeatUsages(mixedProductionSystem);

				// Fails if any usage the system serves is missing from the network's usages.
				// Example: a system used for U1 and U2 whose network reports only U1 throws on U2.
				if (Stream.of(HeatUsage.values()).anyMatch(
						u -> mixedProductionSystem.isUsedFor(u.getAttribute()) && !heatUsagesFromHeatNetwork.contains(u))) {
					throw new ValidationException(
							new ValidationError(mixedProductionSystem, ElementAttributesExtend.HEAT_NETWORK_ID,
									"validation.error.mixed.production.system.heat_network_usages.inconsistent_with_usage"));
				}
			}
		}
	}

	/**
	 * Flags the factor only when every condition holds, tested left to right with short-circuit.
	 * The project must be at the licence stage with an external heat supply producer, and
	 * DEFAULT_EFFICIENCY must be explicitly FALSE (null does not count). The factor must also be
	 * visible, non-null and below 0.7. Example: 0.65 is invalid, while 0.7 and 0.8 are not. The
	 * project comes from the singleton, not from the system.
	 */
	static boolean isIdentifiedExternalHeatNetworkEnergeticFactorInvalid(MixedProductionSystem mixedProductionSystem){
		return EnergyStructureModel.getInstance().getProject()
				.getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE) == ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE
				&& mixedProductionSystem.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE,
				ElementAttributesExtend.class) == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY
				&& Boolean.FALSE.equals(mixedProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY))
				&& AttributeDependency.isAttributeVisible(mixedProductionSystem,
				ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP)
				&& mixedProductionSystem.getAttributeValue(ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP) != null
				&& (double) mixedProductionSystem
				.getAttributeValue(ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP) < 0.7;
	}

	/**
	 * True only when the identified network flag is visible and set and both a network ID and
	 * localities are stored; short-circuit keeps hidden attributes from being read.
	 */
	boolean isIdentifiedHeatNetworkLocationsPresentAndVisible(MixedProductionSystem mixedProductionSystem){
		return AttributeDependency.isAttributeVisible(mixedProductionSystem,
				ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK)
				&& mixedProductionSystem
				.getAttributeBooleanValue(ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK)
				&& mixedProductionSystem
				.getAttributeValue(ElementAttributesExtend.HEAT_NETWORK_ID) != null
				&& mixedProductionSystem.getAttributeValue(
				ElementAttributesExtend.HEAT_NETWORK_LOCALITIES) != null;
	}

	boolean heatNetworkPostalCodeListDoesNotContainMainBuildingPostalCode(MixedProductionSystem mixedProductionSystem){
		// Any exception while loading localities or walking the project, building and address is
		// logged, and the method then returns false, so no postal code error is reported.
		try {
			MixedProductionSystemProducerService mixedProductionSystemProducerService = new MixedProductionSystemProducerService(mixedProductionSystem);
			List<Locality> postalCodeJsonList = mixedProductionSystemProducerService
					.getMixedProductionSystemLocalities(mixedProductionSystem);

			String primaryBuildingPostalCode = EnergyStructureModel
					.getInstance()
					.getProject()
					.getPrimaryBuilding()
					.getAddress()
					.getPostalCode();

			// Null localities and null postal codes are skipped before comparing. An empty list
			// yields true, so the error is reported. Example: codes A and B with a building code B
			// give false; with building code C, true.
			return postalCodeJsonList
					.stream()
					.filter(Objects::nonNull)
					.map(Locality::getPostalCode)
					.filter(Objects::nonNull)
					.noneMatch(postalCode -> Objects.equals(postalCode, primaryBuildingPostalCode));
		} catch (Exception exception){
			log.error(exception);
		}
		return false;
	}

	private void validateMPSIncompatibleSubSystemsBefore2019(MixedProductionSystem instance, IErrors errors) {
		// Applies only when PER2017 is set and the 2017 systems model is not.
		if (VersionDependantValues.getInstance().isPER2017() && !VersionDependantValues.getInstance().isSystems2017()) {
			final List<AbstractSystem> editableSubProductionSystem = instance.getEditableSubProductionSystem();
			// The first heat production system's generator type becomes the reference, and every
			// one, including the first, is compared with it. While the reference is null it is
			// replaced by the next type, so a leading system with no type is rejected and the next
			// typed one becomes the reference.
			IElementAttributes firstGeneratorType = null;
			for (int i = 0; i < editableSubProductionSystem.size(); i++) {
				final AbstractSystem abstractSystem = editableSubProductionSystem.get(i);
				// Each index gets its own nested path so errors name the sub-system. The pop below
				// restores the path for the next index, including for entries that are not heat
				// production systems.
				errors.pushNestedPath("editableSubProductionSystem[" + i + "]");
				if (abstractSystem instanceof HeatProductionSystem) {
					final HeatProductionSystem heatProductionSystem = (HeatProductionSystem) abstractSystem;
					final IElementAttributes generatorType = heatProductionSystem
							.getAttributeValue(ElementAttributes.GENERATOR_TYPE, IElementAttributes.class);
					if (firstGeneratorType == null) {
						firstGeneratorType = generatorType;
					}
					if (!isCompatible(firstGeneratorType, generatorType)) {
						errors.extendedRejectValue(ElementAttributes.GENERATOR_TYPE, "incompatible types",
								Messages.getError("validation.error.incompatible.HPS"), abstractSystem);
					}
				}
				errors.popNestedPath();
			}
		}
	}

	/**
	 * Combustion appliances pair with either boiler. A boiler pairs only with the same boiler kind
	 * or a combustion appliance. Cogeneration and cogeneration humidification pair with each
	 * other, and any other type must equal the reference. Example: a condensing boiler followed by
	 * a non-condensing one is incompatible, but either boiler followed by a combustion appliance
	 * is accepted.
	 */
	private boolean isCompatible(final IElementAttributes firstGeneratorType, final IElementAttributes generatorType) {
		boolean compatible;
		if (generatorType != null) {
			switch (generatorType.getElementAttributes()) {
			case GENERATOR_TYPE_APPAREIL_A_COMBUSTION:
				compatible = firstGeneratorType == generatorType
						|| firstGeneratorType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION
						|| firstGeneratorType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION;
				break;
			case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION:
			case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:
				compatible = firstGeneratorType == generatorType
						|| firstGeneratorType == ElementAttributes.GENERATOR_TYPE_APPAREIL_A_COMBUSTION;
				break;
			case GENERATOR_TYPE_HUMIDIFICATION_SUPPLIED_BY_COGENERATION:
			case GENERATOR_TYPE_COGENERATION_SUR_SITE:
				compatible = firstGeneratorType == ElementAttributes.GENERATOR_TYPE_HUMIDIFICATION_SUPPLIED_BY_COGENERATION
						|| firstGeneratorType == ElementAttributes.GENERATOR_TYPE_COGENERATION_SUR_SITE;
				break;
			default:
				compatible = firstGeneratorType == generatorType;
				break;
			}
		} else {
			// A sub-system without a generator type is never compatible, even with a null
			// reference.
			compatible = false;
		}
		return compatible;
	}
}
