package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.Combined.ICombined;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.CogeneratorRefData;
import com.quasara.peb.model.services.AbstractEcoDesignService;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.IEcoDesignSystem;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.FuelTypeClassifier;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * entity, serviceOptions, sharedFieldsEditable, versionDependantValues and the convertBooleanTo...
 * helpers are inherited from the generator dependency base, which also receives the constructor
 * arguments.
 */
public class HeatProductionSystemAttributeDependency<U extends HeatProductionSystem> extends IGeneratorAttributeDependency<HeatProductionSystem> {

	private QualitativeRequirementServices qualitativeRequirementServices;
	private EcoDesignService<?> ecoDesignService;
	/**
	 * Generator type read once in initialize; it may be null, in which case the type switches and
	 * most type comparisons simply do not match.
	 */
	private ElementAttributes generatorType;
	private SystemServices systemServices;
	/**
	 * The installation holders, the cold production system and the combilus holder are resolved in
	 * initialize; under Systems 2017 regulation they are assigned only when a mixed production
	 * system holds the entity, and ECS, heating and humidification are then taken from its project
	 * connections only for the roles the entity serves.
	 */
	private InstallationECS installationECS;
	private InstallationHeating installationHeating;
	private ColdProductionSystem coldProductionSystem;
	private CombilusInstallation combilusInstallation;
	private MixedProductionSystem mixedProductionSystem;
	private HumidificationSystem humidificationSystem;
	/**
	 * True when the entity has a real replicator rather than none or a NullReplicator; it blocks
	 * sharedFieldsEditable outside a mixed production system and locks CONDENSATION_STOVE.
	 */
	private boolean isLinkedWithMixedProductionSystem;
	private boolean isMixedProductionSystemECS;
	/**
	 * True when PRODUCTION_TYPE is PRODUCTION_NON_MIXED, which is one of the two ways eco-design
	 * attributes become editable.
	 */
	boolean isNonMixedProductionType;
	/**
	 * Set in initialize from a shared ECS installation, any combilus holder, or ECS served through
	 * the mixed production system; feeds sharedFieldsEditable and the collective ECS test in
	 * visibilityNgenAttributs.
	 */
	private boolean isSharedInstallation;

	/**
	 * Copied from the parent installation's INSTALLATION_HAS_SEVERAL_GENERATOR flag; stays false
	 * when the parent is null or not an AbstractElement.
	 */
	private boolean moreThanOneGen;
	/**
	 * Eco-design possibility flags computed once in initialize; ecsEcoDesignPossible gates every
	 * ECS eco-design question and also feeds GENERATOR_POWER visibility.
	 */
	private boolean ecsEcoDesignPossible;
	private boolean heatEcoDesignPossible;
	private boolean isEcoDesignAttributesEditable;
	/**
	 * Library context split: strict means a library definition outside any mixed production
	 * system, under MPS means a library definition inside one; outside libraries both are false.
	 */
	private boolean isLibraryStrict;
	private boolean isLibraryUnderMPS;
	private boolean isEditedForHeatingOrHumi;
	private boolean isEditedForECS;
	private boolean isEditedForEcsOrCombilus;

	/**
	 * View flags blend the regulation version with the library context: a library definition under
	 * a mixed production system forces each to true, a strict library forces the PEN, Systems and
	 * V2 views to false but isPer2016View to true, and otherwise the current version decides.
	 * after2017 ignores the library context and follows isPER2017 only.
	 */
	private boolean isPEN2017View;
	private boolean isPer2016View;
	private boolean isSystem2017View;
	private boolean after2017;
	private boolean isCalculationsVersionV2View;

	/**
	 * True for any library definition, strict or not; otherwise taken from the RW or VL 2017
	 * regulation flags.
	 */
	private boolean isRegulationRW_or_VL_EqualOrAfter2017;

	private boolean isEditedForCombilus;

	/**
	 * True under Systems 2017, with no heating installation, or when that installation has no
	 * replicator; gates editing of N30 and of the production efficiency.
	 */
	private boolean isSharedHeatingAtLocalLevel;

	/**
	 * True unless a non-shared heating installation is typed NONE or COLLECTIF; see initialize.
	 */
	private boolean installationHeatingEditable;

	/**
	 * Nothing is keyed by field name for this editor; every rule goes through
	 * constructVisibilityMapKeys.
	 */
	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(HeatProductionSystem heatProductionSystem) {
		return new HashMap<>();
	}

	/**
	 * Only forwards the entity and editor contexts to the base.
	 */
	public HeatProductionSystemAttributeDependency(HeatProductionSystem heatProductionSystem, EditorContext... contexts) {
		super(heatProductionSystem, contexts);

	}

	/**
	 * Steps run in a set order because later puts replace earlier ones and some steps read entries
	 * that earlier steps wrote.
	 */
	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(HeatProductionSystem heatProductionSystem) {

		HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();

		// Seeds each listed key as hidden and read-only, so steps only need to put keys that
		// become visible, and the later get(...).isToBeShown() lookups on listed keys find an
		// entry instead of null.
		hideAll(visibilityMap);
		visibilityMapMainGeneratorAttributs(visibilityMap);
		visibilityMapAuxiliaryEditor(visibilityMap);
		// Must run before visibilityHasHeatStorageAttribut, which reads the
		// STORAGE_EXCHANGER_CONFIGURATION and STORAGE_CAPACITY_RANGE entries that the ECS
		// eco-design step may have made visible.
		visibilityMapEcoDesignStatusAttributs(visibilityMap);
		// Besides putting entries, this step can write FALSE into meter attributes of the entity
		// and of the cooling system.
		applyRegulationMonitoringControlFactorHeatingVisibilityAndCoolingSync(visibilityMap);
		applyStorageVolume100LitersOrMoreVisibility(visibilityMap);

		// While eco-design applies but the eco-design service still reports UNKNOWN_EXCEPTION, the
		// map is returned as it stands: eco-design, metering and storage-volume entries are set,
		// while efficiency, power, fuel and heat pump fields stay hidden from hideAll and the lock
		// passes do not run. The heating test comes first; the ECS test never applies to RB
		// entities.
		if (isHeatEcoDesignPeriodApplicable() && isEditedForHeatingOrHumi && ecoDesignService.getHeatEcoDesignException() == AbstractEcoDesignService.EcoDesignExceptions.UNKNOWN_EXCEPTION) {
			return visibilityMap;
		} else if (!heatProductionSystem.isRB() && isEditedForEcsOrCombilus && isECSEcoDesignPeriodApplicable() && ecoDesignService.getECSEcoDesignException() == AbstractEcoDesignService.EcoDesignExceptions.UNKNOWN_EXCEPTION) {
			return visibilityMap;
		}

		visibilityNgenAttributs(visibilityMap);
		// Reads the eco-design storage entries already in the map to decide whether the heat
		// storage question may be edited.
		visibilityHasHeatStorageAttribut(visibilityMap);

		// Peak regulation and modulation are asked only for a non-strict-library, PEN 2017 view,
		// non-cogenerator generator outside an ECS installation that is the preferential one among
		// several generators.
		if (!isLibraryStrict && isPEN2017View && installationECS == null && !heatProductionSystem.isCogenerator(serviceOptions) && moreThanOneGen
				&& heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE) == ElementAttributes.GENERATOR_PREFERENTIAL) {
			// Visible unless the generator sits in a mixed production system that has no cold
			// production holder.
			visibilityMap.put(ElementAttributes.POWER_PEAK_REGULATION_TYPE,
					convertBooleanToVisibleAndMandatory(mixedProductionSystem == null || coldProductionSystem != null));

			// Modulation only for residential buildings outside any mixed production system.
			visibilityMap.put(ElementAttributes.POWER_MODULATION_TYPE, convertBooleanToVisibleAndMandatory(heatProductionSystem.isResidential() && mixedProductionSystem == null));
		}

		// Always visible here; editability follows isActiveCoolingEditable, which turns false once
		// the mixed production system is used for cooling or on the humidification tab.
		if (mixedProductionSystem != null && ecoDesignService.isActiveCoolingQuestionVisible()) {
			visibilityMap.put(ElementAttributesExtend.ACTIVE_COOLING, convertBooleanToVisible_Editable(true, isActiveCoolingEditable()));
		}

		// Biomass renewable energy
		if (entity.isVL() && isRenewableEnergyApplicable()
			&& qualitativeRequirementServices.isBiomass((AbstractSystem) entity)) {

			// With the Systems 2017 view both entries are always editable, and European A
			// efficiency also needs heating through the mixed production system; otherwise they
			// need the HE requirement to be possibly present and follow sharedFieldsEditable.
			if (isSystem2017View) {
				if (mixedProductionSystem != null && mixedProductionSystem.isHeating((AbstractSystem) entity)
						&& qualitativeRequirementServices.needsEuropeanAEnergyEfficiencyVerification(entity)) {
					visibilityMap.put(ElementAttributes.EUROPEAN_A_ENERGY_EFFICIENCY, convertBooleanToVisibleAndMandatory_Editable(true, true));
				}
				if (entity.isCogenerator(serviceOptions)) {
					visibilityMap.put(ElementAttributes.COGENERATION_RESPECT_QUALITATIVES_EXIGENCES, convertBooleanToVisibleAndMandatory_Editable(true, true));
				}
			} else if (VersionDependantValues.getInstance().isHECouldPresent()) {
				if (qualitativeRequirementServices.needsEuropeanAEnergyEfficiencyVerification(entity)) {
					visibilityMap.put(ElementAttributes.EUROPEAN_A_ENERGY_EFFICIENCY, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
				}
				if (entity.isCogenerator(serviceOptions)) {
					visibilityMap.put(ElementAttributes.COGENERATION_RESPECT_QUALITATIVES_EXIGENCES, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
				}
			}
		}

		//If the external supply network supplies by thermal energy
		if (isSystem2017View && mixedProductionSystem != null
				&& mixedProductionSystem.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE) == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY) {
			// An external heat supply producer has none of these generator figures, so they are
			// forced hidden; later steps may still put some of these keys again, and the last put
			// wins.
			visibilityMap.put(ElementAttributes.GENERATOR_POWER, convertBooleanToVisible(false));
			visibilityMap.put(ElementAttributes.DEFAULT_EFFICIENCY, convertBooleanToVisible(false));
			visibilityMap.put(ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP, convertBooleanToVisible(false));
			visibilityMap.put(ElementAttributes.GENERATOR_NEQUIV_DH, convertBooleanToVisible(false));
			visibilityMap.put(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2, convertBooleanToVisible(false));
		}

		// The two lock passes run last because they keep each field's current shown state from the
		// map and only recompute editability.
		visibilityFuelOptionsAttributs(visibilityMap);
		setCommonHeatPumpAttributes(heatProductionSystem, visibilityMap);
		disableAllIfLinkedToMixedProductionSystem(visibilityMap);
		disableAllIfShowingOnTheNonActiveHeatingTabOfMPS(visibilityMap);

		return visibilityMap;
	}

	/**
	 * Visible and mandatory only from the 2027 VL regulation on, for a generator serving ECS, and
	 * either an electrical heat pump with integrated tank or a generator with heat storage heated
	 * by resistance or by a GENERATOR_SPECIAL on electrical fuel. Because && binds tighter than
	 * ||, the storage flag pairs only with the two electric tests. Example: special generator on
	 * electrical fuel, storage true, ECS, VL 2027 gives visible; the same with storage false gives
	 * hidden.
	 */
	private void applyStorageVolume100LitersOrMoreVisibility(HashMap<IElementAttributes, Visibility> visibilityMap) {

		boolean isOtherGeneratorWithElectricity = ElementAttributes.GENERATOR_SPECIAL == generatorType && entity.getService().isElectricalFuelType();
		boolean isGeneratorWithElectricResistance = ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE == generatorType;
		boolean isElectricalHeatPumpWithIntegratedTank = entity.isElectricalHeatPump()
				&& entity.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION) == ElementAttributesExtend.BALLON_INTEGRETED;

		boolean isStorageVolume100LitersOrMoreQuestionVisible = VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2027()
				&& entity.isEcs()
				&& (
					isElectricalHeatPumpWithIntegratedTank
					||
					entity.getAttributeBooleanValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE)
					&& (isGeneratorWithElectricResistance || isOtherGeneratorWithElectricity)
				);

		visibilityMap.put(
			ElementAttributes.STORAGE_WITH_LARGE_CAPACITY_IN_LITERS,
			convertBooleanToVisibleAndMandatory(isStorageVolume100LitersOrMoreQuestionVisible)
		);

	}

	/**
	 * Returns null when no fuel type is set; callers compare with == so null matches no fuel.
	 */
	private ElementAttributes getGeneratorFuelType() {
		return (entity).getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
	}

	/**
	 * Applies only when the V2 monitoring control factor applies to this heater or cooler and the
	 * generator serves heating; otherwise the five metering keys keep their hidden state from
	 * hideAll.
	 */
	private void applyRegulationMonitoringControlFactorHeatingVisibilityAndCoolingSync(
			final HashMap<IElementAttributes, Visibility> visibilityMap
	) {
		if (SystemServices.isMonitoringControlFactorV2ForHeaterAndCooler((AbstractReplicableElement) entity) && entity.isHeating()) {
			ElementAttributes genFuelType = this.getGeneratorFuelType();

			// Cooling part of the mixed production system, or null when there is none; passed on
			// so a locked answer can be mirrored there.
			ColdProductionSystem systemCooling = entity.getMixedProductionSystem() != null
				? entity.getMixedProductionSystem().getCooling() : null;

			// Mirroring happens only when the mixed system has a cooling part and is flagged as
			// used for both cooling and heating.
			boolean isMixedSystemUsedForCoolingAndHeating = systemCooling != null
					&& entity.getMixedProductionSystem().getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING)
					&& entity.getMixedProductionSystem().getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING);

			// These three are shown outside the humidification tab and have no locking rule.
			visibilityMap.put(ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST, convertBooleanToVisible(isNotHumidificationTab()));
			visibilityMap.put(ElementAttributesExtend.CALORIMETER_PRESENT, convertBooleanToVisible(isNotHumidificationTab()));
			visibilityMap.put(ElementAttributesExtend.AUTO_MONITORING_SYSTEM_PRESENT, convertBooleanToVisible(isNotHumidificationTab()));

			// Electricity and fuel meter questions are either locked to FALSE or left free,
			// depending on generator type and fuel.
			updateAttributeVisibilityAndCooling(isElectricityMeterPresentAttributeNotEditable(), visibilityMap, ElementAttributesExtend.ELECTRICITY_METER_PRESENT, isMixedSystemUsedForCoolingAndHeating, systemCooling);
			updateAttributeVisibilityAndCooling(isFuelMeterPresentAttributeNotEditable(genFuelType), visibilityMap, ElementAttributesExtend.FUEL_METER_PRESENT, isMixedSystemUsedForCoolingAndHeating, systemCooling);
		}
	}

	/**
	 * Chooses between a locked answer and a plain question visible outside the humidification tab.
	 */
	private void updateAttributeVisibilityAndCooling(boolean isAttributeNotEditable, HashMap<IElementAttributes, Visibility> visibilityMap, ElementAttributesExtend elementAttribute, boolean isMixedSystemUsedForCoolingAndHeating, ColdProductionSystem coolingSystem) {
		if (isAttributeNotEditable) {
			applyNonEditableAttribute(visibilityMap, elementAttribute, isMixedSystemUsedForCoolingAndHeating, coolingSystem);
		} else {
			visibilityMap.put(elementAttribute, convertBooleanToVisible(isNotHumidificationTab()));
		}
	}

	/**
	 * Puts the question as visible and mandatory but not editable, and forces its stored value to
	 * FALSE, also on the cooling system when the mixed system serves both; this happens each time
	 * the map is built under these conditions, so a value entered earlier is overwritten.
	 */
	private void applyNonEditableAttribute(HashMap<IElementAttributes, Visibility> visibilityMap, ElementAttributesExtend elementAttribute, boolean isMixedSystemUsedForCoolingAndHeating, ColdProductionSystem coolingSystem) {
		visibilityMap.put(elementAttribute, convertBooleanToVisibleAndMandatory_Editable(isNotHumidificationTab(), false));
		entity.setAttributeValue(elementAttribute, Boolean.FALSE);

		if(isMixedSystemUsedForCoolingAndHeating) {
			coolingSystem.setAttributeValue(elementAttribute, Boolean.FALSE);
		}
	}

	/**
	 * Lists the cases in which the electricity meter answer is locked to FALSE: condensing and
	 * non-condensing boilers, external heat supply, central stoves, non-electrical heat pumps, and
	 * hot-air or special generators on non-electrical fuel.
	 */
	private boolean isElectricityMeterPresentAttributeNotEditable() {
		boolean hotAirGeneratorWithNonElectricalFuel = generatorType == ElementAttributes.GENERATOR_TYPE_AIR_CHAUD && !entity.getService().isElectricalFuelType();
		boolean nonElectricalHeatPump = entity.isHeatPump() && !entity.isElectricalHeatPump();
		boolean nonElectricalSpecialGenerator = generatorType == ElementAttributes.GENERATOR_SPECIAL && !entity.getService().isElectricalFuelType();

		return generatorType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION
				|| generatorType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION
				|| hotAirGeneratorWithNonElectricalFuel
				|| nonElectricalHeatPump
				|| generatorType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE
				|| nonElectricalSpecialGenerator
				|| entity.isCentralStove(serviceOptions);
	}

	/**
	 * Lists the cases in which the fuel meter answer is locked to FALSE: electrical heat pumps,
	 * resistance heating, external heat supply, and boiler, hot-air, central-stove, special or
	 * cogenerator units on wood, pellets or coal, the last group only while the fuel type question
	 * is visible.
	 */
	private boolean isFuelMeterPresentAttributeNotEditable(ElementAttributes genFuelType) {
		boolean solidFuelType = (genFuelType == ElementAttributes.FUEL_WOOD || genFuelType == ElementAttributes.FUEL_PELLETS || genFuelType == ElementAttributes.FUEL_COAL) && ServicesFacade.getInstance().getSystemServices().isFuelTypeQuestionVisible(entity);
		boolean generatorWithSolidFuel = solidFuelType && (generatorType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION
				|| generatorType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION
				|| generatorType == ElementAttributes.GENERATOR_TYPE_AIR_CHAUD
				|| entity.isCentralStove(serviceOptions)
				|| generatorType == ElementAttributes.GENERATOR_SPECIAL
				|| entity.isCogenerator());

		return generatorWithSolidFuel
				|| entity.isElectricalHeatPump()
				|| generatorType == ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE
				|| generatorType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE;
	}

	/**
	 * Only before Systems 2017 in the PEN 2017 view and when a combined holder is found; the
	 * ventilator question is then always visible, and editable only for a non-collective,
	 * non-external generator not connected to combilus whose auxiliaries are not included for
	 * eco-design.
	 */
	private void visibilityMapAuxiliaryEditor(Map<IElementAttributes, Visibility> visibilityMap) {
		if(!VersionDependantValues.getInstance().isSystems2017() && isPEN2017View) {
			ICombined possibleCombined = entity.getOneContextHolder(ICombined.class);
			if (possibleCombined != null) {
				visibilityMap.put(ElementAttributesExtend.HAS_VENTILATOR, convertBooleanToVisibleAndMandatory_Editable(true, !entity.isTypeCollectif() && !entity.isExternalHeating() && !possibleCombined.isConnectedToCombilus() && !entity.getEcoDesignService().isAuxiliaryIncludedForEcoDesign()));
			}
		}
	}

	/**
	 * Uses the classified fuel type rather than the raw GENERATOR_FUEL_TYPE; each editability
	 * argument below needs sharedFieldsEditable plus an absent or editable heating installation.
	 */
	private void visibilityFuelOptionsAttributs(HashMap<IElementAttributes, Visibility> visibilityMap) {
		IElementAttributes fuelType = FuelTypeClassifier.getFuelType((AbstractSystem) entity);


		// True when the mixed system's producer service reports a 2017 external heat supply; that
		// hides all four fuel-option entries put in this method.
		boolean externalSystem2017 = entity.getMixedProductionSystem() != null
				&& entity.getMixedProductionSystem().getProducerService().isExternalHeatSupplySystems2017();

		boolean isGlobalLibrary = ServiceOptions.isGlobalLibraryContext(serviceOptions);
		// The CO2 coefficient applies to bio gas, bio liquid, other, biomass and vegetable oil,
		// but for RBC from 2019 only inside the global library. Example: biomass in a non-library
		// RBC 2019 project gives false.
		boolean co2display = fuelType != null && List.of(ElementAttributes.FUEL_BIO_GAS, ElementAttributes.FUEL_BIO_LIQUID, ElementAttributes.FUEL_OTHER, ElementAttributes.FUEL_BIOMASS, ElementAttributes.FUEL_VEGETABLE_OIL).contains(fuelType)
			&& (isGlobalLibrary || !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019())
			&& !externalSystem2017
		;

		// The PCI/PCS ratio applies only to bio gas, bio liquid and other fuel.
		visibilityMap.put(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS, convertBooleanToVisibleAndMandatory_Editable(
			fuelType != null && List.of(ElementAttributes.FUEL_BIO_GAS, ElementAttributes.FUEL_BIO_LIQUID, ElementAttributes.FUEL_OTHER).contains(fuelType) && !externalSystem2017,
			sharedFieldsEditable && ( installationHeating == null || installationHeatingEditable)
		));

		visibilityMap.put(ElementAttributesExtend.FUEL_PRECISION, convertBooleanToVisibleAndMandatory_Editable(
			usesFuelOtherNeitherForRBCNorForExternalHeatSupplyAfter2017(fuelType, externalSystem2017), sharedFieldsEditable  && ( installationHeating == null || installationHeatingEditable )
		));

		visibilityMap.put(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2, convertBooleanToVisibleAndMandatory_Editable(
			co2display,
			sharedFieldsEditable && ( installationHeating == null || installationHeatingEditable )
		));

		// Local variable shadows the field of the same name; it re-reads GENERATOR_TYPE from the
		// entity.
		IElementAttributes generatorType = entity.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
		boolean externDefaultSituation = false;
		// For external heat supply on default efficiency, the primary energy factor of other fuel
		// is not asked.
		if(generatorType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE) {
			Boolean defaultRend = entity.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class);
			externDefaultSituation = defaultRend != null && defaultRend;
		}

		// No else branch: FUEL_OTHER_FP keeps its hidden entry from hideAll when this test fails.
		if(!externDefaultSituation && usesFuelOtherNeitherForRBCNorForExternalHeatSupplyAfter2017(fuelType, externalSystem2017)){
			visibilityMap.put(ElementAttributes.FUEL_OTHER_FP, Visibility.VISIBLE_AND_MANDATORY);
		}
	}

	/**
	 * True for FUEL_OTHER when, outside the global library, it is not the RBC other-fuel case
	 * without external heat supply, and no 2017 external supply applies; drives FUEL_PRECISION and
	 * FUEL_OTHER_FP.
	 */
	private boolean usesFuelOtherNeitherForRBCNorForExternalHeatSupplyAfter2017(
		IElementAttributes fuelType,
		boolean externalSystem2017
	) {
		boolean isGlobalLibrary = ServiceOptions.isGlobalLibraryContext(serviceOptions);

		return fuelType == ElementAttributes.FUEL_OTHER
			&& (isGlobalLibrary || !SystemServices.isFuelOtherRBCAndNotExternalHeatSupply((AbstractSystem)this.entity))
			&& !externalSystem2017;
	}

	/**
	 * The storage question is visible only for ECS or combilus editing; its editability depends on
	 * what the eco-design steps already put in the map.
	 */
	private void visibilityHasHeatStorageAttribut(HashMap<IElementAttributes, Visibility> visibilityMap) {

		// Both get() calls rely on hideAll having seeded these keys; without it they would return
		// null.
		boolean storageExchangerConfigurationVisible = visibilityMap.get(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION).isToBeShown();
		boolean isBallonSeparateOrExternal = entity.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class) == ElementAttributesExtend.BALLON_SEPARATE_OR_EXTERNAL;
		boolean storageCapacityRangeVisible = visibilityMap.get(ElementAttributesExtend.STORAGE_CAPACITY_RANGE).isToBeShown();

		boolean isRbc = entity.isRB() || isLibraryDefinition();

		// If the exchanger configuration is asked, storage is editable only for a separate or
		// external tank; if not, it is locked when an RB or library generator shows the capacity
		// range. Example: RB, configuration hidden, capacity range shown gives !(true && true),
		// that is false.
		boolean editableStorageAttrib = storageExchangerConfigurationVisible ? isBallonSeparateOrExternal : !(isRbc && storageCapacityRangeVisible);

		boolean editable;
		// Before PER 2017, collective non-shared installations also lock it.
		if(after2017) {
			editable = editableStorageAttrib;
		}else {
			editable = installationNotCollectifOrSharedBefore2017() && editableStorageAttrib;
		}

		visibilityMap.put(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, convertBooleanToVisible_Editable(isEditedForEcsOrCombilus, editable));
	}

	@Override
	protected void initializeServiceOptions() {
		// initialize reads serviceOptions, so this has to be set before initialize is called.
		serviceOptions = getEntity().getServiceOptions(getContext());
	}

	/**
	 * Caches what the visibility steps read; the order matters because later flags are built from
	 * earlier ones, for example sharedFieldsEditable from isSharedInstallation and
	 * isEcoDesignAttributesEditable from sharedFieldsEditable.
	 */
	@Override
	protected void initialize(final HeatProductionSystem heatProductionSystem) {
		ecoDesignService = heatProductionSystem.getEcoDesignService(serviceOptions);
		systemServices = ServicesFacade.getInstance().getSystemServices();
		qualitativeRequirementServices = QualitativeRequirementServices.getInstance();
		generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
		mixedProductionSystem = heatProductionSystem.getOneContextHolder(MixedProductionSystem.class);
		// Under Systems 2017 the installations are found through the mixed production system's
		// project connections, each only when the entity serves that role; without a mixed
		// production system none of them is assigned here.
		if (VersionDependantValues.getInstance().isSystems2017()) {
			if(mixedProductionSystem != null) {
				installationECS = entity.isEcs() ? mixedProductionSystem.getProjectConnectionsService().getFirst(InstallationECS.class) : null;
				installationHeating = entity.isHeating() ? mixedProductionSystem.getProjectConnectionsService().getFirst(InstallationHeating.class) :null;
				humidificationSystem = entity.isHumidification() ? mixedProductionSystem.getProjectConnectionsService().getFirst(HumidificationSystem.class) : null;
				coldProductionSystem = heatProductionSystem.getOneContextHolder(ColdProductionSystem.class);
				combilusInstallation = heatProductionSystem.getOneContextHolder(CombilusInstallation.class);
			}
		} else {
			// Before Systems 2017 each holder is looked up directly as a context holder of the
			// entity.
			installationECS = heatProductionSystem.getOneContextHolder(InstallationECS.class);
			coldProductionSystem = heatProductionSystem.getOneContextHolder(ColdProductionSystem.class);
			installationHeating = heatProductionSystem.getOneContextHolder(InstallationHeating.class);
			humidificationSystem = heatProductionSystem.getOneContextHolder(HumidificationSystem.class);
			combilusInstallation = heatProductionSystem.getOneContextHolder(CombilusInstallation.class);
		}
		isLibraryStrict = isLibraryDefinition() && mixedProductionSystem == null;
		isLibraryUnderMPS = isLibraryDefinition() && mixedProductionSystem != null;
		isEditedForHeatingOrHumi = entity.isEditedForHeating() || entity.isEditedForHumidification();
		isEditedForECS = entity.isEditedForECS();
		isEditedForEcsOrCombilus = entity.isEditedforEcsOrCombilus();
		// Example: a library definition under a mixed production system yields true for the PEN,
		// Systems and V2 views whatever the project version; a strict library yields false for
		// them.
		isPEN2017View = isLibraryUnderMPS || (!isLibraryStrict && versionDependantValues.isPEN2017());
		isPer2016View = isLibraryUnderMPS || isLibraryStrict || versionDependantValues.isPER2016();
		isSystem2017View = isLibraryUnderMPS || (!isLibraryStrict && versionDependantValues.isSystems2017());
		isCalculationsVersionV2View = isLibraryUnderMPS || (!isLibraryStrict && VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2));
		isRegulationRW_or_VL_EqualOrAfter2017 = isLibraryDefinition() || (!isLibraryStrict && (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017()|| VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2017()));
		isNonMixedProductionType = heatProductionSystem.getAttributeValue(ElementAttributes.PRODUCTION_TYPE) == ElementAttributes.PRODUCTION_NON_MIXED;
		// A NullReplicator counts as no link.
		isLinkedWithMixedProductionSystem = heatProductionSystem.getReplicator() != null && !(heatProductionSystem.getReplicator() instanceof NullReplicator);
		boolean isInMixedProductionSystem = mixedProductionSystem != null;
		isMixedProductionSystemECS = mixedProductionSystem != null && mixedProductionSystem.isECS(heatProductionSystem);
		boolean isMixedProductionSystemHeating = mixedProductionSystem != null && mixedProductionSystem.isHeating(heatProductionSystem);
		boolean isMixedProductionSystemHumdification = mixedProductionSystem != null && mixedProductionSystem.isHumidification(heatProductionSystem);
		after2017 = VersionDependantValues.getInstance().isPER2017();

		// True with no heating installation, a shared one, or one whose HEATING_TYPE is neither
		// NONE nor COLLECTIF.
		installationHeatingEditable = installationHeating == null || installationHeating.isShared()
				|| (installationHeating.getAttributeValue(ElementAttributes.HEATING_TYPE) != ElementAttributes.HEATING_CHAUFFAGE_NONE && installationHeating.getAttributeValue(ElementAttributes.HEATING_TYPE) != ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF);

		// && binds first: a shared ECS installation, or any combilus holder, or ECS served through
		// the mixed production system.
		isSharedInstallation = installationECS != null && installationECS.isShared() || combilusInstallation != null || isMixedProductionSystemECS ;
		// Three routes make shared fields editable: a library definition outside the
		// humidification tab; outside any mixed system and without replicator link, when the
		// installation is shared, post-2017 without ECS, pre-2017 non-collective, or an ECS
		// installation without replicator; or inside a mixed system on its activated,
		// non-humidification tab.
		sharedFieldsEditable = ((isLibraryDefinition() && isNotHumidificationTab())
				|| ((isSharedInstallation || (after2017 && installationECS == null) || installationNotCollectifOrSharedBefore2017()
						|| (installationECS != null && installationECS.getReplicator() == null)) && !isLinkedWithMixedProductionSystem && !isInMixedProductionSystem)
				|| (isInMixedProductionSystem && heatProductionSystem.isInMixproductionActivatedTab() && isNotHumidificationTab()));

		isEditedForCombilus = combilusInstallation != null;
		isSharedHeatingAtLocalLevel =  versionDependantValues.isSystems2017()||installationHeating == null || installationHeating.getReplicator() == null;

		moreThanOneGen = false;
		// Reading the flag needs an AbstractElement parent; other parent types leave
		// moreThanOneGen false.
		if(heatProductionSystem.getParentInstallation() != null && heatProductionSystem.getParentInstallation() instanceof AbstractElement) {
			AbstractElement systemContainer = (AbstractElement) heatProductionSystem.getParentInstallation();
			moreThanOneGen = systemContainer.getAttributeBooleanValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR);
		}

		ecsEcoDesignPossible = isECSEcoDesignPeriodApplicable() && isEditedForEcsOrCombilus;

		// Heat eco-design needs the period to apply, a boiler, an electrical or gas absorption
		// heat pump (or, with the Systems 2017 view, a local stove or local electric unit), and a
		// heating, humidification or combilus context.
		heatEcoDesignPossible = isHeatEcoDesignPeriodApplicable()
			&& (generatorType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION
				|| generatorType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION
				|| heatProductionSystem.isElectricalHeatPump()
				|| heatProductionSystem.isGazAbsorptionHeatPump()
				|| isSystem2017View && (heatProductionSystem.isLocalStove() || heatProductionSystem.isLocalElectric())
			)
			&& (
				isMixedProductionSystemHeating
				|| isMixedProductionSystemHumdification
				|| installationHeating != null
				|| humidificationSystem != null
				|| combilusInstallation != null
			);

		// Eco-design answers need shared fields editable and either a mixed production system
		// holder or a non-mixed production type; a generator not typed non-mixed and outside any
		// mixed system stays locked.
		isEcoDesignAttributesEditable = sharedFieldsEditable && (isInMixedProductionSystem || isNonMixedProductionType);

	}

	/**
	 * For a library definition under a mixed system the answer follows the edited tab; a strict
	 * library never applies; otherwise the regulation version decides.
	 */
	private boolean isHeatEcoDesignPeriodApplicable() {
		if(isLibraryDefinition() && mixedProductionSystem != null) {
			return isEditedForHeatingOrHumi;
		}
		return (!isLibraryStrict && VersionDependantValues.getInstance().isHeatEcoDesignApplicable());
	}

	/**
	 * Same rule as the heating variant, using the ECS tab and the ECS period.
	 */
	private boolean isECSEcoDesignPeriodApplicable() {
		if(isLibraryDefinition() && mixedProductionSystem != null) {
			return isEditedForECS;
		}
		return (!isLibraryStrict && VersionDependantValues.getInstance().isECSEcoDesignApplicable());
	}

	/**
	 * Always false from PER 2017 on. Before it, true only when each present heating, ECS,
	 * humidification and cooling holder is shared or not typed collective, heating also not NONE.
	 */
	private boolean installationNotCollectifOrSharedBefore2017() {
		boolean toRet = false;
		if(!after2017) {

			boolean installationHeatEditable = installationHeating == null || installationHeating.isShared()
					|| (installationHeating.getAttributeValue(ElementAttributes.HEATING_TYPE) != ElementAttributes.HEATING_CHAUFFAGE_NONE
							&& installationHeating.getAttributeValue(ElementAttributes.HEATING_TYPE) != ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF);

			boolean installationECSEditable = installationECS == null || installationECS.isShared()
					|| installationECS.getAttributeValue(ElementAttributes.ECS_TYPE) != ElementAttributes.ECS_TYPE_COLLECTIF;

			boolean installationHumidEditable = humidificationSystem == null || humidificationSystem.isShared()
					|| humidificationSystem.getAttributeValue(ElementAttributes.HUMIDIFICATION_TYPE) != ElementAttributes.HUMIDIFICATION_TYPE_COLLECTIF;

			boolean installationCoolEditable = coldProductionSystem == null || coldProductionSystem.isShared()
					|| coldProductionSystem.getAttributeValue(ElementAttributes.COOLING_TYPE) != ElementAttributes.COOLING_TYPE_COLLECTIF;

			toRet = installationHeatEditable
					&& installationECSEditable
					&& installationHumidEditable
					&& installationCoolEditable;
		}
		return toRet;
	}

	/**
	 * True if any present holder among heating, ECS, humidification, combilus and the mixed system
	 * is shared; feeds isRenewableEnergyApplicable.
	 */
	private boolean isInSharedNode() {
		return installationHeating != null && installationHeating.isShared()
				|| installationECS != null && installationECS.isShared()
				|| humidificationSystem != null && humidificationSystem.isShared()
				|| combilusInstallation != null && combilusInstallation.isShared()
				|| mixedProductionSystem != null && mixedProductionSystem.isShared();
	}

	/**
	 * Per-type questions; a null generator type adds nothing.
	 */
	private void visibilityMapMainGeneratorAttributs(HashMap<IElementAttributes, Visibility> visibilityMap) {



		if (generatorType != null) {

			switch (generatorType) {

			case GENERATOR_TYPE_HEAT_PUMP:
				visibilityMap.put(ElementAttributes.HEAT_PUMP_TECHNOLOGY_TYPE, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
				break;

			case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION:
			case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:

				// The condensation stove question is asked for central stoves edited for heating
				// or humidification under the Systems 2017 view, and is locked when linked through
				// a replicator.
				if(isSystem2017View && this.isEditedForHeatingOrHumi && entity.isCentralStove(serviceOptions)) {
					visibilityMap.put(ElementAttributesExtend.CONDENSATION_STOVE, convertBooleanToVisibleAndMandatory_Editable(true, !isLinkedWithMixedProductionSystem));
				}
				break;

			case GENERATOR_SPECIAL:
				visibilityMap.put(ElementAttributesExtend.GENERATOR_PRECISION, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Heating first, then ECS: where both put ON_MARKET_ON_SEPTEMBER_2015, the ECS entry, editable
	 * by isEcoDesignAttributesEditable, wins.
	 */
	private void visibilityMapEcoDesignStatusAttributs(HashMap<IElementAttributes, Visibility> visibilityMap) {
		visibilityMapHeatingEcoDesignStatusAttributs(visibilityMap);
		visibilityMapEcsEcoDesignStatusAttributs(visibilityMap);
	}

	/**
	 * Branches are tested independently, not as an else chain, so each matching one adds its
	 * questions.
	 */
	private void visibilityMapHeatingEcoDesignStatusAttributs(Map<IElementAttributes, Visibility> visibilityMap) {

		if (heatEcoDesignPossible) {
			if(generatorType != null){
					if(isBoiler()) {
						setVisibilityForEcodesignAttributesOnBoiler(visibilityMap);
					}

					if(isSystem2017View ) {
						if(entity.isLocalStove()) {
							setVisibilityForEcodesignAttributesOnLocalStove(visibilityMap);
						}else if(entity.isLocalElectric() && generatorType != ElementAttributes.GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_SLAVE_HEATER) {
							setVisibilityForEcodesignAttributesOnLocalElectric(visibilityMap);
						}
					}

					if(entity.isElectricalHeatPump()) {
						setVisibilityForEcodesignAttributesOnElectricalHeatPump(visibilityMap);
					}
					if(entity.isGazAbsorptionHeatPump()) {
						setVisibilityForEcodesignAttributesOnGazAbsorptionHeatPump(visibilityMap);
					}
			}
		}
	}

	/**
	 * The 50 kW question follows only an explicit FALSE to the pre-2018 question; a null,
	 * unanswered value keeps it hidden.
	 */
	private void setVisibilityForEcodesignAttributesOnLocalElectric(Map<IElementAttributes, Visibility> visibilityMap) {

		visibilityMap.put(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
		Boolean january2018 = entity.getAttributeValue(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018, Boolean.class);
		if(january2018 != null && !january2018) {
			visibilityMap.put(ElementAttributesExtend.POWER_BIGGER_THAN_50KW, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));

		}

	}

	/**
	 * Only the listed gaseous and liquid fuels trigger these questions; other fuels and null leave
	 * the stove without them.
	 */
	private void setVisibilityForEcodesignAttributesOnLocalStove(Map<IElementAttributes, Visibility> visibilityMap) {

		ElementAttributes fuelType = getGeneratorFuelType();
		if(fuelType ==  ElementAttributes.FUEL_NATURAL_GAS
				|| fuelType ==  ElementAttributes.FUEL_MAZOUT
				|| fuelType ==  ElementAttributes.FUEL_BUTANE
				|| fuelType ==  ElementAttributes.FUEL_PROPANE
				|| fuelType ==  ElementAttributes.FUEL_LPG
				|| fuelType ==  ElementAttributes.FUEL_PROPANE_BUTANE_LPG
				|| fuelType ==  ElementAttributes.FUEL_BIO_LIQUID
				|| fuelType ==  ElementAttributes.FUEL_BIO_GAS) {

			visibilityMap.put(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			Boolean january2018 = entity.getAttributeValue(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018, Boolean.class);
			if(january2018 != null && !january2018) {
				visibilityMap.put(ElementAttributesExtend.POWER_BIGGER_THAN_50KW, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));

			}
		}

	}

	/**
	 * Library definitions under a mixed system skip source and emission mode; the on-market
	 * question is added in every case.
	 */
	private void setVisibilityForEcodesignAttributesOnGazAbsorptionHeatPump(Map<IElementAttributes, Visibility> visibilityMap) {

		if (!isLibraryUnderMPS) {
			visibilityMap.put(ElementAttributes.SOURCE_CHALLEUR, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			visibilityMap.put(ElementAttributes.EMISSION_HEAT_MODE, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
		}

		addOnMarketQuestion(visibilityMap);
	}

	@Override
	protected void setVisibilityForEcodesignAttributesOnElectricalHeatPump(Map<IElementAttributes, Visibility> visibilityMap) {
		if (!VersionDependantValues.getInstance().isSystems2017() && !isLibraryUnderMPS) {
			visibilityMap.put(ElementAttributes.SOURCE_CHALLEUR, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			visibilityMap.put(ElementAttributes.EMISSION_HEAT_MODE, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
		}


		addOnMarketQuestion(visibilityMap);

		HeatPumpService heatPumpService = new HeatPumpService((IEcoDesignSystem)entity);

		if(heatPumpService.isEcoDesignAirAirSystem() ||
				( entity.isMultiSplitSystem()   && VersionDependantValues.getInstance().isEqualOrAfterMC2019())
		) {
			// Before MC2019 the January 2013 question is put here; from MC2019 it is not put here,
			// yet its stored value is still read below.
			if(!VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
				visibilityMap.put(ElementAttributesExtend.ON_MARKET_ON_JANUARY_2013, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			}
			Boolean january2013 = entity.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_JANUARY_2013, Boolean.class);
			// An explicit FALSE opens the next level; null leaves it closed.
			if(january2013 != null && !january2013) {
				if(VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
					visibilityMap.put(ElementAttributesExtend.PAC_AIR_AIR_POWER, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
					// The visibility argument is true inside this branch; editable only when a
					// mixed system exists and is not used for cooling.
					visibilityMap.put(ElementAttributesExtend.IS_MULTISPLIT_OR_VRF, convertBooleanToVisibleAndMandatory_Editable(VersionDependantValues.getInstance().isEqualOrAfterMC2019(), mixedProductionSystem != null && !mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING)));


					// Only the 12 kW to 1 MW class leads to the pre-2018 and test-data questions.
					ElementAttributesExtend pacPower = entity.getAttributeValue(ElementAttributesExtend.PAC_AIR_AIR_POWER, ElementAttributesExtend.class);
					if(pacPower == ElementAttributesExtend.BETWEEN_12KW_AND_1MW) {
						if(!VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
							visibilityMap.put(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						}
						Boolean onMarketBefore2018 = entity.getAttributeValue(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018, Boolean.class);
						// Test-data availability is asked when pre-2018 is FALSE, test data are
						// not already displayed and the mixed system may be multi-split.
						if(onMarketBefore2018 != null && !onMarketBefore2018 && !heatPumpService.isTestDataDisplayed() && mixedProductionSystem != null && mixedProductionSystem.isPossibleMultiSplitSystem()) {
							visibilityMap.put(ElementAttributesExtend.TESTDATA_2281_AVAILABLE_FOR_IN_OUT_UNITS, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						}
					}
				}else {
					// Before MC2019 a single above-12 kW question takes the place of the power
					// class.
					visibilityMap.put(ElementAttributesExtend.POWER_BIGGER_THAN_12KW, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
				}
			}
			if(heatPumpService.isTestDataDisplayed()) {
				visibilityMap.put(ElementAttributesExtend.TESTDATA_DETERMINED, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			}
		}
	}

	private boolean isBoiler() {
		return    generatorType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION
				|| generatorType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION;
	}

	/**
	 * Only when the service says a water-emission heat pump falls under eco-design; from the
	 * Systems 2017 view the September 2015 question is not put here, but its stored value still
	 * gates the 400 kW question.
	 */
	private void addOnMarketQuestion(Map<IElementAttributes, Visibility> visibilityMap) {

		if(ecoDesignService.isWaterEmissionHeatpumpApplicableForEcodesign()) {

			if(!isSystem2017View) {
				visibilityMap.put(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			}
			Boolean beforeSeptember2015 = entity.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015, Boolean.class);
			if(beforeSeptember2015 != null && !beforeSeptember2015) {
				// Also locked on the humidification tab.
				visibilityMap.put(ElementAttributesExtend.POWER_BIGGER_THAN_400KW, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable && isNotHumidificationTab()));
			}

		}
	}

	private void visibilityMapEcsEcoDesignStatusAttributs(HashMap<IElementAttributes, Visibility> visibilityMap) {
		if (ecsEcoDesignPossible) {
			// External heat supply and special generators are excluded from the on-market and fuel
			// questions below.
			boolean ecoDesignException2 = generatorType != null && (generatorType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE || generatorType == ElementAttributes.GENERATOR_SPECIAL);
			boolean biomassQuestionVisible;

			if (isOnMarket092015Visible() && !ecoDesignException2) {
				// The biomass question is not for resistance heating or electrical heat pumps, and
				// for RB only when the unit is not a gas heat pump.
				biomassQuestionVisible = generatorType != null
						&& generatorType != ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE
						&& !entity.isElectricalHeatPump()
						&& (!entity.isRB() || !entity.isGazHeatPump());

				if(!isSystem2017View) {
					visibilityMap.put(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));

					// The biomass question follows ON_MARKET_ON_SEPTEMBER_2015 only once that
					// answer reads false through getBooleanValueNullAsTrue.
					if (!getBooleanValueNullAsTrue(entity, ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015) && biomassQuestionVisible) {
						visibilityMap.put(ElementAttributesExtend.FUEL_MAINLY_BIOMASS, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
					}
				}

				// Solid fuel is asked for FUEL_OTHER when not mainly biomass; this runs in every
				// view, while the two questions above are put only before the Systems 2017 view.
				if (!getBooleanValueNullAsTrue(entity, ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015) && biomassQuestionVisible) {

					ElementAttributes fuelType = getGeneratorFuelType();
					if (fuelType == ElementAttributes.FUEL_OTHER && !getBooleanValueNullAsTrue(entity, ElementAttributesExtend.FUEL_MAINLY_BIOMASS)) {
						visibilityMap.put(ElementAttributesExtend.SOLID_FUEL, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
					}
				}
			}

			// RB generators take the RBC branch; others need the on-market question to apply and
			// no excluded generator type.
			if (entity.isRB()) {
				addRbcEcsEcodesignAttributes(entity, visibilityMap);
			}
			else if (isOnMarket092015Visible() && !ecoDesignException2) {
				// Electrical heat pumps and resistance heating go to the final else branch.
				if (!entity.isElectricalHeatPump() && !entity.isElectricalResistanceHeating()) {
					if (entity.isCogenerator(serviceOptions)) {
						addRW_RF_EcsCogenEcodesignAttributes(entity, visibilityMap);
					}
					else if (entity.isCombustion(serviceOptions) || entity.isGazHeatPump()) {
						ElementAttributes geneFuel = getGeneratorFuelType();

						if (isValidFuelTypeForECSEcoDesign(geneFuel) || entity.isGazHeatPump()) {
							if (geneFuel == ElementAttributes.FUEL_OTHER) {
								visibilityMap.put(ElementAttributesExtend.SOLID_FUEL, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
							}
							// Storage configuration follows FALSE on-market and biomass answers,
							// and for other fuel only when not solid; gas heat pumps bypass the
							// solid-fuel test.
							if ((geneFuel != ElementAttributes.FUEL_OTHER || !getBooleanValueNullAsTrue(entity, ElementAttributesExtend.SOLID_FUEL)|| entity.isGazHeatPump())
									&& !getBooleanValueNullAsTrue(entity, ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015)
									&& !getBooleanValueNullAsTrue(entity, ElementAttributesExtend.FUEL_MAINLY_BIOMASS)) {
								visibilityMap.put(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));

								if (entity.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION,ElementAttributesExtend.class) != null) {
									// Before the 2017 RW/VL rules, a separate tank asks the power
									// range only when ECODESIGN_INFO is true.
									if( !isRegulationRW_or_VL_EqualOrAfter2017) {
										if(entity.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION,ElementAttributesExtend.class) == ElementAttributesExtend.BALLON_SEPARATE_OR_EXTERNAL
												 && getBooleanValueNullAsFalse(entity, ElementAttributesExtend.ECODESIGN_INFO)){
											visibilityMap.put(ElementAttributesExtend.POWER_RANGE, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
										}
									}
									// Any non-separate configuration asks the power range;
									// combustion generators outside libraries before the 2021 VL
									// and RW rules also ask whether the system is collective.
									if (entity.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class) != ElementAttributesExtend.BALLON_SEPARATE_OR_EXTERNAL) {
										visibilityMap.put(ElementAttributesExtend.POWER_RANGE, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
										if (entity.isCombustion(serviceOptions) && !isLibraryDefinition() && !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2021() && !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2021()) {
											visibilityMap.put(ElementAttributesExtend.SYSTEM_COLLECTIF, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));

											Boolean collectiveSystem = entity.getAttributeValue(ElementAttributesExtend.SYSTEM_COLLECTIF, Boolean.class);
											ElementAttributesExtend powerRange = entity.getAttributeValue(ElementAttributesExtend.POWER_RANGE, ElementAttributesExtend.class);

											// Example: collective TRUE, power range BELOW_70 and
											// an integrated tank ask whether storage exceeds 500
											// L; any other combination does not.
											if(collectiveSystem != null && collectiveSystem  && powerRange == ElementAttributesExtend.BELOW_70 && entity.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class) == ElementAttributesExtend.BALLON_INTEGRETED) {
												visibilityMap.put(ElementAttributesExtend.STORAGE_ABOVE_500L, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
											}
										}
									}
								}
							}
						}
					}
				}
				else if (!getBooleanValueNullAsTrue(entity, ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015)) {
					visibilityMap.put(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));

					if (entity.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class) != null) {
						if (entity.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class) != ElementAttributesExtend.BALLON_SEPARATE_OR_EXTERNAL) {
							visibilityMap.put(ElementAttributesExtend.POWER_RANGE, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
						}
					}
				}
			}
		}
	}

	/**
	 * Cogenerator path outside RB: an electrical-power-above-50 question gates the storage
	 * configuration, which gates the power range.
	 */
	private void addRW_RF_EcsCogenEcodesignAttributes(HeatProductionSystem heatProductionSystem, HashMap<IElementAttributes, Visibility> visibilityMap) {

		ElementAttributes geneFuel = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);

		if (isValidFuelTypeForECSEcoDesign(geneFuel)) {
			if (geneFuel == ElementAttributes.FUEL_OTHER) {
				visibilityMap.put(ElementAttributesExtend.SOLID_FUEL, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
			}
			if ((geneFuel != ElementAttributes.FUEL_OTHER || !heatProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.SOLID_FUEL))
					&& !getBooleanValueNullAsTrue(heatProductionSystem, ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015)
					&& !getBooleanValueNullAsTrue(heatProductionSystem, ElementAttributesExtend.FUEL_MAINLY_BIOMASS)) {
				visibilityMap.put(ElementAttributesExtend.ELECTRICAL_POWER_ABOVE_50, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));

				// Storage configuration only follows a FALSE on the electrical-power-above-50
				// answer.
				if (!getBooleanValueNullAsTrue(heatProductionSystem, ElementAttributesExtend.ELECTRICAL_POWER_ABOVE_50)) {
					visibilityMap.put(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));

					if (heatProductionSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class) != null
							&& heatProductionSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class) != ElementAttributesExtend.BALLON_SEPARATE_OR_EXTERNAL) {
						visibilityMap.put(ElementAttributesExtend.POWER_RANGE, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
					}
				}
			}
		}

	}

	/**
	 * Efficiency and generator-detail questions; updateCollectiveCombustion records whether
	 * collective storage questions may apply and feeds GENERATOR_POWER and
	 * STORAGE_CAPACITY_HEATING.
	 */
	private void visibilityNgenAttributs(HashMap<IElementAttributes, Visibility> visibilityMap) {

		boolean updateCollectiveCombustion = false;
		// Collective ECS case: ECS installation or ECS through the mixed system, shared or typed
		// collective, never for RB. When the mixed-system ECS flag is true isSharedInstallation is
		// also true, so installationECS is not dereferenced in that case.
		boolean isSpecialNgenForCollectifECS = (installationECS != null || isMixedProductionSystemECS) && (isSharedInstallation
				|| installationECS.getAttributeValue(ElementAttributes.ECS_TYPE, ElementAttributes.class) == ElementAttributes.ECS_TYPE_COLLECTIF)
			 && !entity.isRB();

		if (generatorType != null) {

			// Combustion, or an RW gas heat pump, counts as collective combustion in the
			// collective ECS case or under a non-RB combilus.
			if (entity.isCombustion(serviceOptions) || (entity.isRW()
					&& entity.isGazHeatPump())
					|| (entity.isRW()
							&& entity.isGazHeatPump()
							&& !VersionDependantValues.getInstance().isEqualOrAfterMC2021())
					) {

				if (isSpecialNgenForCollectifECS) {
					updateCollectiveCombustion = true;
				} else if (combilusInstallation != null && !entity.isRB()) {
					updateCollectiveCombustion = true;
				}
			}

			// From MC2021 every heat pump counts, whatever the checks above gave.
			if (entity.isHeatPump() && VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
				updateCollectiveCombustion = true;
			}

			boolean defaultEfficiencyValue = entity.getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY);

			// Common efficiency block, only when isHeatingTypeNone2017Systems is false and
			// isCondensationReturnsFalseWhenUnknown is true.
			if (!entity.isHeatingTypeNone2017Systems()
					&& entity.isCondensationReturnsFalseWhenUnknown()) {
				boolean isEditedForECSRB = isEditedForECS && entity.isRB();
				// Skipped for the collective ECS case and for ECS editing of a non-RB generator.
				if(!isSpecialNgenForCollectifECS && (!isEditedForECS || isEditedForECSRB)) {
					if (!ecoDesignService.isECSUnderEcoDesignRegulation() || combilusInstallation != null) {
						if (!isEditedForECSRB || !isPEN2017View) {
							// A strict library shows theta 30 directly; elsewhere only when
							// default efficiency is not offered or not chosen. It also needs
							// shared fields and is locked while heating is under eco-design or on
							// the humidification tab.
							if (isLibraryStrict) {
								visibilityMap.put(ElementAttributes.GENERATOR_THETA_30, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable && !ecoDesignService.isHeatingUnderEcoDesignRegulation() && isNotHumidificationTab()));
							} else {
								if (!SystemServices.isDefaultRendementVisible(entity, !isLibraryUnderMPS)
										|| !entity.getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY)) {
									visibilityMap.put(ElementAttributes.GENERATOR_THETA_30, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable && !ecoDesignService.isHeatingUnderEcoDesignRegulation() && isNotHumidificationTab()));
								}
							}
						}
						// Default efficiency is offered only outside strict libraries and where
						// the system service offers it.
						if (!isLibraryStrict && SystemServices.isDefaultRendementVisible(entity, !isLibraryUnderMPS)) {
							visibilityMap.put(ElementAttributes.DEFAULT_EFFICIENCY, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						}
					}
					// In a mixed system without cooling, the installed-outside question stays
					// hidden.
					if (mixedProductionSystem == null || coldProductionSystem != null) {
						visibilityMap.put(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE, convertBooleanToVisibleAndMandatory_Editable(!isEditedForECS, sharedFieldsEditable));
					}
					// Hidden when edited for ECS, which here can only be the RB case.
					visibilityMap.put(ElementAttributes.GENERATOR_CHAUDIERE_PERMANENT_EN_TEMPERATURE, convertBooleanToVisibleAndMandatory_Editable(!isEditedForECS, sharedFieldsEditable));
					if (!ecoDesignService.isECSUnderEcoDesignRegulation() || combilusInstallation != null) {
						// N30 is asked when default efficiency is not offered or not chosen,
						// except RB ECS editing in the PEN 2017 view.
						if ((isLibraryStrict
								|| !SystemServices.isDefaultRendementVisible(entity, !isLibraryUnderMPS)
								|| !defaultEfficiencyValue)
								&& (!isEditedForECSRB || !isPEN2017View)) {
							visibilityMap.put(ElementAttributes.GENERATOR_N30, convertBooleanToVisibleAndMandatory_Editable(true, generatorN30Editable(defaultEfficiencyValue)));
						}
					}
				}
			}

			// Type-specific additions; entries put here replace the common ones for the same key.
			if(generatorType != null) {
				switch (generatorType) {

				// Electric resistance only asks installed-outside, except in a mixed system with
				// no cooling.
				case GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE:
					if (mixedProductionSystem != null && coldProductionSystem == null) {
						break;
					}
					visibilityMap.put(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE, convertBooleanToVisibleAndMandatory_Editable(!isEditedForECS, sharedFieldsEditable));
					break;

				case GENERATOR_TYPE_AIR_CHAUD:

					// Hot air: N30 follows default efficiency when it is offered, and is always
					// asked otherwise.
					if (!isLibraryStrict && SystemServices.isDefaultRendementVisible(entity, !isLibraryUnderMPS)) {
						visibilityMap.put(ElementAttributes.DEFAULT_EFFICIENCY, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						if (!defaultEfficiencyValue) {
							visibilityMap.put(ElementAttributes.GENERATOR_N30, convertBooleanToVisibleAndMandatory_Editable(true, generatorN30Editable(defaultEfficiencyValue)));
						}
					}else {
						visibilityMap.put(ElementAttributes.GENERATOR_N30, convertBooleanToVisibleAndMandatory_Editable(true, generatorN30Editable(defaultEfficiencyValue)));
					}
					if (mixedProductionSystem != null && coldProductionSystem == null) {
						break;
					}
					visibilityMap.put(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE, convertBooleanToVisibleAndMandatory_Editable(!isEditedForECS, sharedFieldsEditable));

					break;

				case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:
					// Non-condensing boilers get nothing more when ECS is under eco-design without
					// combilus, in the collective ECS case, or for non-RB ECS editing.
					if ((ecoDesignService.isECSUnderEcoDesignRegulation() && combilusInstallation == null) ||
							isSpecialNgenForCollectifECS ||
							(isEditedForECS && !entity.isRB())
					   ) {
					   break;
					 }

					if (!isLibraryStrict && SystemServices.isDefaultRendementVisible(entity, !isLibraryUnderMPS)) {
						visibilityMap.put(ElementAttributes.DEFAULT_EFFICIENCY, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						if (!defaultEfficiencyValue) {
							visibilityMap.put(ElementAttributes.GENERATOR_N30, convertBooleanToVisibleAndMandatory_Editable(true, generatorN30Editable(defaultEfficiencyValue)));
						}
					}else {
						visibilityMap.put(ElementAttributes.GENERATOR_N30, convertBooleanToVisibleAndMandatory_Editable(true, generatorN30Editable(defaultEfficiencyValue)));
					}
					if (mixedProductionSystem == null || coldProductionSystem != null) {
						visibilityMap.put(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE, convertBooleanToVisibleAndMandatory_Editable(!isEditedForECS, sharedFieldsEditable));
					}
					visibilityMap.put(ElementAttributes.GENERATOR_CHAUDIERE_PERMANENT_EN_TEMPERATURE, convertBooleanToVisibleAndMandatory_Editable(!isEditedForECS, sharedFieldsEditable));

					break;

				case GENERATOR_SPECIAL:
					// Special generators outside strict libraries and ECS editing ask
					// installed-outside and permanent temperature.
					if (!isLibraryStrict && !isEditedForECS) {
						if (mixedProductionSystem == null || coldProductionSystem != null) {
							visibilityMap.put(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						}
						visibilityMap.put(ElementAttributes.GENERATOR_CHAUDIERE_PERMANENT_EN_TEMPERATURE, convertBooleanToVisibleAndMandatory_Editable(!isEditedForECS, sharedFieldsEditable));
					}
					// Under ECS eco-design in the PER 2016 view no production efficiency is asked
					// here.
					if (ecoDesignService.isECSUnderEcoDesignRegulation() && isPer2016View) {
						break;
					}
					// First match wins: heating linked to combilus asks heating efficiency, ECS
					// linked to combilus asks ECS efficiency, a combilus holder asks both, a VL
					// generator asks the single efficiency, and other non-strict-library cases
					// show it disabled.
					if (installationHeating != null && installationHeating.isConnectedToCombilus()) {
						visibilityMap.put(ElementAttributesExtend.RENDEMENT_PRODUCTION_HEATING_SPECIAL, Visibility.VISIBLE_AND_MANDATORY);
					} else if (installationECS != null && installationECS.isConnectedToCombilus()) {
						visibilityMap.put(ElementAttributesExtend.RENDEMENT_PRODUCTION_ECS_SPECIAL, Visibility.VISIBLE_AND_MANDATORY);
					} else if (isEditedForCombilus) {
						visibilityMap.put(ElementAttributesExtend.RENDEMENT_PRODUCTION_ECS_SPECIAL, Visibility.VISIBLE_AND_MANDATORY);
						visibilityMap.put(ElementAttributesExtend.RENDEMENT_PRODUCTION_HEATING_SPECIAL, Visibility.VISIBLE_AND_MANDATORY);
					} else if (entity.isVL()) {
						visibilityMap.put(ElementAttributes.RENDEMENT_PRODUCTION, Visibility.VISIBLE_AND_MANDATORY);
					} else if (!isLibraryStrict) {
						visibilityMap.put(ElementAttributes.RENDEMENT_PRODUCTION, Visibility.DISABLED);
					}
					break;

				case GENERATOR_TYPE_COGENERATION_SUR_SITE:
				case GENERATOR_TYPE_HUMIDIFICATION_SUPPLIED_BY_COGENERATION:

					// Internal combustion cogenerators first ask whether electrical power is
					// known; other technologies, including null, ask the power directly.
					IElementAttributes cogenTec = entity.getAttributeValue(ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE, ElementAttributes.class);

					if(cogenTec == ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION) {
						visibilityMap.put(ElementAttributes.ELECTRICAL_POWER_KNOWN, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						if(entity.getAttributeBooleanValue(ElementAttributes.ELECTRICAL_POWER_KNOWN)) {
							visibilityMap.put(ElementAttributes.ELECTRICAL_POWER, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						}
					}else {
						visibilityMap.put(ElementAttributes.ELECTRICAL_POWER, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
					}

					// Device id only before the PEN 2017 view.
					if (!isPEN2017View) {
						visibilityMap.put(ElementAttributes.XM_DEVICE_ID, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
					}
					// Storage volume and return temperature delta only with several generators, a
					// strict library or a mixed system.
					if(moreThanOneGen || isLibraryStrict || mixedProductionSystem != null) {
						visibilityMap.put(ElementAttributes.V_STOR_COGEN, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						visibilityMap.put(ElementAttributes.DELTA_THETA_COGEN_THETA_RETURN, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));

					}

					break;

				case GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE:

					// Equivalent efficiency is always visible for external supply; editable when
					// default efficiency is off or not in the PER 2016 view, and outside the
					// humidification tab.
					visibilityMap.put(ElementAttributes.GENERATOR_NEQUIV_DH, convertBooleanToVisibleAndMandatory_Editable(true, (!defaultEfficiencyValue || !isPer2016View) && isNotHumidificationTab()));


					// Default primary energy factor for default efficiency or RW; hidden under the
					// Systems 2017 view.
					if (defaultEfficiencyValue || entity.isRW()) {
						if (isPer2016View) {
							visibilityMap.put(ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP, convertBooleanToVisibleAndMandatory_Editable(!isSystem2017View, (!defaultEfficiencyValue && isNotHumidificationTab())));
						}
					}

					// True in a library under a mixed system, false in a strict library, otherwise
					// from the version.
					boolean isHECouldPresent = isLibraryUnderMPS || !isLibraryStrict && (VersionDependantValues.getInstance().isHECouldPresent());

					boolean externalVL2019 = entity.getMixedProductionSystem() != null && entity.getMixedProductionSystem().getProducerService().isExternalHeatSupplySystems2017();
					// A 2017 external supply through the mixed system skips the default-efficiency
					// and renewable-part questions.
					if (!externalVL2019) {

						if (isPer2016View) {

							if(!VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
								visibilityMap.put(ElementAttributes.DEFAULT_EFFICIENCY, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
							}

							// With default efficiency chosen, VL shows the renewable part
							// read-only; otherwise the renewable part is editable when HE may be
							// present, there is no cooling and renewable energy applies.
							if (defaultEfficiencyValue) {
								if (entity.isVL()) {
									visibilityMap.put(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, convertBooleanToVisibleAndMandatory_Editable(true, false));
								}
							} else {
								if (!isLibraryStrict && isHECouldPresent && coldProductionSystem == null && isRenewableEnergyApplicable()) {
									visibilityMap.put(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, convertBooleanToVisibleAndMandatory_Editable(true, true));
								}

							}

						}else if (!isLibraryStrict && isHECouldPresent && coldProductionSystem == null && isRenewableEnergyApplicable()) {
							visibilityMap.put(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, convertBooleanToVisibleAndMandatory_Editable(true, true));
						}
					}

					break;
				default:
					break;
				}
			}
		}

		// Same exception test as in the ECS eco-design step, used here for GENERATOR_POWER.
		boolean ecoDesignException2 = generatorType != null && (generatorType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE || generatorType == ElementAttributes.GENERATOR_SPECIAL);


			// Power is needed for cooling when, in the V2 view, an absorption cold machine is
			// heated indirectly.
			boolean generatorPowerForCooling = isCalculationsVersionV2View && coldProductionSystem != null && coldProductionSystem.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, IElementAttributes.class) == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION
					&& coldProductionSystem.getAttributeValue(ElementAttributes.HEATING_TYPE_FOR_ABSORPTION, IElementAttributes.class) == ElementAttributes.HEATING_TYPE_INDIRECT;

			// A null context, strict library, RB, cogenerator or several generators each call for
			// the power.
			boolean generatorPowerPreference = getContext() == null || isLibraryStrict || entity.isRB() || entity.isCogenerator(serviceOptions) || moreThanOneGen;

			// Outside ECS eco-design: no cooling, or cooling that needs the power, and either the
			// collective combustion case or a preference reason.
			boolean generatorPowerNotEcoDesignVisible =  (!ecsEcoDesignPossible && (coldProductionSystem == null || generatorPowerForCooling) &&
					(updateCollectiveCombustion || generatorPowerPreference ));

			// Under ECS eco-design the power is shown except for an external heat supply without
			// several generators.
			boolean generatorPowerEcoDesignVisible = ecsEcoDesignPossible && (!ecoDesignException2 || generatorType != ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE || moreThanOneGen);


			// Visible through any of: the PEN 2017 view (gas heat pumps only under heating
			// eco-design or with several generators), the two reasons above, or any mixed system;
			// editable only with shared fields, an editable heating installation and outside the
			// humidification tab.
			visibilityMap.put(ElementAttributes.GENERATOR_POWER, convertBooleanToVisibleAndMandatory_Editable(
					(isPEN2017View && (!entity.isGazHeatPump() || ecoDesignService.isHeatingUnderEcoDesignRegulation() || moreThanOneGen ))
					|| generatorPowerNotEcoDesignVisible
					|| generatorPowerEcoDesignVisible || mixedProductionSystem != null,
					sharedFieldsEditable && (installationHeating == null || installationHeatingEditable) && isNotHumidificationTab()));

			visibilityMap.put(ElementAttributesExtend.EFFICIENCY_INTEGRED_RESITANCE, convertBooleanToVisibleAndMandatory(entity.getService().isEfficiencyIntegredWithElectricalHeatPumpAndResistanceIsAsked()));


		// Integrated ventilator and electronic control only before the PEN 2017 view, with no ECS
		// or cooling holder and a heating installation absent or not local or none.
		if(!isPEN2017View && (installationHeating == null || !installationHeating.isHeatingTypeLocalOrNone()) && installationECS == null && coldProductionSystem == null && generatorType != null) {
			// Not for electrical heat pumps or resistance heating; needs a strict library with a
			// context, or a residential building.
			if(entity.isElectricalHeatPump() == false && generatorType != ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE && ((getContext() != null && isLibraryStrict)  || entity.isResidential() )) {
				visibilityMap.put(ElementAttributes.GENERATOR_CHAUDIERE_IS_INTEGRATED_VENTILATOR, convertBooleanToVisibleAndMandatory_Editable(true, installationHeatingEditable));
				visibilityMap.put(ElementAttributes.GENERATOR_CHAUDIERE_IS_ELECTRONIC, convertBooleanToVisibleAndMandatory_Editable(true, installationHeatingEditable));

			}
		}

			// RBC non-eco-design flow: the properties-known question stands in for the regulated
			// questions, and ecoDesignPropertiesKnown can only be true in that flow.
			boolean notEcoDesignRBCQuestions = ecoDesignService.isRBCNotEcoDesignApplicable();
			visibilityMap.put(ElementAttributesExtend.ECO_DESIGN_PROPERTIES_KNOWN, convertBooleanToVisibleAndMandatory_Editable(notEcoDesignRBCQuestions, isEcoDesignAttributesEditable));

			boolean ecoDesignPropertiesKnown = notEcoDesignRBCQuestions && entity.getAttributeBooleanValue(ElementAttributesExtend.ECO_DESIGN_PROPERTIES_KNOWN);
			// RB combustion asks efficiency at nominal power while the properties-known answer
			// reads false through getBooleanValueNullAsTrue.
			if (entity.isRB() && entity.isCombustion(serviceOptions)) {
				if (!getBooleanValueNullAsTrue(entity, ElementAttributesExtend.ECO_DESIGN_PROPERTIES_KNOWN)) {
					visibilityMap.put(ElementAttributesExtend.EFFICIENCY_AT_NOMINAL_THERMICAL_POWER_KNOWN, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
					visibilityMap.put(ElementAttributesExtend.EFFICIENCY_AT_NOMINAL_THERMICAL_POWER, convertBooleanToVisibleAndMandatory_Editable(entity.getAttributeBooleanValue(ElementAttributesExtend.EFFICIENCY_AT_NOMINAL_THERMICAL_POWER_KNOWN), isEcoDesignAttributesEditable));
				}
			}
			// Load profile and efficiency-known questions appear under ECS eco-design regulation,
			// or in the RBC flow once properties are known.
			boolean energyEfficiencyKnownVisible = ecoDesignService.isECSUnderEcoDesignRegulation() || ecoDesignPropertiesKnown;

			if(energyEfficiencyKnownVisible) {

				// In the RBC flow the load-profile-known answer is shown but locked.
				visibilityMap.put(ElementAttributesExtend.LOAD_PROFILE_KNOWN, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable && !notEcoDesignRBCQuestions));

				visibilityMap.put(ElementAttributesExtend.LOAD_PROFILE, convertBooleanToVisibleAndMandatory_Editable(getBooleanValue(entity, ElementAttributesExtend.LOAD_PROFILE_KNOWN), isEcoDesignAttributesEditable));

				visibilityMap.put(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
			}
			// Energy efficiency value: in regulated flows whenever the known-questions are shown;
			// in the RBC flow either when properties are unknown for a non-cogenerator,
			// non-external unit, or when properties and efficiency are both known. Editable only
			// when the efficiency-known answer is true.
			boolean energyEfficiencyValueVisibleRW_RF = !notEcoDesignRBCQuestions && energyEfficiencyKnownVisible;
			boolean energyEfficiencyValueVisibleRB = notEcoDesignRBCQuestions && !ecoDesignPropertiesKnown  && !entity.isCogenerator(serviceOptions) && !entity.isExternalHeating()
					|| ecoDesignPropertiesKnown && energyEfficiencyKnownVisible && getBooleanValue(entity, ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN);

			visibilityMap.put(ElementAttributesExtend.ENERGY_EFFICIENCY, convertBooleanToVisibleAndMandatory_Editable(
					energyEfficiencyValueVisibleRW_RF
					||energyEfficiencyValueVisibleRB,
					isEcoDesignAttributesEditable && energyEfficiencyKnownVisible && getBooleanValue(entity, ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN)));

			// Do not display energetic class if energy efficiency is known.
			boolean energeticClassKnownVisibleForEcoDesign = ecoDesignService.isECSUnderEcoDesignRegulation()
					&& ecoDesignService.isApplicableForReglement_811_812() && !getBooleanValueNullAsTrue(entity, ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN)
					&& getBooleanValueNullAsFalse(entity, ElementAttributesExtend.LOAD_PROFILE_KNOWN);
			// Energetic class is asked when efficiency is not known: under the 811/812 rules with
			// a known load profile, or in the RBC flow.
			boolean energyEfficiencyNotKnownForRBCNotEcoDesign = ecoDesignPropertiesKnown && !getBooleanValueNullAsTrue(entity, ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN);
			boolean energeticClassKnownVisible = energeticClassKnownVisibleForEcoDesign || energyEfficiencyNotKnownForRBCNotEcoDesign;

			// In the RBC flow the class-known answer becomes editable only once
			// ENERGY_EFFICIENCY_KNOWN is true.
			visibilityMap.put(ElementAttributesExtend.ENERGETIC_CLASS_KNOWN, convertBooleanToVisibleAndMandatory_Editable(energeticClassKnownVisible, isEcoDesignAttributesEditable && (!notEcoDesignRBCQuestions || entity.getAttributeBooleanValue(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN))));
			visibilityMap.put(ElementAttributesExtend.ENERGETIC_CLASS, convertBooleanToVisibleAndMandatory_Editable(energeticClassKnownVisible && getBooleanValue(entity, ElementAttributesExtend.ENERGETIC_CLASS_KNOWN), isEcoDesignAttributesEditable));


		visibilityMap.put(ElementAttributes.CONDENSATION_QUESTION, convertBooleanToVisibleAndMandatory_Editable(entity.isCondensationQuestionVisible(serviceOptions), sharedFieldsEditable));


		// Storage-related questions only for a generator with heat storage.
		if (getBooleanValue(entity, ElementAttributes.GENERATOR_HAS_HEAT_STORAGE)) {

			// Storage capacity for non-RB collective combustion outside ECS eco-design; the RBC
			// Nwh chain below may put it again.
			if (!entity.isRB() && !ecoDesignService.isECSUnderEcoDesignRegulation() && updateCollectiveCombustion) {
				visibilityMap.put(ElementAttributes.STORAGE_CAPACITY_HEATING, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			}

			updateVisibilityMapForFormulaNtotWater(visibilityMap);

			if (ecoDesignService.isNwhApplicableForRBCNotEcodesign()) {
				// Editable when eco-design attributes are editable, efficiency-known is not asked
				// or reads true, and, in the RBC flow, properties are known.
				boolean storageIncluded = isEcoDesignAttributesEditable && (!energyEfficiencyKnownVisible
						|| getBooleanValueNullAsTrue(entity, ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN)) && (!notEcoDesignRBCQuestions || ecoDesignPropertiesKnown);

				visibilityMap.put(ElementAttributesExtend.STORAGE_INCLUDED, convertBooleanToVisibleAndMandatory_Editable(true, storageIncluded));

				IElementAttributes includesStorage = entity.getAttributeValue(ElementAttributesExtend.STORAGE_INCLUDED, IElementAttributes.class);
				// Any answer other than YES opens the static loss questions; null keeps them
				// closed.
				if (includesStorage != null && includesStorage != ElementAttributesExtend.YES) {
					visibilityMap.put(ElementAttributesExtend.STATIC_LOSS_KNOWN, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));

					// Until static-loss-known is answered neither static loss nor capacity
					// appears; TRUE asks the loss, FALSE asks whether capacity is known.
					if (entity.getAttributeValue(ElementAttributesExtend.STATIC_LOSS_KNOWN, Boolean.class) != null) {

						if (getBooleanValue(entity, ElementAttributesExtend.STATIC_LOSS_KNOWN)) {
							visibilityMap.put(ElementAttributesExtend.STATIC_LOSS, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
						} else {
							visibilityMap.put(ElementAttributesExtend.STORAGE_CAPACITY_HEATING_KNOWN, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
							if (getBooleanValue(entity, ElementAttributesExtend.STORAGE_CAPACITY_HEATING_KNOWN)) {
								visibilityMap.put(ElementAttributes.STORAGE_CAPACITY_HEATING, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
							}
						}
					}
				}
			}


			if(entity.isStorageConfigurationVisible()) {
				visibilityMap.put(ElementAttributesExtend.STORAGE_CONFIGURATION, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			}
		}


		// Read again for the external supply entries below; these two puts run whether or not a
		// generator type is set and replace the entries from the external supply case of the
		// switch.
		Boolean defaultEfficiencyValue = entity.getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY);
		Boolean isRw = entity.isRW();

		boolean isFournitureDeChaleurExterne = entity.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class) == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE;

		// Visible only for external heat supply, with the same editability rule as in the switch.
		visibilityMap.put(ElementAttributes.GENERATOR_NEQUIV_DH, convertBooleanToVisibleAndMandatory_Editable(isFournitureDeChaleurExterne, (!defaultEfficiencyValue || !isPer2016View) && isNotHumidificationTab()));

		// Default primary energy factor: external supply with default efficiency or RW, in the PER
		// 2016 view; editable only without default efficiency.
		visibilityMap.put(ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP, convertBooleanToVisibleAndMandatory_Editable(isFournitureDeChaleurExterne && (defaultEfficiencyValue || isRw) && isPer2016View, !defaultEfficiencyValue && isNotHumidificationTab()));

		// Local stoves and local electric units from MC2019, or in a library under a mixed system.
		if (isLibraryUnderMPS || VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {

			ElementAttributes fuelType = getGeneratorFuelType();
			if(entity.isLocalStove() || entity.isLocalElectric()) {

				// Under heating eco-design the seasonal efficiency is asked; if unknown,
				// non-electric units on fuels other than coal, wood or pellets ask about an open
				// hearth.
				if(ecoDesignService.isHeatingUnderEcoDesignRegulation()) {
					visibilityMap.put(ElementAttributesExtend.LOCAL_ETA_S_KNOWN, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
					if(entity.getAttributeBooleanValue(ElementAttributesExtend.LOCAL_ETA_S_KNOWN)) {
						visibilityMap.put(ElementAttributesExtend.LOCAL_ETA_S, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
					}else if(!entity.isLocalElectric()
							&& fuelType != ElementAttributes.FUEL_COAL && fuelType != ElementAttributes.FUEL_WOOD
							&& fuelType != ElementAttributes.FUEL_PELLETS) {
						visibilityMap.put(ElementAttributesExtend.WITH_OPEN_FOYER, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
					}

				}else {

					// Outside eco-design, coal and wood stoves ask open hearth and default
					// efficiency; pellets only up to 50 kW. Example: 50.0 kW asks default
					// efficiency, 50.1 kW or a null power asks nothing.
					if(entity.isStove() && fuelType != null) {
						switch(fuelType) {
						case FUEL_COAL:
						case FUEL_WOOD:
							visibilityMap.put(ElementAttributesExtend.WITH_OPEN_FOYER, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
							visibilityMap.put(ElementAttributes.DEFAULT_EFFICIENCY, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
							if(!defaultEfficiencyValue) {
								// Production efficiency is editable only when heating is shared at
								// local level.
								visibilityMap.put(ElementAttributes.RENDEMENT_PRODUCTION, convertBooleanToVisibleAndMandatory_Editable(true, isSharedHeatingAtLocalLevel));
							}
							break;
						case FUEL_PELLETS:
							if(entity.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class) != null && entity.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class) <= 50d) {
								visibilityMap.put(ElementAttributes.DEFAULT_EFFICIENCY, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
								if(!defaultEfficiencyValue) {
									visibilityMap.put(ElementAttributes.RENDEMENT_PRODUCTION, convertBooleanToVisibleAndMandatory_Editable(true, isSharedHeatingAtLocalLevel));
								}
							}
							break;
						default:
							break;
						}
					}
				}
			}
		}

		if(entity.isElectricalHeatPump()) {

			// Combination with resistance is asked unless heating is under eco-design, a combilus
			// edit overriding that.
			if(!ecoDesignService.isHeatingUnderEcoDesignRegulation() || isEditedForCombilus) {
				visibilityMap.put(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			}

			if(!isLibraryStrict &&  SystemServices.isDefaultRendementVisible(entity, !isLibraryUnderMPS) && !isEditedForECS) {

				HeatPumpService heatPumpService = new HeatPumpService((IEcoDesignSystem)entity);
				// Default efficiency is locked while test data are displayed and set.
				visibilityMap.put(ElementAttributes.DEFAULT_EFFICIENCY, convertBooleanToVisibleAndMandatory_Editable(true, !heatPumpService.isTestDataDisplayedAndTrue() && sharedFieldsEditable));
			}

			// Chosen default efficiency outside the heat eco-design period shows the production
			// efficiency disabled.
			if(!isLibraryStrict && SystemServices.isDefaultRendementVisible(entity, !isLibraryUnderMPS) && !isEditedForECS && defaultEfficiencyValue && !isHeatEcoDesignPeriodApplicable()) {
				visibilityMap.put(ElementAttributes.RENDEMENT_PRODUCTION, Visibility.DISABLED);
			}
		}
		else if(entity.isGazHeatPump()) {

			if(entity.isGazAbsorptionHeatPump()) {
				// Gas absorption in the heat eco-design period: default efficiency is offered, and
				// when chosen the efficiency is disabled.
				if (isHeatEcoDesignPeriodApplicable() && SystemServices.isDefaultRendementVisible(entity, !isLibraryUnderMPS)) {
					visibilityMap.put(ElementAttributes.DEFAULT_EFFICIENCY, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
					if(defaultEfficiencyValue) {
						visibilityMap.put(ElementAttributes.RENDEMENT_PRODUCTION, Visibility.DISABLED);
					}
				}
			}

			// Non-RW gas heat pumps edited for ECS or combilus, outside ECS eco-design and before
			// MC2021, always see production efficiency, editable unless default efficiency applies
			// and heating is not shared at local level.
			if(isEditedForEcsOrCombilus && !entity.isRW() && !ecoDesignService.isECSUnderEcoDesignRegulation() && !VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {

				if(SystemServices.isDefaultRendementVisible(entity, !isLibraryUnderMPS) && defaultEfficiencyValue) {
					visibilityMap.put(ElementAttributes.RENDEMENT_PRODUCTION, convertBooleanToVisibleAndMandatory_Editable(true, isSharedHeatingAtLocalLevel));
				}
				else {
					visibilityMap.put(ElementAttributes.RENDEMENT_PRODUCTION, Visibility.VISIBLE_AND_MANDATORY);
				}
			}
		}
	}

	/**
	 * True for a shared holder, or when the functional zone's HE level requirement applies;
	 * without a shared holder a null functional zone gives false.
	 */
	private boolean isRenewableEnergyApplicable() {
		return isInSharedNode() || (entity.getFunctionalZone() != null && entity.getFunctionalZone().getExigence(Exigence.HE_LEVEL).isApplicable());
	}

	/**
	 * Picks the storage table questions: heat pumps from MC2021 use the 2021 table; combustion or
	 * pre-2021 RW gas heat pumps use the 2021 table from MC2021, and otherwise the collective
	 * combustion table when the 70 kW / 300 L check allows it.
	 */
	private void updateVisibilityMapForFormulaNtotWater(HashMap<IElementAttributes, Visibility> visibilityMap) {
		if (isRegionSpecificNgenWaterCalled() && isFormulantot_waterCalledByFormulangen_water()) {

			if (!entity.isCombustion()
					&& (!entity.isRW() || !entity.isGazHeatPump(serviceOptions) || VersionDependantValues.getInstance().isEqualOrAfterMC2021())) {

				if (entity.isHeatPump(serviceOptions) && VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
					updateVisibilityMapForTableNgenTable_2021(visibilityMap);
				}
			}

			else if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
				updateVisibilityMapForTableNgenTable_2021(visibilityMap);
			}
			else if (entity.couldTableUsedForPowerBigger70KWorStorageBigger300L_GUI()) {
				updateVisibilyMapForNgenCollectifCombustion(visibilityMap);
			}
		}
	}

	/**
	 * Returns false for a non-preferential cogenerator under PEN 2017 among several systems of its
	 * installation, and for an electrical heat pump combined with resistance outside ECS
	 * eco-design whose ECS installation has no resistance; for ECS editing in the ECS eco-design
	 * period it returns the negation of Nwh applicability; otherwise true.
	 */
	private boolean isRegionSpecificNgenWaterCalled() {

		if (entity.getInstallationECSOrCombilus() != null && entity.isCogenerator()
				&& VersionDependantValues.getInstance().isPEN2017()
				&& PreferentialSystemServices.isNonPreferential((ISystemContainer) (entity).getInstallationECSOrCombilus(), entity, false)
				&& entity.getParentInstallation().getSystems().size() > 1
				) {
				return false;
			}

		if (entity.isElectricalHeatPump(serviceOptions) && !ecoDesignService.isECSUnderEcoDesignRegulation()) {

			if (entity.getAttributeBooleanValue(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE)) {
				InstallationECS contextECS = entity.getOneContextHolder(InstallationECS.class);
				// Local variable shadows the field; it is fetched from the same facade.
				SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
				if (contextECS != null && !systemServices.hasOneResistance(contextECS.getHeatProductionSystems())) {
					return false;
				}
			}
		}

		if (entity.isEditedforEcsOrCombilus() && VersionDependantValues.getInstance().isECSEcoDesignApplicable()) {
			return !ecoDesignService.isNwhCalculationApplicable();
		}
		return true;
	}

	/**
	 * Direct-heating question when storage is TRUE; insulation thickness only after an explicit
	 * FALSE.
	 */
	private void updateVisibilyMapForNgenCollectifCombustion(HashMap<IElementAttributes, Visibility> visibilityMap) {
		Boolean hasStockage = entity.getAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class);
		if (hasStockage != null && hasStockage) {
			visibilityMap.put(ElementAttributes.STOCKAGE_DIRECTEMENT_CHAUFFE, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			Boolean directStorage = entity.getAttributeValue(ElementAttributes.STOCKAGE_DIRECTEMENT_CHAUFFE, Boolean.class);
			if (directStorage != null && !directStorage) {
				visibilityMap.put(ElementAttributes.STORAGE_THICKNESS_ISOLATION, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));

			}
		}
	}

	/**
	 * Heat pumps with storage get the 20 mm insulation question directly as visible and mandatory,
	 * without the shared-field lock; other generators go through the direct-heating question
	 * first.
	 */
	private void updateVisibilityMapForTableNgenTable_2021(HashMap<IElementAttributes, Visibility> visibilityMap) {
		Boolean hasStockage = entity.getAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class);
		if (entity.isHeatPump()) {
			if (hasStockage != null && hasStockage) {
				visibilityMap.put(ElementAttributes.STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM, Visibility.VISIBLE_AND_MANDATORY);
			}
		} else if (hasStockage != null && hasStockage ) {
			visibilityMap.put(ElementAttributes.STOCKAGE_DIRECTEMENT_CHAUFFE, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			Boolean directStorage = entity.getAttributeValue(ElementAttributes.STOCKAGE_DIRECTEMENT_CHAUFFE, Boolean.class);
			if (directStorage != null && !directStorage) {
				visibilityMap.put(ElementAttributes.STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			}
		}
	}

	// Tells whether Formulantot_water is called by Formulangen_water, which decides the table used
	private boolean isFormulantot_waterCalledByFormulangen_water() {
	 	// RB and special generators give false. Combustion or pre-MC2021 RW gas heat pumps give
	 	// true from MC2021, else the 70 kW / 300 L check. Resistance, cogenerators and external
	 	// supply give false; heat pumps give true from MC2021; anything else false.
	 	if (entity.isRB()) {
			return false;
		}

		ElementAttributes genType = entity.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
		if (genType != ElementAttributes.GENERATOR_SPECIAL) {
			if (entity.isCombustion()
					|| (entity.isRW() && entity.isGazHeatPump() && !VersionDependantValues.getInstance().isEqualOrAfterMC2021()))
			{
				if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
					return true;
				}
				return (entity).couldTableUsedForPowerBigger70KWorStorageBigger300L_GUI();
			} else if (genType == ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE){
				return false;
			}
			else if (entity.isCogenerator()) {
				return false;
			}
			else if (genType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE) {
				return false;
			}
			else if (entity.isHeatPump() && VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * RB eco-design storage questions for combustion, cogeneration, electrical or gas heat pumps
	 * and resistance heating, when the fuel question is hidden or the fuel qualifies; each path
	 * needs a thermal power of at most 400 kW.
	 */
	private void addRbcEcsEcodesignAttributes(HeatProductionSystem heatProductionSystem, HashMap<IElementAttributes, Visibility> visibilityMap) {
		if (heatProductionSystem.isCombustion(serviceOptions)
				|| heatProductionSystem.isCogenerator(serviceOptions)
				|| heatProductionSystem.isElectricalHeatPump()
				|| heatProductionSystem.isGazHeatPump()
				|| heatProductionSystem.isElectricalResistanceHeating()) {
			ElementAttributes geneFuel = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
			if (!ServicesFacade.getInstance().getSystemServices().isFuelTypeQuestionVisible(heatProductionSystem) || isValidFuelTypeForECSEcoDesign(geneFuel)) {
				if (heatProductionSystem.isCogenerator(serviceOptions)) {

					IElementAttributes cogenTec = entity.getAttributeValue(ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE, ElementAttributes.class);
					if(cogenTec == ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION) {
						visibilityMap.put(ElementAttributes.ELECTRICAL_POWER_KNOWN, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
						if(entity.getAttributeBooleanValue(ElementAttributes.ELECTRICAL_POWER_KNOWN)) {
							visibilityMap.put(ElementAttributes.ELECTRICAL_POWER, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
						}
					}else {
						visibilityMap.put(ElementAttributes.ELECTRICAL_POWER, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
					}

					// Example: 400.0 passes, 400.1 or null stops; a cogenerator also needs an
					// electrical power under 50.
					Double power = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);
					if (power != null && power <= 400.0) {
						IElementAttributes cogenTecAttr = heatProductionSystem.getAttributeValue(ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE, ElementAttributes.class);
						if (cogenTecAttr != null) {
							Double electricalPower;
							if (cogenTecAttr == ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION && !heatProductionSystem.getAttributeBooleanValue(ElementAttributes.ELECTRICAL_POWER_KNOWN)) {
								// Internal combustion without known electrical power takes the
								// reference value derived from fuel and thermal power.
								electricalPower = CogeneratorRefData.getPcogen_elec(geneFuel, power);
							} else {
								electricalPower = heatProductionSystem.getAttributeValue(ElementAttributes.ELECTRICAL_POWER, Double.class);
							}
							if (electricalPower != null && electricalPower < 50.0  ) {
								// Storage configuration follows a FALSE on-market answer and, when
								// the fuel question is visible, a FALSE mainly-biomass answer.
								if (!getBooleanValueNullAsTrue(heatProductionSystem, ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015) && (!ServicesFacade.getInstance().getSystemServices().isFuelTypeQuestionVisible(heatProductionSystem) ||  !getBooleanValueNullAsTrue(heatProductionSystem, ElementAttributesExtend.FUEL_MAINLY_BIOMASS))) {
									visibilityMap.put(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
									if (heatProductionSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class) != null && heatProductionSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class) == ElementAttributesExtend.BALLON_INTEGRETED) {
										// Capacity range only for an integrated tank on a
										// generator not used for both heating and ECS.
										if(!heatProductionSystem.isUsedForHeatingAndEcs()) {
											visibilityMap.put(ElementAttributesExtend.STORAGE_CAPACITY_RANGE, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
										}
									}
								}
							}
						}
					}
				} else {
					Double power = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);
					if (power != null && power <= 400.0) {
						if (!getBooleanValueNullAsTrue(heatProductionSystem, ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015)  && (!ServicesFacade.getInstance().getSystemServices().isFuelTypeQuestionVisible(heatProductionSystem) || !getBooleanValueNullAsTrue(heatProductionSystem, ElementAttributesExtend.FUEL_MAINLY_BIOMASS))) {
							visibilityMap.put(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
							if (heatProductionSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class) != null && heatProductionSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class) == ElementAttributesExtend.BALLON_INTEGRETED) {
								if (!heatProductionSystem.isUsedForHeatingAndEcs()) {
									visibilityMap.put(ElementAttributesExtend.STORAGE_CAPACITY_RANGE, convertBooleanToVisibleAndMandatory_Editable(true, isEcoDesignAttributesEditable));
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * FUEL_NATURAL_GAS, FUEL_MAZOUT, FUEL_BUTANE, FUEL_PROPANE, FUEL_LPG and
	 * FUEL_PROPANE_BUTANE_LPG qualify; FUEL_OTHER qualifies unless it is the RBC other-fuel case
	 * without external supply; null and any other fuel do not.
	 */
	private boolean isValidFuelTypeForECSEcoDesign(ElementAttributes geneFuel) {
		if (geneFuel != null) {
			switch (geneFuel) {
			case FUEL_NATURAL_GAS:
			case FUEL_MAZOUT:
			case FUEL_BUTANE:
			case FUEL_PROPANE:
			case FUEL_LPG:
			case FUEL_PROPANE_BUTANE_LPG:
				return true;
			case FUEL_OTHER:
				return !SystemServices.isFuelOtherRBCAndNotExternalHeatSupply((AbstractSystem) getEntity());
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Production type MIXED without a mixed system holder, outside strict libraries: eight
	 * generator fields keep their shown state but are editable only when indirect absorption
	 * cooling is found.
	 */
	public void disableAllIfLinkedToMixedProductionSystem(HashMap<IElementAttributes, Visibility> visibilityMap) {
		if(entity.getAttributeValue(ElementAttributes.PRODUCTION_TYPE) == ElementAttributes.PRODUCTION_MIXED
			&& !isLibraryStrict
			&& mixedProductionSystem == null
			) {
			IElementAttributes[] allAttr = new IElementAttributes[] {
				ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP, ElementAttributes.GENERATOR_NEQUIV_DH, ElementAttributes.GENERATOR_HAS_HEAT_STORAGE,
				ElementAttributes.GENERATOR_N30, ElementAttributes.GENERATOR_CHAUDIERE_PERMANENT_EN_TEMPERATURE, ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE,
				ElementAttributes.GENERATOR_POWER, ElementAttributes.RENDEMENT_PRODUCTION
			};
			for (IElementAttributes attr : allAttr) {
				// get() cannot return null here, since hideAll seeded all eight keys.
				visibilityMap.put(attr, convertBooleanToVisibleAndMandatory_Editable(visibilityMap.get(attr).isToBeShown(), isCoolingAbsorptionIndirectHeating()));
			}
		}
	}

	/*
	Disables the generator fields on a non-active or humidification tab of the mixed production system.
	 */
	public void disableAllIfShowingOnTheNonActiveHeatingTabOfMPS(HashMap<IElementAttributes, Visibility> visibilityMap) {
		// Outside library-under-MPS, on a non-activated tab or the humidification tab, five of
		// those fields are handled the same way; power, heat storage and production efficiency are
		// left as they are.
		if (!isLibraryUnderMPS
				&& mixedProductionSystem != null
				&& (!entity.isInMixproductionActivatedTab() || entity.getAttributeBooleanValue(ElementAttributesExtend.IS_CURRENT_TAB_HUMIDIFICATION))
			) {
			final IElementAttributes[] allAttr = new IElementAttributes[] {
					ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP, ElementAttributes.GENERATOR_NEQUIV_DH,
					ElementAttributes.GENERATOR_N30, ElementAttributes.GENERATOR_CHAUDIERE_PERMANENT_EN_TEMPERATURE, ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE
			};
			for (final IElementAttributes attr : allAttr) {
				visibilityMap.put(attr, convertBooleanToVisibleAndMandatory_Editable(visibilityMap.get(attr).isToBeShown(), isCoolingAbsorptionIndirectHeating()));
			}
		}
	}

	/**
	 * With the fuel question visible, qualifying fuels give true for non-RB; RB needs a power up
	 * to 400 kW and, for cogenerators, an electrical power under 50, known or taken from reference
	 * data. A cogenerator with null technology gives false.
	 */
	public boolean isOnMarket092015Visible() {
		if (isLibraryUnderMPS || VersionDependantValues.getInstance().isECSEcoDesignApplicable()) {
			HeatProductionSystem heatProductionSystem = getEntity();
			if (systemServices.isFuelTypeQuestionVisible(heatProductionSystem)) {
				ElementAttributes fuelType = FuelTypeClassifier.getFuelType(heatProductionSystem);
				if (fuelType != null && (fuelType == ElementAttributes.FUEL_NATURAL_GAS
						|| fuelType == ElementAttributes.FUEL_MAZOUT
						|| fuelType == ElementAttributes.FUEL_BUTANE
						|| fuelType == ElementAttributes.FUEL_PROPANE
						|| fuelType == ElementAttributes.FUEL_LPG
						|| fuelType == ElementAttributes.FUEL_PROPANE_BUTANE_LPG
						|| (fuelType == ElementAttributes.FUEL_OTHER
						&& !SystemServices.isFuelOtherRBCAndNotExternalHeatSupply(heatProductionSystem)))) {

					if (!heatProductionSystem.isRB()) {
						return true;
					} else {

						Double power = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);

						if (power != null && power <= 400.0) {
							if (!heatProductionSystem.isCogenerator(serviceOptions)) {
								return true;
							} else {
								IElementAttributes cogenTecAttr = heatProductionSystem.getAttributeValue(ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE, ElementAttributes.class);
								if (cogenTecAttr != null) {
									Double electricalPower;
									if (cogenTecAttr == ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION && !heatProductionSystem.getAttributeBooleanValue(ElementAttributes.ELECTRICAL_POWER_KNOWN)) {
										electricalPower = CogeneratorRefData.getPcogen_elec(fuelType, power);
									} else {
										electricalPower = heatProductionSystem.getAttributeValue(ElementAttributes.ELECTRICAL_POWER, Double.class);
									}
									return electricalPower != null && electricalPower < 50;
								}
							}
						}
					}
				}
			} else {
				// Without the fuel question, heat pumps and resistance heating qualify, RB again
				// capped at 400 kW; the local variable shadows the field.
				ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
				if (generatorType != null && (heatProductionSystem.isElectricalHeatPump()
						|| heatProductionSystem.isGazAbsorptionHeatPump()
						|| heatProductionSystem.isGazHeatPump()
						|| generatorType == ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE)) {
					if (heatProductionSystem.isRB()) {
						Double power = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);
						return power != null && power <= 400.0;
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Each listed key is put as hidden and not editable; keys not listed stay absent until a step
	 * puts them.
	 */
	public void hideAll(HashMap<IElementAttributes, Visibility> visibilityMap) {
		IElementAttributes[] allAttr = new IElementAttributes[] {
				ElementAttributesExtend.ACTIVE_COOLING,
				ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.EMISSION_HEAT_MODE, ElementAttributesExtend.ON_MARKET_ON_JANUARY_2013, ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015,
				ElementAttributesExtend.FUEL_MAINLY_BIOMASS, ElementAttributesExtend.B1_TYPE, ElementAttributesExtend.POWER_BIGGER_THAN_10KW, ElementAttributesExtend.POWER_BIGGER_THAN_12KW, ElementAttributesExtend.POWER_BIGGER_THAN_30KW,
				ElementAttributesExtend.POWER_BIGGER_THAN_400KW, ElementAttributesExtend.PAC_AIR_AIR_POWER, ElementAttributesExtend.IS_MULTISPLIT_OR_VRF,ElementAttributes.GENERATOR_CHAUDIERE_IS_INTEGRATED_VENTILATOR,
				ElementAttributes.GENERATOR_CHAUDIERE_IS_ELECTRONIC, ElementAttributes.GENERATOR_POWER, ElementAttributes.STORAGE_CAPACITY_HEATING, ElementAttributesExtend.STORAGE_CAPACITY_HEATING_KNOWN,
				ElementAttributes.STOCKAGE_DIRECTEMENT_CHAUFFE, ElementAttributes.STORAGE_THICKNESS_ISOLATION,ElementAttributes.STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM, ElementAttributes.CONDENSATION_QUESTION, ElementAttributesExtend.SOLID_FUEL, ElementAttributesExtend.ECO_DESIGN_PROPERTIES_KNOWN,
				ElementAttributesExtend.EFFICIENCY_AT_NOMINAL_THERMICAL_POWER_KNOWN, ElementAttributesExtend.EFFICIENCY_AT_NOMINAL_THERMICAL_POWER, ElementAttributesExtend.LOAD_PROFILE_KNOWN,
				ElementAttributesExtend.LOAD_PROFILE, ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN, ElementAttributesExtend.ENERGY_EFFICIENCY, ElementAttributesExtend.ENERGETIC_CLASS_KNOWN, ElementAttributesExtend.ENERGETIC_CLASS,
				ElementAttributesExtend.STORAGE_INCLUDED, ElementAttributesExtend.STATIC_LOSS_KNOWN, ElementAttributesExtend.STATIC_LOSS, ElementAttributesExtend.STORAGE_CONFIGURATION, ElementAttributes.POWER_PEAK_REGULATION_TYPE, ElementAttributes.POWER_MODULATION_TYPE,
				ElementAttributes.HEAT_PUMP_TECHNOLOGY_TYPE, ElementAttributesExtend.ELECTRICAL_POWER_ABOVE_50, ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.SYSTEM_COLLECTIF, ElementAttributesExtend.POWER_RANGE,
				ElementAttributesExtend.STORAGE_CAPACITY_RANGE, ElementAttributesExtend.STORAGE_ABOVE_500L, ElementAttributesExtend.LOCAL_STOVE, ElementAttributesExtend.CONDENSATION_STOVE, ElementAttributesExtend.TESTDATA_2281_AVAILABLE_FOR_IN_OUT_UNITS, ElementAttributesExtend.TESTDATA_DETERMINED,
				ElementAttributesExtend.POWER_BIGGER_THAN_50KW, ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018, ElementAttributesExtend.LOCAL_ETA_S_KNOWN, ElementAttributesExtend.LOCAL_ETA_S, ElementAttributesExtend.WITH_OPEN_FRONT, ElementAttributesExtend.WITH_OPEN_FOYER,
				ElementAttributes.RENDEMENT_PRODUCTION, ElementAttributesExtend.RENDEMENT_PRODUCTION_ECS_SPECIAL, ElementAttributesExtend.RENDEMENT_PRODUCTION_HEATING_SPECIAL, ElementAttributesExtend.HAS_VENTILATOR,

				ElementAttributes.GENERATOR_DELTA_THETA_TEST, ElementAttributes.GENERATOR_DELTA_THETA_DESIGN, ElementAttributes.GENERATOR_DELTA_THETA_CONDITIONS_KNOWN,
				ElementAttributes.PUMPING_SYSTEM_V_CONDITIONS_KNOWN, ElementAttributes.PUMPING_SYSTEM_VSUPPLY, ElementAttributes.PUMPING_SYSTEM_VEXTR,
				ElementAttributes.PUMPING_SYSTEM_VTEST, ElementAttributes.PUMPING_SYSTEM_VMAX,
				ElementAttributes.THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN, ElementAttributes.THETA_DESIGN_SUPPLY, ElementAttributes.THETA_DESIGN_SUPPLY_TEST,
				ElementAttributes.THETA_DESIGN_SUPPLY_SATURATION_KNOWN, ElementAttributes.THETA_DESIGN_SUPPLY_SATURATION,

				ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP, ElementAttributes.GENERATOR_NEQUIV_DH, ElementAttributes.DEFAULT_EFFICIENCY, ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, ElementAttributes.GENERATOR_THETA_30, ElementAttributes.GENERATOR_N30,
				ElementAttributes.GENERATOR_CHAUDIERE_PERMANENT_EN_TEMPERATURE, ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE, ElementAttributesExtend.POWER_BIGGER_THAN_500KW,
				ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2020, ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS, ElementAttributes.FUEL_OTHER_FP, ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2, ElementAttributesExtend.FUEL_PRECISION,
				ElementAttributes.ELECTRICAL_POWER_KNOWN,
				ElementAttributes.ELECTRICAL_POWER,
				ElementAttributes.XM_DEVICE_ID,
				ElementAttributes.V_STOR_COGEN,
				ElementAttributes.DELTA_THETA_COGEN_THETA_RETURN,
				ElementAttributesExtend.ACTIVE_COOLING,
				ElementAttributes.PUMPING_SYSTEM_POWER_KNOWN,
				ElementAttributes.PUMPING_SYSTEM_POWER_PHP,
				ElementAttributes.PUMPING_SYSTEM_POWER,
				ElementAttributesExtend.TEMPERATURE_RANGE,
				ElementAttributesExtend.HEAT_PUMP_WITH_DOUBLE_CONDUIT,
				ElementAttributesExtend.SCOP_ON_ENCODING,
				ElementAttributesExtend.POWER_OFF,
				ElementAttributesExtend.POWER_TO,
				ElementAttributesExtend.POWER_SB,
				ElementAttributesExtend.POWER_CCH,
				ElementAttributesExtend.SCOP_ON_35C,
				ElementAttributesExtend.ETA_S_35C,
				ElementAttributesExtend.SCOP_ON_55C,
				ElementAttributesExtend.ETA_S_55C,
				ElementAttributesExtend.SCOP_ON,
				ElementAttributesExtend.SCOP,
				ElementAttributes.PUMPING_SYSTEM_COP_TEST,
				ElementAttributesExtend.COP_NOM,
				ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE,
				ElementAttributesExtend.SGUE_HEAT_ENCODING,
				ElementAttributesExtend.SGUE_HEAT_35C,
				ElementAttributesExtend.SGUE_HEAT_55C,
				ElementAttributesExtend.PER_D_MINUS_7_35C,
				ElementAttributesExtend.PER_D_PLUS_2_35C,
				ElementAttributesExtend.PER_D_PLUS_7_35C,
				ElementAttributesExtend.PER_D_PLUS_12_35C,
				ElementAttributesExtend.PER_D_MINUS_7_55C,
				ElementAttributesExtend.PER_D_PLUS_2_55C,
				ElementAttributesExtend.PER_D_PLUS_7_55C,
				ElementAttributesExtend.PER_D_PLUS_12_55C,
				ElementAttributes.EUROPEAN_A_ENERGY_EFFICIENCY,
				ElementAttributesExtend.EFFICIENCY_INTEGRED_RESITANCE,
				ElementAttributes.COGENERATION_RESPECT_QUALITATIVES_EXIGENCES,

				ElementAttributesExtend.GENERATOR_PRECISION,

				ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST,
				ElementAttributesExtend.FUEL_METER_PRESENT,
				ElementAttributesExtend.ELECTRICITY_METER_PRESENT,
				ElementAttributesExtend.CALORIMETER_PRESENT,
				ElementAttributesExtend.AUTO_MONITORING_SYSTEM_PRESENT,
				ElementAttributes.STORAGE_WITH_LARGE_CAPACITY_IN_LITERS
		};
		for (IElementAttributes attr : allAttr) {
			visibilityMap.put(attr, convertBooleanToVisibleAndMandatory_Editable(false, false));
		}
	}

	/**
	 * Gas absorption editor only outside ECS editing.
	 */
	@Override
	public boolean isGazAbsorptionHeatPumpEditorVisible(HeatProductionSystem heatProductionSystem) {
		if(!isEditedForECS) {
			return heatProductionSystem.isGazAbsorptionHeatPump();
		}
		return false;
	}

	/**
	 * Electrical heat pump editor outside ECS editing, for a strict library or when default
	 * efficiency is not offered or not chosen.
	 */
	@Override
	public boolean isElectricalHeatPumpEditorVisible(HeatProductionSystem heatproductionSystem) {
		if(heatproductionSystem.isElectricalHeatPump() && !isEditedForECS) {
			return isLibraryStrict || !(SystemServices.isDefaultRendementVisible(heatproductionSystem)) || !heatproductionSystem.getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY);
		}
		return false;
	}

	@Override
	protected boolean isNotHumidificationTab() {
		// Reads the entity's current-tab flag; used throughout to lock or hide fields on the
		// humidification tab.
		return !entity.getAttributeBooleanValue(ElementAttributesExtend.IS_CURRENT_TAB_HUMIDIFICATION);
	}

	/**
	 * Looks up the mixed system again; only before Systems 2017 does it defer to the indirect
	 * absorption check on its cooling part.
	 */
	public boolean isCoolingAbsorptionIndirectHeating() {
		MixedProductionSystem mixedProductionSystem = entity.getOneContextHolder(MixedProductionSystem.class);
		if (!VersionDependantValues.getInstance().isSystems2017() && mixedProductionSystem != null) {
			ColdProductionSystem coldProductionSystem = mixedProductionSystem.getCooling();
			return SystemServices.isIndirectAbsorption(coldProductionSystem);
		}
		return false;
	}

	@Override
	protected boolean isActiveCoolingEditable() {
		// Active cooling is editable only with a mixed system not yet used for cooling, outside
		// the humidification tab.
		return (entity).getMixedProductionSystem() != null && !entity.getMixedProductionSystem().getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING) && isNotHumidificationTab();
	}

	@Override
	protected boolean isFacteurThetaSourceVisible(HeatProductionSystem generator) {
		// Theta source factor only when one of the two heat pump editors is visible.
		if (isElectricalHeatPumpEditorVisible(generator) || isGazAbsorptionHeatPumpEditorVisible(generator)) {
			return new HeatPumpService(generator, serviceOptions).isFacteurThetaSourceVisible();
		}
		return false;
	}

	/**
	 * N30 is editable with heating shared at local level and outside the humidification tab, and
	 * either default efficiency offered but not chosen or not offered at all, strict library
	 * included. Example: offered and chosen gives false.
	 */
	private boolean generatorN30Editable(boolean defaultEfficiencyValue){
		return	((!isLibraryStrict && SystemServices.isDefaultRendementVisible(entity, !isLibraryUnderMPS)
				&& !defaultEfficiencyValue && isSharedHeatingAtLocalLevel)
				|| ( (isLibraryStrict || !SystemServices.isDefaultRendementVisible(entity, !isLibraryUnderMPS)) && isSharedHeatingAtLocalLevel ))
				&&	this.isNotHumidificationTab();
	}

	@Override
	protected void showEcoDesignAttributesForBoilerWithSolidFuelType(final Map<IElementAttributes, Visibility> visibilityMap) {
		// Solid fuel boiler questions for library definitions or from MC2021, locked on the
		// humidification tab.
		if (this.isLibraryDefinition() || VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
			visibilityMap.put(ElementAttributesExtend.POWER_BIGGER_THAN_500KW, convertBooleanToVisibleAndMandatory_Editable(true, this.sharedFieldsEditable && this.isNotHumidificationTab()));
			visibilityMap.put(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2020, convertBooleanToVisibleAndMandatory_Editable(true, this.sharedFieldsEditable && this.isNotHumidificationTab()));
		}
	}

	@Override
	public boolean isEcoDesignAttributesEditable() {
		// Returns the flag computed in initialize.
		return isEcoDesignAttributesEditable;
	}

	@Override
	public boolean isProducerSystem2019View() {
		// Returns the Systems 2017 view flag, library context included.
		return isSystem2017View;
	}

	@Override
	protected boolean isUsedForHeatingAndEcs() {
		return (entity).isUsedForHeatingAndEcs();
	}
}
