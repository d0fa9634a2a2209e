/*
 * Builds the attribute visibility map for the form of a mixed production system. initialize caches
 * regulation flags from VersionDependantValues and the producer and eco-design services for the
 * element; constructVisibilityMapKeys reads those fields, so it depends on initialize having run
 * first. The map is seeded by hideAll, and each later put replaces an entry: one branch handles
 * external cold systems, the other asks the heating producer questions, gated by producer2017View.
 * District heating, heat network and coal/mazout entries are put after both branches, so they
 * apply in every case. constructVisibilityMapFields contributes no string-keyed entries.
 */
package com.quasara.peb.model.core.dependencies.Systems2107;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.services.MixedEcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.systems2017.MixedProductionSystemProducerService;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

public class MixedProductionSystemAttributeDependency<U extends MixedProductionSystem> extends AttributeDependency<MixedProductionSystem> {

	/**
	 * True in a library context or when the Systems2017 version flag is on; when false, none of
	 * the producer questions in the heating branch are shown.
	 */
	private boolean producer2017View;
	/**
	 * Per-element service that answers whether subtype and fuel choices exist, which heat pump
	 * type applies and which kind of external heat supply the producer is.
	 */
	private MixedProductionSystemProducerService producerService;
	private MixedEcoDesignService ecoDesignService;
	private boolean isRbcAfter2019;
	private boolean isVLAfter2019;
	private boolean isVL;
	public boolean isRWAfter2019;

	public MixedProductionSystemAttributeDependency(MixedProductionSystem element, EditorContext... contexts) {
		super(element, contexts);
	}

	@Override
	protected void initialize(MixedProductionSystem element) {
		this.producer2017View = ServiceOptions.isLibraryContext(serviceOptions)
				|| VersionDependantValues.getInstance().isSystems2017();
		this.producerService = element.getProducerService(serviceOptions);
		this.ecoDesignService = this.entity.getEcoDesignService(serviceOptions);
		isRbcAfter2019 = VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019();
		isVLAfter2019 = VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019();
		// Cached once from the entity; it selects GENERATOR_PRECISION over EXTERNAL_HEATING_TYPE
		// for external heat supply.
		isVL = entity.isVL();
		isRWAfter2019 = VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2019();
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(MixedProductionSystem element) {
		HashMap<IElementAttributes, Visibility> visibilityHashMap = new HashMap<>();
		// Seeding first gives every listed attribute an entry built from (false, false), and any
		// attribute that no branch below overwrites keeps that entry.
		hideAll(visibilityHashMap);

		final ElementAttributesExtend producerType = this.entity
				.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class);
		final ElementAttributes fuelType = this.entity
				.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
		// Computed once and reused for the IDENTIFIED_HEAT_NETWORK and HEAT_NETWORK_ID entries and
		// for the editable flags of fuel type, power and default efficiency.
		final boolean isIdentifiedHeatNetworkFieldVisible = VersionDependantValues.getInstance()
				.publicRWHeatNetworkEnabled()
				&& producerType == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY;

		// External cold systems follow a path of their own, so none of the heating producer
		// attributes below are revealed for them.
		if(element.getCooling().isExternalColdSystem(getContext())) {
			visibilityHashMap.put(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, convertBooleanToVisibleAndMandatory(true));
			visibilityHashMap.put(ElementAttributesExtend.NOMINAL_THERMICAL_CAPACITY, convertBooleanToVisibleAndMandatory(true));
			visibilityHashMap.put(ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN, convertBooleanToVisibleAndMandatory(true));
			// A null value means the question is still unanswered; both checks guard against null,
			// so no follow-up question appears until the user answers.
			Boolean isMesureAndInvoiceKnown = this.entity.getAttributeValue(ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN, Boolean.class);
			if (isMesureAndInvoiceKnown != null && isMesureAndInvoiceKnown) {
				// PEN - TODO
			}
			if (isMesureAndInvoiceKnown != null && !isMesureAndInvoiceKnown) {
				visibilityHashMap.put(ElementAttributesExtend.COLD_PRODUCTION_DEFAULT, convertBooleanToVisibleAndMandatory(true));
				// Same three-state rule one level down: true reveals the supplier type, false
				// reveals the leaving-fluid-temperature question, and null reveals neither.
				Boolean isValueByDefault = this.entity.getAttributeValue(ElementAttributesExtend.COLD_PRODUCTION_DEFAULT, Boolean.class);
				if (isValueByDefault != null && isValueByDefault) {
					visibilityHashMap.put(ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE, convertBooleanToVisibleAndMandatory(true));
				}
				if (isValueByDefault != null && !isValueByDefault) {
					visibilityHashMap.put(ElementAttributesExtend.COLD_PRODUCTION_LEAVING_FLUID_TEMPERATURE_KNOWN, convertBooleanToVisibleAndMandatory(true));
					boolean isFluidTemperatureKnown = this.entity.getAttributeBooleanValue(ElementAttributesExtend.COLD_PRODUCTION_LEAVING_FLUID_TEMPERATURE_KNOWN);
					if (isFluidTemperatureKnown) {
						visibilityHashMap.put(ElementAttributesExtend.COLD_PRODUCTION_LEAVING_FLUID_TEMPERATURE, convertBooleanToVisibleAndMandatory(true));
					}
				}
			}
		} else {
			if (producer2017View) {
				visibilityHashMap.put(ElementAttributesExtend.THERMAL_PRODUCER_TYPE,
						convertBooleanToVisibleAndMandatory(true));

				if (this.producerService.hasSubTypeChoices()) {
					visibilityHashMap.put(ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE,
							convertBooleanToVisibleAndMandatory(true));
				}

				// Only electrical and gas absorption heat pumps add the heat source and emission
				// mode questions.
				final ElementAttributes pacType = this.producerService.getPACType();
				if (pacType == ElementAttributes.HEAT_PUMP_TYPE_ELECTRICAL
						|| pacType == ElementAttributes.HEAT_PUMP_TYPE_GAZ_ABSOPTION) {
					visibilityHashMap.put(ElementAttributes.SOURCE_CHALLEUR,
							convertBooleanToVisibleAndMandatory(true));
					visibilityHashMap.put(ElementAttributes.EMISSION_HEAT_MODE,
							convertBooleanToVisibleAndMandatory(true));

				}

				if (producerType == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_STOVE) {
					visibilityHashMap.put(ElementAttributesExtend.STOVE_TYPE,
							convertBooleanToVisibleAndMandatory(true));
				}

				// True when the heat network field is hidden or unchecked. For example, with the
				// field visible and checked it is false, so fuel type and power below are still
				// shown but get false as their second flag.
				boolean isGeneratorWithoutIdentifiedHeatNetwork = !isIdentifiedHeatNetworkFieldVisible
						|| !this.entity.getAttributeBooleanValue(ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK);

				// True only when DEFAULT_EFFICIENCY is off and the generator is not tied to an
				// identified network; it becomes the second flag of DEFAULT_EXTERNAL_HEATING_FP
				// and GENERATOR_NEQUIV_DH.
				boolean defaultEfficiencyValue = !element
						.getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY)
						&& isGeneratorWithoutIdentifiedHeatNetwork;
				// Read again as a Boolean so that "unset" (null) can be told apart from an
				// explicit false; the conditions below depend on that difference.
				Boolean defaultRend = entity.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class);
				boolean defaultRendSet = defaultRend != null;
				// Fuel type is offered when the service has fuel choices, and either the producer
				// is not an external heat supply or the context is the global library or the
				// entity is RW.
				if (this.producerService.hasFuelTypeChoices()
						&& (!this.producerService.isExternalHeatSupplySystems2017()
								|| ServiceOptions.isGlobalLibraryContext(serviceOptions) || entity.isRW())) {
					visibilityHashMap.put(ElementAttributes.GENERATOR_FUEL_TYPE,
							convertBooleanToVisibleAndMandatory_Editable(true,
									isGeneratorWithoutIdentifiedHeatNetwork));
				}

				boolean isFuelOther = fuelType == ElementAttributes.FUEL_OTHER;

				if (this.producerService.isExternalHeatSupplySystems2017()) {
					visibilityHashMap.put(ElementAttributes.GENERATOR_POWER,
							convertBooleanToVisibleAndMandatory_Editable(true, isGeneratorWithoutIdentifiedHeatNetwork));

					Project project = EnergyStructureModel.getInstance().getProject();
					// Default efficiency stays editable when the heat network field is hidden, or
					// when the project's progress stage is anything other than the final stage.
					boolean isDefaultEfficiencyEditable = !isIdentifiedHeatNetworkFieldVisible
							|| project.getAttributeValue(
									ElementAttributesExtend.PROJECT_PROGRESS_STAGE) != ElementAttributesExtend.PROJECT_PROGRESS_FINAL_STAGE;
					visibilityHashMap.put(ElementAttributes.DEFAULT_EFFICIENCY,
							convertBooleanToVisibleAndMandatory_Editable(isGeneratorWithoutIdentifiedHeatNetwork,
									isDefaultEfficiencyEditable));
					visibilityHashMap.put(ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP,
							convertBooleanToVisibleAndMandatory_Editable(this.entity.isRW(), defaultEfficiencyValue));
					visibilityHashMap.put(ElementAttributes.GENERATOR_NEQUIV_DH,
							convertBooleanToVisibleAndMandatory_Editable(defaultRendSet, defaultEfficiencyValue));
					// Both alternatives are set straight to VISIBLE_AND_MANDATORY rather than
					// built from flags.
					if (isVL) {
						visibilityHashMap.put(ElementAttributesExtend.GENERATOR_PRECISION,
								Visibility.VISIBLE_AND_MANDATORY);
					} else {
						visibilityHashMap.put(ElementAttributesExtend.EXTERNAL_HEATING_TYPE,
								Visibility.VISIBLE_AND_MANDATORY);
					}
					// Only the VL 2021 external heat supply asks whether the factor is the same
					// each month, and only once DEFAULT_EFFICIENCY is explicitly false.
					if (this.producerService.isExternalHeatSupplyVL2021()) {

						boolean factorSameEachMonth = this.entity
								.getAttributeBooleanValue(ElementAttributesExtend.FACTOR_SAME_FOR_EACH_MONTH);

						if(defaultRendSet && !defaultRend) {
							visibilityHashMap.put(ElementAttributesExtend.FACTOR_SAME_FOR_EACH_MONTH, convertBooleanToVisibleAndMandatory_Editable(true, true));
							visibilityHashMap.put(ElementAttributes.FUEL_OTHER_FP, convertBooleanToVisibleAndMandatory_Editable(isLibraryDefinition() || factorSameEachMonth, true));
						}

						// Trace: a VL element with defaultRend true gives (true, false), shown but
						// with a false second flag; with defaultRend null, no library definition
						// and factorSameEachMonth false it gives (false, true).
						visibilityHashMap.put(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY,
								convertBooleanToVisibleAndMandatory_Editable(
										element.isVL() && (isLibraryDefinition() || factorSameEachMonth
												|| (defaultRendSet && defaultRend)),
										!defaultRendSet || !defaultRend));

						visibilityHashMap.put(ElementAttributes.FUEL_OTHER_FP,
								convertBooleanToVisibleAndMandatory_Editable(
										isFuelOther && (isLibraryDefinition() || factorSameEachMonth
												|| (defaultRendSet && defaultRend)),
										!defaultRendSet || !defaultRend));
					} else {
						visibilityHashMap.put(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY,
								convertBooleanToVisibleAndMandatory_Editable(element.isVL(),
										!defaultRendSet || !defaultRend));
						visibilityHashMap.put(ElementAttributes.FUEL_OTHER_FP,
								convertBooleanToVisibleAndMandatory_Editable(isFuelOther,
										!defaultRendSet || !defaultRend));
					}

					// The CO2 coefficient goes with the FUEL_OTHER fuel type; its second flag is
					// false for VL elements.
					visibilityHashMap.put(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2,
							convertBooleanToVisibleAndMandatory_Editable(isFuelOther, !element.isVL()));
				}

				// Local stoves and electrical machines ask about electronics; the element decides
				// whether a choice exists.
				if (element.isLocalStove() || producerType == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE) {
					visibilityHashMap.put(ElementAttributesExtend.HAS_ELECTRONIC,
							convertBooleanToVisibleAndMandatory_Editable(true, element.hasElectronicChoice()));
				}

				// The air-air heat pump question replaces the September 2015 market questions; the
				// two never show together.
				if (ecoDesignService.shouldDisplayEcoDesignAttributes()) {
					if (ecoDesignService.isEcoDesignHeatPumpAirAir2019()
							|| this.entity.isCoolingWithHeatPumpAirAir2019()) {
						visibilityHashMap.put(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR,
								convertBooleanToVisibleAndMandatory_Editable(true, true));

					} else {
						// VL gas engine heat pumps not used for ECS still show the market and
						// biomass questions, but with a false second flag.
						boolean bioMassAndOnMarketQuestionsDisabled = element.isVL()
								&& element.isGazEngineHeatPump(serviceOptions)
								&& !element.getAttribute(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS,
										Boolean.class);
						visibilityHashMap.put(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015,
								convertBooleanToVisibleAndMandatory_Editable(true,
										!bioMassAndOnMarketQuestionsDisabled));

						// The biomass question appears only after the market question is answered
						// explicitly false; null or true leaves it hidden.
						if (element.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015,
								Boolean.class) != null
								&& !element.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015,
										Boolean.class)) {
							visibilityHashMap.put(ElementAttributesExtend.FUEL_MAINLY_BIOMASS,
									convertBooleanToVisibleAndMandatory_Editable(true,
											!bioMassAndOnMarketQuestionsDisabled));
						}
					}
				}
			}

			// Outside the producer2017View block, so it applies in both views whenever the
			// producer is not an external heat supply.
			if (!this.producerService.isExternalHeatSupplySystems2017()) {
				visibilityHashMap.put(ElementAttributesExtend.HAS_VENTILATOR,
						convertBooleanToVisibleAndMandatory_Editable(true, element.hasVentilatorChoice()));
				visibilityHashMap.put(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE,
						convertBooleanToVisibleAndMandatory_Editable(true,
								element.hasOutsideProtectedVolumeChoice(serviceOptions)));
			}
		}

		// Placed after the cold/heating split, so these entries replace the hideAll defaults for
		// cold systems too.
		visibilityHashMap.put(ElementAttributesExtend.ENERGY_EFFICIENT_DISTRICT_HEATING, convertBooleanToVisibleAndMandatory(getEnergyEfficientDistrictHeatingVisibility()));
		visibilityHashMap.put(ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK,
				convertBooleanToVisibleAndMandatory(isIdentifiedHeatNetworkFieldVisible));

		// The network identifier appears only when the heat network field is visible and checked;
		// its second flag is always false.
		visibilityHashMap.put(ElementAttributesExtend.HEAT_NETWORK_ID,
				convertBooleanToVisibleAndMandatory_Editable(isIdentifiedHeatNetworkFieldVisible
						&& element.getAttributeBooleanValue(ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK), false));

		// Mazout/coal generators are flagged from RW regulation 2026 onwards.
		boolean isNewCoalOrMazoutGenerator = VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026()
				&& this.producerService.hasFuelTypeChoices()
				&& (fuelType == ElementAttributes.FUEL_MAZOUT || fuelType == ElementAttributes.FUEL_COAL);
		// Built with the visibility-only converter, unlike most entries, which use the mandatory
		// variants.
		visibilityHashMap.put(ElementAttributesExtend.NEW_COAL_OR_MAZOUT_GENERATOR,
				convertBooleanToVisible(isNewCoalOrMazoutGenerator));

		return visibilityHashMap;
	}

	/**
	 * True only for VL regulation 2023 or later with the external heat supply producer type; the
	 * value is compared by reference against the enum constant.
	 */
	private boolean getEnergyEfficientDistrictHeatingVisibility() {
		return VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023() && this.entity.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE) ==
				ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY;
	}

	/**
	 * Mutates the caller's map in place; constructVisibilityMapKeys calls it first so that later
	 * puts can override these entries.
	 */
	public void hideAll(HashMap<IElementAttributes, Visibility> visibilityMap) {
		IElementAttributes[] allAttr = new IElementAttributes[] {
				ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015,
				ElementAttributesExtend.FUEL_MAINLY_BIOMASS,
				ElementAttributesExtend.STOVE_TYPE,
				ElementAttributesExtend.THERMAL_PRODUCER_TYPE,
				ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE,
				ElementAttributes.GENERATOR_FUEL_TYPE,
				ElementAttributesExtend.STOVE_TYPE,
				ElementAttributes.SOURCE_CHALLEUR,
				ElementAttributes.EMISSION_HEAT_MODE,
				ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR,
				ElementAttributes.GENERATOR_POWER,
				ElementAttributes.DEFAULT_EFFICIENCY,
				ElementAttributes.GENERATOR_NEQUIV_DH,
				ElementAttributesExtend.GENERATOR_PRECISION,
				ElementAttributesExtend.FUEL_PRECISION,
				ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2,
				ElementAttributesExtend.FACTOR_SAME_FOR_EACH_MONTH,
				ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY,
				ElementAttributes.FUEL_OTHER_FP,
				ElementAttributesExtend.HAS_VENTILATOR,
				ElementAttributesExtend.HAS_ELECTRONIC,
				ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE,
				ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP,
				ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS,
				ElementAttributesExtend.NOMINAL_THERMICAL_CAPACITY,
				ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN,
				ElementAttributesExtend.COLD_PRODUCTION_DEFAULT,
				ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE,
				ElementAttributesExtend.COLD_PRODUCTION_LEAVING_FLUID_TEMPERATURE_KNOWN,
				ElementAttributesExtend.COLD_PRODUCTION_LEAVING_FLUID_TEMPERATURE,
				ElementAttributesExtend.ENERGY_EFFICIENT_DISTRICT_HEATING,
				ElementAttributesExtend.NEW_COAL_OR_MAZOUT_GENERATOR,
				ElementAttributesExtend.EXTERNAL_HEATING_TYPE,
				ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK,
		};

		// Every entry receives (false, false); a constant listed twice is simply put again with
		// the same value.
		for(IElementAttributes attr : allAttr){
			visibilityMap.put(attr, convertBooleanToVisibleAndMandatory_Editable(false, false));
		}
	}

	/**
	 * No attribute of this element is keyed by field name, so an empty map is returned.
	 */
	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(MixedProductionSystem element) {
		Map<String, Visibility> visibilityHashMap = new HashMap<>();

		return visibilityHashMap;
	}
}
