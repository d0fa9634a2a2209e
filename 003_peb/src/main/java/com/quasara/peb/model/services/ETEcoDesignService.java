/*
 * Applies the generic generator eco-design rules to ET heat production systems. Every answer is
 * read from the wrapped system's attributes with the service options kept by the superclass.
 * getHeatEcoDesignException chooses between the boiler rules, the electrical heat pump rules and a
 * fixed exception category, using the generator type and, for other heat pumps, the fuel type.
 * Several questions of the generic service always get a fixed false here.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Eco-design classification of a heat generator of the technical installations (ET): boilers and
 * heat pumps follow the generator rules, the other generator types are excluded.
 */
public class ETEcoDesignService extends GeneratorEcoDesignService<ET_HeatProductionSystem> {

	public ETEcoDesignService(ET_HeatProductionSystem ecoDesignSystem, ServiceOptions... serviceOptions) {
		super(ecoDesignSystem, serviceOptions);
	}

	@Override
	public boolean isHeatingRegulationApplicable() {
		// A library definition is always under the heating regulation; otherwise it depends on
		// isETMC2022Regulation of VersionDependantValues.
		return isLibraryDefinition() || VersionDependantValues.getInstance().isETMC2022Regulation();
	}

	/**
	 * Boilers use the boiler rules, electrical heat pumps the heat pump rules; gas heat pumps and
	 * the electrical, external and other generator types are outside eco-design. An unanswered
	 * generator type gives UNKNOWN_EXCEPTION.
	 */
	@Override
	public EcoDesignExceptions getHeatEcoDesignException() {
		ElementAttributesExtend type = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class, serviceOptions);
		if (type == null) {
			return EcoDesignExceptions.UNKNOWN_EXCEPTION;
		}
		switch (type) {
			case ET_GENERATOR_TYPE_BOILER:
				return getEcoDesignExceptionsForBoiler();
			case ET_GENERATOR_TYPE_HEATPUMP:
				// A heat pump that is not electrical falls through to the fuel check: an
				// unanswered fuel gives UNKNOWN_EXCEPTION and any fuel gives
				// HEATING_PUMP_EXCEPTION.
				if (ecoDesignSystem.isElectricalHeatPump(getServiceOptions())) {
					return getHeatEcoDesignExceptionForElectricalHeatpump();
				}
				return ecoDesignSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class, serviceOptions) == null
						? EcoDesignExceptions.UNKNOWN_EXCEPTION : EcoDesignExceptions.HEATING_PUMP_EXCEPTION;
			// Every answered generator type without its own case lands here, so a type added to
			// the enum is excluded until a case is written for it.
			default:
				return EcoDesignExceptions.HEATING_EXCEPTION;
		}
	}

	/**
	 * The eco-design test data of an electrical heat pump include its auxiliaries.
	 */
	@Override
	public boolean isAuxiliaryIncludedForEcoDesign() {
		// Both conditions must hold: a heat pump that is not electrical, or a generator outside
		// the heating regulation, never includes its auxiliaries.
		return ecoDesignSystem.isElectricalHeatPump(getServiceOptions()) && isHeatingUnderEcoDesignRegulation();
	}

	/**
	 * Same heat sources as the other generators, with water emission.
	 */
	@Override
	public boolean isWaterEmissionHeatpumpApplicableForEcodesign() {
		ElementAttributes source = ecoDesignSystem.getAttributeValue(ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.class, serviceOptions);
		ElementAttributes emission = ecoDesignSystem.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class, serviceOptions);
		// Water emission is required. An unanswered source or emission gives false, since null
		// matches none of the listed constants.
		return emission == ElementAttributes.WATER && (source == ElementAttributes.SOL || source == ElementAttributes.WATER_UNDERGROUND
				|| source == ElementAttributes.WATER_SURFACE || source == ElementAttributes.RIOTHERMIE
				|| source == ElementAttributes.AIR_NEW_EXTERIEUR || source == ElementAttributes.HEAT_PUMP_WATER_LOOP);
	}

	/**
	 * ET generators have no stove type.
	 */
	@Override
	protected boolean isCentralStove() {
		return false;
	}

	@Override
	protected boolean needsToUseOnMarketRangeAttribute() {
		return false;
	}

	/**
	 * Active cooling of ET installations is described on the cooling installation, not here.
	 */
	@Override
	public boolean isActiveCoolingQuestionVisible() {
		return false;
	}

	/**
	 * The 2016/2281 question is asked for multi-split mixed systems only, which ET does not have.
	 */
	@Override
	public boolean isTestData_2016_2281_QuestionVisible() {
		return false;
	}
}
