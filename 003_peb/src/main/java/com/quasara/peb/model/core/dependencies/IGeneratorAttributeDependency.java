/*
 * Decides which generator attributes an editor shows, and which it lets the user edit, from the
 * values already stored on the generator held in entity. setCommonHeatPumpAttributes is the heat
 * pump entry point: subclass checks pick which groups apply, then private helpers put Visibility
 * entries into the map the caller owns. setVisibilityForEcodesignAttributesOnBoiler does the same
 * for boilers, routing by fuel type. Almost every entry's editable flag comes from
 * sharedFieldsEditable, which initialize sets. If initialize has not run first, that field keeps
 * Java's default false and those fields come out read-only.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.services.GeneratorEcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

/**
 * Handle all dependencies between generator attributes
 */
public abstract class IGeneratorAttributeDependency<U extends IGenerator> extends AttributeDependency<U> {

	/**
	 * Set once in initialize and then read by nearly every put below. When false, each field gated
	 * by it is still added to the map but is not editable.
	 */
	protected boolean sharedFieldsEditable;

	/**
	 * Passes the element and any editor contexts straight to AttributeDependency.
	 */
	public IGeneratorAttributeDependency(U element, EditorContext... context) {
		super(element, context);
	}
	
	/**
	 * Derives sharedFieldsEditable from IS_CURRENT_TAB_HUMIDIFICATION. When that attribute is
	 * true, the shared fields become read-only.
	 */
	@Override
	protected void initialize(U element) {
		// Shared fields are read-only on the humidification tab
		sharedFieldsEditable = !element.getAttributeBooleanValue(ElementAttributesExtend.IS_CURRENT_TAB_HUMIDIFICATION);
	}

	/**
	 * Ajout des valeurs possibles concernant le facteur delta théta dans la map des visibilités des attributs
	 * @param visibilityMap
	 */
	private void updateDeltaThetaFactor(HashMap<IElementAttributes, Visibility> visibilityMap) {
		ElementAttributes fluid = entity.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class);
		// ET_HeatProductionSystem instances never count as heat pumps here, even when one of the
		// two heat pump checks is true.
		boolean isHeatPump = (entity.isElectricalHeatPump() || entity.isGazAbsorptionHeatPump()) && !(entity instanceof ET_HeatProductionSystem);
		// The flag question is always added, but it is editable only when sharedFieldsEditable
		// holds and at least one of three things is true: the fluid is not WATER, or a heat pump
		// is outside eco-design regulation, or THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN is TRUE.
		// Example: a WATER heat pump under regulation, with that known flag null, gives false ||
		// false || false, so the question is read-only.
		visibilityMap.put(ElementAttributes.GENERATOR_DELTA_THETA_CONDITIONS_KNOWN,
						  convertBooleanToVisibleAndMandatory_Editable(true,
								  sharedFieldsEditable && (fluid != ElementAttributes.WATER
								  	  || (isHeatPump && !entity.getEcoDesignService().isHeatingUnderEcoDesignRegulation())
								  	  || Boolean.TRUE.equals(entity.getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN, Boolean.class)))));

		// Boolean.TRUE.equals treats a null (unanswered) flag as false, so no detail field is
		// added until the user answers yes.
		if (Boolean.TRUE.equals(entity.getAttributeValue(ElementAttributes.GENERATOR_DELTA_THETA_CONDITIONS_KNOWN, Boolean.class))) {
			// For heat pumps only the test value is offered; the design delta is left out of the
			// map.
			if (!isHeatPump)
			{
				visibilityMap.put(ElementAttributes.GENERATOR_DELTA_THETA_DESIGN, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			}

			// Check regulation and disable if required
			visibilityMap.put(ElementAttributes.GENERATOR_DELTA_THETA_TEST, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable && !entity.getEcoDesignService().isHeatingUnderEcoDesignRegulation()));
		}
	}

	private void updateAHUFactor(HashMap<IElementAttributes, Visibility> visibilityMap) {
		// Unlike the detail fields below, the flag question is built without the
		// sharedFieldsEditable argument.
		visibilityMap.put(ElementAttributes.PUMPING_SYSTEM_V_CONDITIONS_KNOWN, convertBooleanToVisibleAndMandatory(true));
		// All four flow fields are added together and only when the flag is exactly TRUE; null or
		// FALSE adds none of them.
		if (Boolean.TRUE.equals(entity.getAttributeValue(ElementAttributes.PUMPING_SYSTEM_V_CONDITIONS_KNOWN, Boolean.class)))
		{
			visibilityMap.put(ElementAttributes.PUMPING_SYSTEM_VSUPPLY, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			visibilityMap.put(ElementAttributes.PUMPING_SYSTEM_VEXTR, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			visibilityMap.put(ElementAttributes.PUMPING_SYSTEM_VTEST, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			visibilityMap.put(ElementAttributes.PUMPING_SYSTEM_VMAX, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
		}
	}

	/**
	 * Ajout des valeurs possibles concernant le facteur théta dans la map des visibilités des attributs
	 * @param visibilityMap
	 */
	private void updateThetaFactor(HashMap<IElementAttributes, Visibility> visibilityMap) {

		// The fluid decides the branch. Only WATER and NO_FLUID_DIRECT_CONDENSATION add anything,
		// and a null fluid matches neither.
		ElementAttributes fluid = entity.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class);
		if (fluid == ElementAttributes.WATER) {
			visibilityMap.put(ElementAttributes.THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN,
					convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			// The null check comes before the unboxing; without it, an unanswered flag would throw
			// a NullPointerException.
			if (entity.getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN, Boolean.class) != null && entity.getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN, Boolean.class)) {
				visibilityMap
						.put(ElementAttributes.THETA_DESIGN_SUPPLY, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			}
		}

		// Direct condensation asks for the test value plus a separate saturation flag, and shows
		// the saturation value only once that flag is true.
		if (fluid == ElementAttributes.NO_FLUID_DIRECT_CONDENSATION) {
			visibilityMap.put(ElementAttributes.THETA_DESIGN_SUPPLY_TEST,
					convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			visibilityMap.put(ElementAttributes.THETA_DESIGN_SUPPLY_SATURATION_KNOWN,
					convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			// Same null-before-unbox guard as for the design supply flag.
			if (entity.getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY_SATURATION_KNOWN, Boolean.class) != null
					&& entity.getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY_SATURATION_KNOWN, Boolean.class)) {
				visibilityMap
						.put(ElementAttributes.THETA_DESIGN_SUPPLY_SATURATION, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			}
		}
	}

	/**
	 * Runs each group in a fixed order and only ever adds entries to visibilityMap. If two steps
	 * put the same key, the later one replaces the earlier; both heat pump updaters, for example,
	 * may put ACTIVE_COOLING. Most group checks call the subclass's
	 * isElectricalHeatPumpEditorVisible and isGazAbsorptionHeatPumpEditorVisible again, so those
	 * should not depend on the map.
	 */
	public void setCommonHeatPumpAttributes(U generator, HashMap<IElementAttributes, Visibility> visibilityMap) {

		// The electrical and gas absorption checks are independent. When both are true, both sets
		// of entries are added.
		if (isElectricalHeatPumpEditorVisible(generator)) {
			updateElectricalHeatpumpEditorAttributes(visibilityMap);
		}

		if (isGazAbsorptionHeatPumpEditorVisible(generator)) {
			updateGasAbsorptionHeatpumpEditorAttributes(visibilityMap);
		}

		// The pump check builds its HeatPumpService from entity, not from the generator argument.
		if (new HeatPumpService(entity).isPumpForHeatTowardsEvaporatorPresent()) {
			visibilityMap.put(ElementAttributes.PUMPING_SYSTEM_POWER_KNOWN, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));

			// The power value fields appear only after the known flag is TRUE; null counts as not
			// answered.
			if (Boolean.TRUE.equals(entity.getAttributeValue(ElementAttributes.PUMPING_SYSTEM_POWER_KNOWN, Boolean.class))) {

				// The PHP power field is added only for electrical heat pumps outside eco-design
				// regulation. The plain power field below is added for every heat pump that
				// reaches here.
				if (entity.isElectricalHeatPump() && !entity.getEcoDesignService().isHeatingUnderEcoDesignRegulation()) {
					visibilityMap.put(ElementAttributes.PUMPING_SYSTEM_POWER_PHP,
									  convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
				}

				visibilityMap.put(ElementAttributes.PUMPING_SYSTEM_POWER, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			}
		}

		if (isDeltaThetaVisible(generator)) {
			updateDeltaThetaFactor(visibilityMap);
		}

		if (isFacteurThetaSourceVisible(generator)) {
			// A single test field, whose visibility rule lives entirely in the subclass's
			// isFacteurThetaSourceVisible.
			visibilityMap.put(ElementAttributesExtend.SOURCE_CHALEUR_TEST, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
		}

		if (isThetaFactorVisible(generator)) {
			updateThetaFactor(visibilityMap);
		}

		// Update AHU factor
		if (isAHUFactorVisible(generator)) {
			updateAHUFactor(visibilityMap);
		}
	}


	/**
	 * Subclass rule for whether the heat source test field is shown.
	 */
	protected abstract boolean isFacteurThetaSourceVisible(U element);

	/**
	 * Subclass rule for whether ACTIVE_COOLING can be edited. Both heat pump updaters use it
	 * instead of sharedFieldsEditable.
	 */
	protected abstract boolean isActiveCoolingEditable();

	
	/**
	 *  Ajout des valeurs possibles concernant le gaz absorption heat pump dans la map des visibilités des attributs
	 */
	private void updateGasAbsorptionHeatpumpEditorAttributes(HashMap<IElementAttributes, Visibility> visibilityMap) {

		// This eco-design service is built with serviceOptions, whereas updateDeltaThetaFactor and
		// setCommonHeatPumpAttributes call the no-argument getEcoDesignService.
		if (entity.getEcoDesignService(serviceOptions).isActiveCoolingQuestionVisible()) {
			visibilityMap.put(ElementAttributesExtend.ACTIVE_COOLING, convertBooleanToVisibleAndMandatory_Editable(true, isActiveCoolingEditable()));
		}

		Boolean defaultEfficiencyValue = entity.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class);
		// Boolean.FALSE.equals means an unset DEFAULT_EFFICIENCY shows nothing; only an explicit
		// false opens the seasonal performance fields.
		if (entity.getEcoDesignService(serviceOptions).isHeatingUnderEcoDesignRegulation() &&
			Boolean.FALSE.equals(defaultEfficiencyValue)) {
			visibilityMap.put(ElementAttributesExtend.SGUE_HEAT_ENCODING, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			visibilityMap.put(ElementAttributesExtend.TEMPERATURE_RANGE, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));

			ElementAttributesExtend sgueHeatEncoding = entity.getAttributeValue(ElementAttributesExtend.SGUE_HEAT_ENCODING, ElementAttributesExtend.class);
			ElementAttributesExtend temperatureRange = entity.getAttributeValue(ElementAttributesExtend.TEMPERATURE_RANGE, ElementAttributesExtend.class);

			//empêche le passage dans le switch lorsque TEMPERATURE_RANGE est null
			if (temperatureRange != null) {
				switch (temperatureRange) {
					case TEMPERATURE_RANGE_LOW:
					case TEMPERATURE_RANGE_UNKNOW:
						visibilityMap.put(ElementAttributesExtend.ETA_S_35C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						// Because && binds tighter than ||, this reads (not library context AND
						// before MC2018) OR direct encoding. Example: in library context with
						// simplified encoding, the first part is false and the second is false, so
						// the else-if adds the four PER_D fields instead of SGUE_HEAT_35C. Outside
						// library context and before MC2018, SGUE_HEAT_35C is shown whatever the
						// encoding holds.
						if (!ServiceOptions.isLibraryContext(serviceOptions) &&
							!VersionDependantValues.getInstance().isEqualOrAfterMC2018() ||
							sgueHeatEncoding == ElementAttributesExtend.SGUE_HEAT_ENCODING_INTRO_DIRECTE) {
							visibilityMap.put(ElementAttributesExtend.SGUE_HEAT_35C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						} else if(sgueHeatEncoding == ElementAttributesExtend.SGUE_HEAT_ENCODING_SIMPLIFIED) {
							visibilityMap.put(ElementAttributesExtend.PER_D_MINUS_7_35C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
							visibilityMap.put(ElementAttributesExtend.PER_D_PLUS_2_35C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
							visibilityMap.put(ElementAttributesExtend.PER_D_PLUS_7_35C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
							visibilityMap.put(ElementAttributesExtend.PER_D_PLUS_12_35C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						}
						break;
					// Same encoding choice as the low range, using the 55C variants of the fields.
					case TEMPERATURE_RANGE_MEDIUM:
						visibilityMap.put(ElementAttributesExtend.ETA_S_55C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));

						if (!ServiceOptions.isLibraryContext(serviceOptions) &&
							!VersionDependantValues.getInstance().isEqualOrAfterMC2018() ||
							sgueHeatEncoding == ElementAttributesExtend.SGUE_HEAT_ENCODING_INTRO_DIRECTE) {
							visibilityMap.put(ElementAttributesExtend.SGUE_HEAT_55C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						} else if(sgueHeatEncoding == ElementAttributesExtend.SGUE_HEAT_ENCODING_SIMPLIFIED) {
							visibilityMap.put(ElementAttributesExtend.PER_D_MINUS_7_55C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
							visibilityMap.put(ElementAttributesExtend.PER_D_PLUS_2_55C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
							visibilityMap.put(ElementAttributesExtend.PER_D_PLUS_7_55C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
							visibilityMap.put(ElementAttributesExtend.PER_D_PLUS_12_55C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						}
						break;
					// Under the combined range the simplified encoding adds no per-temperature
					// fields. Both ETA_S fields are added whatever the encoding.
					case TEMPERATURE_RANGE_LOW_AND_MEDIUM:
						if (!ServiceOptions.isLibraryContext(serviceOptions) &&
							!VersionDependantValues.getInstance().isEqualOrAfterMC2018() ||
							sgueHeatEncoding == ElementAttributesExtend.SGUE_HEAT_ENCODING_INTRO_DIRECTE) {
							visibilityMap.put(ElementAttributesExtend.SGUE_HEAT_35C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
							visibilityMap.put(ElementAttributesExtend.SGUE_HEAT_55C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						}
						visibilityMap.put(ElementAttributesExtend.ETA_S_35C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						visibilityMap.put(ElementAttributesExtend.ETA_S_55C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						break;
					// Any other range value adds nothing beyond the range and encoding questions.
					default:
				}
			}
		}

	}


	/**
	 *  Ajout des valeurs possibles concernant la pompe à chaleur électrique dans la map des visibilités des attributs
	 * @param visibilityMap
	 */
	public void updateElectricalHeatpumpEditorAttributes(HashMap<IElementAttributes, Visibility> visibilityMap) {

		// Fetches the eco-design service once, with serviceOptions, and reuses it for every check
		// below.
		GeneratorEcoDesignService ecoDesignService = ((IGenerator) entity).getEcoDesignService(serviceOptions);

		if (ecoDesignService.isActiveCoolingQuestionVisible()) {
			visibilityMap.put(ElementAttributesExtend.ACTIVE_COOLING, convertBooleanToVisibleAndMandatory_Editable(true, isActiveCoolingEditable()));
		}

		if (ecoDesignService.isHeatingUnderEcoDesignRegulation()) {
			// When the test data is undetermined, none of the eco-design power or SCOP fields are
			// added, even though the heating is regulated.
			if (!ecoDesignService.isTestDataUndeterminedAllRegulation()) {
				visibilityMap.put(ElementAttributesExtend.POWER_TO, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
				visibilityMap.put(ElementAttributesExtend.POWER_CCH, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
				visibilityMap.put(ElementAttributesExtend.POWER_OFF, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
				visibilityMap.put(ElementAttributesExtend.POWER_SB, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));

				ElementAttributes fluidCalop = entity.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class);
				// A null fluid stops after the four power fields, which guards the switch from a
				// null value.
				if(fluidCalop != null) {
					// Read before the switch because both the air branch and the water branch test
					// it.
					ElementAttributesExtend scopOnEncoding = entity.getAttributeValue(ElementAttributesExtend.SCOP_ON_ENCODING, ElementAttributesExtend.class);
					switch (fluidCalop) {
						case INTERIEUR_AIR:
						case AIR_VENTILATION:
						case AIR_VENTILATION_AIR_RECYCLED:
							visibilityMap.put(ElementAttributesExtend.HEAT_PUMP_WITH_DOUBLE_CONDUIT, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
							// Null is checked first so the comparison never unboxes a null.
							if (entity.getAttributeValue(ElementAttributesExtend.HEAT_PUMP_WITH_DOUBLE_CONDUIT, Boolean.class) != null
								&& entity.getAttributeValue(ElementAttributesExtend.HEAT_PUMP_WITH_DOUBLE_CONDUIT, Boolean.class) == true) {
								visibilityMap.put(ElementAttributesExtend.COP_NOM, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
							} else {
								// The encoding question is asked only in library context or from
								// MC2018 on. Before that, the condition below shows SCOP_ON
								// directly, whatever encoding value is stored.
								if(ServiceOptions.isLibraryContext(serviceOptions) ||
									VersionDependantValues.getInstance().isEqualOrAfterMC2018()) {
									visibilityMap.put(ElementAttributesExtend.SCOP_ON_ENCODING, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
								}
								if ((!ServiceOptions.isLibraryContext(serviceOptions) && !VersionDependantValues.getInstance().isEqualOrAfterMC2018()) ||
									scopOnEncoding == ElementAttributesExtend.SCOP_ON_ENCODING_INTRO_DIRECTE) {
									visibilityMap.put(ElementAttributesExtend.SCOP_ON, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
								} else if (scopOnEncoding == ElementAttributesExtend.SCOP_ON_ENCODING_SIMPLIFIED) {
									visibilityMap.put(ElementAttributesExtend.SCOP, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
								}
							}
							break;
						// For water, the range question is always added once eco-design data is
						// determined. The SCOP fields wait until a range is chosen.
						case WATER:
							if(ServiceOptions.isLibraryContext(serviceOptions) ||
								VersionDependantValues.getInstance().isEqualOrAfterMC2018()) {
								visibilityMap.put(ElementAttributesExtend.SCOP_ON_ENCODING, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
							}

							visibilityMap.put(ElementAttributesExtend.TEMPERATURE_RANGE, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));

							ElementAttributesExtend temperatureRange = entity.getAttributeValue(ElementAttributesExtend.TEMPERATURE_RANGE, ElementAttributesExtend.class);

							//empêche le passage dans le switch lorsque TEMPERATURE_RANGE est null
							if (temperatureRange != null) {
								switch (temperatureRange) {
									case TEMPERATURE_RANGE_LOW:
									case TEMPERATURE_RANGE_UNKNOW:
										if ((!ServiceOptions.isLibraryContext(serviceOptions) && !VersionDependantValues.getInstance().isEqualOrAfterMC2018()) ||
											scopOnEncoding == ElementAttributesExtend.SCOP_ON_ENCODING_INTRO_DIRECTE) {
											visibilityMap.put(ElementAttributesExtend.SCOP_ON_35C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
										} else if (scopOnEncoding == ElementAttributesExtend.SCOP_ON_ENCODING_SIMPLIFIED) {
											visibilityMap.put(ElementAttributesExtend.ETA_S_35C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
										}
										break;
									case TEMPERATURE_RANGE_MEDIUM:
										if ((!ServiceOptions.isLibraryContext(serviceOptions) && !VersionDependantValues.getInstance().isEqualOrAfterMC2018()) ||
											scopOnEncoding == ElementAttributesExtend.SCOP_ON_ENCODING_INTRO_DIRECTE) {
											visibilityMap.put(ElementAttributesExtend.SCOP_ON_55C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
										} else if (scopOnEncoding == ElementAttributesExtend.SCOP_ON_ENCODING_SIMPLIFIED) {
											visibilityMap.put(ElementAttributesExtend.ETA_S_55C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
										}
										break;
									// The combined range adds both temperature variants of
									// whichever field the encoding selects. An encoding that is
									// neither direct nor simplified adds neither.
									case TEMPERATURE_RANGE_LOW_AND_MEDIUM:
										if ((!ServiceOptions.isLibraryContext(serviceOptions) && !VersionDependantValues.getInstance().isEqualOrAfterMC2018()) ||
											scopOnEncoding == ElementAttributesExtend.SCOP_ON_ENCODING_INTRO_DIRECTE) {
											visibilityMap.put(ElementAttributesExtend.SCOP_ON_35C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
											visibilityMap.put(ElementAttributesExtend.SCOP_ON_55C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
										} else if (scopOnEncoding == ElementAttributesExtend.SCOP_ON_ENCODING_SIMPLIFIED) {
											visibilityMap.put(ElementAttributesExtend.ETA_S_35C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
											visibilityMap.put(ElementAttributesExtend.ETA_S_55C, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
										}
										break;
									default:
								}
							}
							break;
						// Fluids other than the air variants and WATER get only the four power
						// fields.
						default:
					}
				}
			}

		} else {

			// Outside eco-design regulation, the COP test value is the only field this method
			// adds.
			visibilityMap.put(ElementAttributes.PUMPING_SYSTEM_COP_TEST, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
		}
	}
	
	/**
	 * Check if AHU factor attributes shall be visible
	 */
	private boolean isAHUFactorVisible(U generator) {
		// Stays false unless a heat pump editor is shown. Here the HeatPumpService is built from
		// the generator argument, not from entity.
		boolean visible = false;

		if (isElectricalHeatPumpEditorVisible(generator) || isGazAbsorptionHeatPumpEditorVisible(generator)) {
			visible = new HeatPumpService(generator).isFacteurAHUVisible();
		}
		return visible;
	}
	
	/**
	 * Check if thermal factor attributes shall be visible
	 */
	private boolean isThetaFactorVisible(U generator){
		boolean visible = false;
		if (isElectricalHeatPumpEditorVisible(generator) || isGazAbsorptionHeatPumpEditorVisible(generator)) {
			// Uses the generator's service with serviceOptions, while isDeltaThetaVisible calls
			// getService() with no options.
			visible = generator.getService(serviceOptions).isFacteurThetaVisible();
		}
		return visible;
	}
	
	/**
	 * Check if Delta Theta factor attributes shall be visible
	 */
	private boolean isDeltaThetaVisible(U generator){
		boolean visible = false;

		if(isElectricalHeatPumpEditorVisible(generator) || isGazAbsorptionHeatPumpEditorVisible(generator)) {
			// Only consulted when one of the two heat pump editors is visible; otherwise it
			// returns false.
			visible = generator.getService().isFacteurDeltaThetaVisible();
		}
		return visible;
	}

	/**
	 * Subclasses supply the electrical heat pump eco-design visibility. No method in this class
	 * calls it.
	 */
	protected abstract void setVisibilityForEcodesignAttributesOnElectricalHeatPump(Map<IElementAttributes, Visibility> visibilityMap);

	/**
	 * Subclass rule that gates the gas absorption updater and, together with the electrical rule,
	 * the theta, delta theta and AHU groups.
	 */
	protected abstract boolean isGazAbsorptionHeatPumpEditorVisible(U element);

	/**
	 * Subclass rule that gates the electrical updater and, together with the gas rule, the theta,
	 * delta theta and AHU groups.
	 */
	protected abstract boolean isElectricalHeatPumpEditorVisible(U element);

	/**
	 * Subclass answer that picks between the 30KW and 10KW power questions for B1 type boilers.
	 */
	protected abstract boolean isUsedForHeatingAndEcs();

	/**
	 * Enabling displaying of ECODESIGN questions for individual boiler depending on type of fuel
	 * @param visibilityMap
	 */
	protected void setVisibilityForEcodesignAttributesOnBoiler(Map<IElementAttributes, Visibility> visibilityMap) {
		// A null fuel type adds nothing. Liquid and gas fuels use the shared logic below, solid
		// fuels go to the subclass, and every other fuel adds nothing.
		ElementAttributes fuelType = entity.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
		if (fuelType != null) {
			switch (fuelType) {
				case FUEL_NATURAL_GAS:
				case FUEL_MAZOUT:
				case FUEL_BUTANE:
				case FUEL_PROPANE:
				case FUEL_LPG:
				case FUEL_PROPANE_BUTANE_LPG: {
					showEcoDesignAttributesForBoilerWithLiquidOrGasFuelType(visibilityMap);
				}
					break;
				case FUEL_COAL:
				case FUEL_WOOD:
				case FUEL_PELLETS:
				case FUEL_SOLID:
					showEcoDesignAttributesForBoilerWithSolidFuelType(visibilityMap);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Enabling displaying of appropriated ECODESIGN questions for individual boiler with liquid or gas fuel type
	 */
	private void showEcoDesignAttributesForBoilerWithLiquidOrGasFuelType(Map<IElementAttributes, Visibility> visibilityMap) {
		// In the 2019 producer view the question is hidden, but its stored value still drives the
		// steps below.
		if (!isProducerSystem2019View()) {
			visibilityMap.put(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
		}
		// The chain continues only when the answer is explicitly false; null (unanswered) or true
		// stops here.
		if (entity.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015, Boolean.class) != null
			&& !entity.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015, Boolean.class)) {

			if (!isProducerSystem2019View()) {
				visibilityMap.put(ElementAttributesExtend.FUEL_MAINLY_BIOMASS, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
			}
			// Same explicit-false rule. A boiler that is mainly biomass gets no further questions.
			if (entity.getAttributeValue(ElementAttributesExtend.FUEL_MAINLY_BIOMASS, Boolean.class) != null
				&& !entity.getAttributeValue(ElementAttributesExtend.FUEL_MAINLY_BIOMASS, Boolean.class)) {

				// B1 type is only asked when condensation is not forced to false
				Boolean b1Type;
				// The condensation hook runs before B1 is decided. The base version adds nothing.
				addCondensationQuestionIfNeeded(visibilityMap);
				// When condensation is forced to false, B1 is taken as false without asking. Such
				// a boiler therefore always gets the 400KW question.
				if (entity.isCondensationReturnsFalseWhenUnknown()) {
					b1Type = false;
				} else {
					visibilityMap.put(ElementAttributesExtend.B1_TYPE, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
					b1Type = entity.getAttributeValue(ElementAttributesExtend.B1_TYPE, Boolean.class);
				}

				// An unanswered B1_TYPE (null) adds no power question.
				if (b1Type != null){
					if (b1Type) {
						addIsUsedForHeatingAndECSQuestionIfNeeded(visibilityMap);

						// B1 boilers used for heating and ECS get the 30KW threshold question;
						// other B1 boilers get the 10KW one.
						if (isUsedForHeatingAndEcs()) {
							visibilityMap.put(ElementAttributesExtend.POWER_BIGGER_THAN_30KW, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						} else {
							visibilityMap.put(ElementAttributesExtend.POWER_BIGGER_THAN_10KW, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
						}
					} else {
						visibilityMap.put(ElementAttributesExtend.POWER_BIGGER_THAN_400KW, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
					}
				}
			}
		}
	}

	/**
	 * Hook for subclasses; the base version adds nothing.
	 */
	protected void addIsUsedForHeatingAndECSQuestionIfNeeded(Map<IElementAttributes, Visibility> visibilityMap) {
	}

	/**
	 * Subclasses supply the eco-design questions for coal, wood, pellet and other solid fuel
	 * boilers.
	 */
	protected abstract void showEcoDesignAttributesForBoilerWithSolidFuelType(Map<IElementAttributes, Visibility> visibilityMap);

	/**
	 * Base answer is always true; subclasses may override it.
	 */
	protected boolean isNotHumidificationTab() {
		return true;
	}

	/**
	 * Base answer is always true; subclasses may override it.
	 */
	protected boolean isEcoDesignAttributesEditable() {
		return true;
	}

	/**
	 * Base answer is always false, so the ON_MARKET and FUEL_MAINLY_BIOMASS questions show unless
	 * a subclass overrides it.
	 */
	protected boolean isProducerSystem2019View() {
		return false;
	}

	/**
	 * Hook called before the B1 decision; the base version adds nothing.
	 */
	protected void addCondensationQuestionIfNeeded(Map<IElementAttributes, Visibility> visibilityMap) {
	}
}
