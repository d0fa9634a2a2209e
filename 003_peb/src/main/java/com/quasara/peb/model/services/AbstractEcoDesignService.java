/*
 * Decides whether eco-design regulation applies to a system of type T, and turns the outcome into
 * message keys and regulation numbers. A subclass supplies isHeatingRegulationApplicable and
 * getHeatEcoDesignException. isHeatingUnderEcoDesignRegulation combines the two and reports true
 * only when the heating rule applies and the returned EcoDesignExceptions value is not flagged as
 * an exception. The same value gives a message key for display, and getEcodesignNumbers pulls the
 * regulation numbers out of the localised text of any such value. Options passed to the
 * constructor go into the option set inherited from AbstractService.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractEcoDesignService<T extends ISystem> extends AbstractService {

	/**
	 * The system under evaluation, set by the constructor; subclasses read it directly when they
	 * compute their answers.
	 */
	protected T ecoDesignSystem;
	
	/**
	 * A null options array adds nothing, because addServiceOptions ignores a null array.
	 */
	public AbstractEcoDesignService(T ecoDesignSystem, ServiceOptions... serviceOptions) {
		this.ecoDesignSystem = ecoDesignSystem;
		addServiceOptions(serviceOptions);
	}
	
	public abstract boolean isAuxiliaryIncludedForEcoDesign();
	
	/**
	 * Must not return null whenever isHeatingRegulationApplicable returns true, since
	 * isHeatingUnderEcoDesignRegulation then calls isException on the result;
	 * getHeatEcoDesignExceptionMessageKey dereferences it in every case.
	 */
	public abstract EcoDesignExceptions getHeatEcoDesignException();
	
	/**
	 * Returns false here; subclasses that handle the ECS case override it.
	 */
	public boolean isECSUnderEcoDesignRegulation() {
		return false;
	}
	
	/**
	 * @return true si intervient l'écoconception pour le secteur HEAT si cette dernière n'est pas en exception
	 */
	public boolean isHeatingUnderEcoDesignRegulation() {
		// The exception is consulted only when the regulation applies; otherwise the result is
		// false and getHeatEcoDesignException is not called. For an applicable case,
		// HEATING_PUMP_EXCEPTION gives false, while HEATING_NO_EXCEPTION_813 gives true.
		if(isHeatingRegulationApplicable()) {
			return !getHeatEcoDesignException().isException();
		}
		return false;
	}
	
	public String getHeatEcoDesignExceptionMessageKey() {
		return getHeatEcoDesignException().getMessageKey();
	}
	
	public abstract boolean isHeatingRegulationApplicable();
	
	/**
	 * Outcomes of the eco-design checks, each tied to a message key. Constants built with the
	 * one-argument constructor are real exceptions, so isException returns true for them.
	 * Constants built with false, the NO_EXCEPTION family, mean the regulation applies, and their
	 * key names the text to show.
	 */
	public static enum EcoDesignExceptions {
		SOLID_FUEL_EXCEPTION("ecs.EcoDesign.combustion.FuelType.not.applicable"),
		FUEL_OTHER_RBC_EXCEPTION("ecs.EcoDesign.combustion.FuelType.otherRBC.not.applicable"),
		PERIOD_BEFORE_2015_EXCEPTION("ecs.EcoDesign.Period.not.applicable"),
		BIOMASS_EXCEPTION("ecs.EcoDesign.Biomass.not.applicable"),
		SEPARATE_OR_EXTERNAL_STORAGE_EXCEPTION("ecs.EcoDesign.separate.or.external.storage.not.applicable"),
		POWER_OR_STORAGE_RANGE_EXCEPTION("esc.EcoDesign.combustion.range.not.applicable"),
		COMBUSTION_GENERAL_EXCEPTION("esc.EcoDesign.combustion.exception"),
		POWER_RANGE_ABOVE_400_EXCEPTION("ecs.EcoDesign.combustion.power.range.above.400.not.applicable"),
		STORAGE_RANGE_ABOVE_2000_EXCEPTION("ecs.EcoDesign.combustion.storage.range.above.2000.not.applicable"),
		COGENERATOR_POWER_ABOVE_50_EXCEPTION("ecs.EcoDesign.cogenerator.power.above.50"),
		EXTERNAL_GENERATOR_EXCEPTION("ecs.EcoDesign.external.generator.not.applicable"),
		UNKNOWN_EXCEPTION("ecs.EcoDesign.incomplete"),
		NO_EXCEPTION_SPECIAL_2016("ecs.EcoDesign.RW.VL.special.2016", false),
		NO_EXCEPTION("", false),
		NO_EXCEPTION_811("esc.EcoDesign.regulation811.applicable", false),
		NO_EXCEPTION_811_813("esc.EcoDesign.regulation811_813.applicable", false),
		NO_EXCEPTION_812("esc.EcoDesign.regulation812.applicable", false),
		NO_EXCEPTION_812_814("esc.EcoDesign.regulation812_814.applicable", false),
		NO_EXCEPTION_813("esc.EcoDesign.regulation813.applicable", false),
		NO_EXCEPTION_814("esc.EcoDesign.regulation814.applicable", false),
		NO_EXCEPTION_811_812("esc.EcoDesign.regulation811_812.applicable", false),
		NO_EXCEPTION_813_814("esc.EcoDesign.regulation813_814.applicable", false),
		
		HEATING_SOLID_FUEL_EXCEPTION("heat.EcoDesign.combustion.FuelType.not.applicable"),
		HEATING_PERIOD_BEFORE_2015_EXCEPTION("heat.EcoDesign.Period.not.applicable"),
		HEATING_BIOMASS_EXCEPTION("heat.EcoDesign.Biomass.not.applicable"),
		HEATING_POWER_BIGGER_THAN_10KW_EXCEPTION("heat.EcoDesign.power.bigger.than.10.not.applicable"),
		HEATING_POWER_BIGGER_THAN_30KW_EXCEPTION("heat.EcoDesign.power.bigger.than.30.not.applicable"),
		HEATING_POWER_BIGGER_THAN_400KW_EXCEPTION("heat.EcoDesign.power.bigger.than.400.not.applicable"),
		HEATING_EXCEPTION("heat.EcoDesign.not.applicable"),
		HEATING_EXCEPTION_GENERATOR_AFTER_2018("heat.EcoDesign.not.applicable.generator.before2018"),
		HEATING_POWER_BIGGER_THAN_50KW_EXCEPTION("heat.EcoDesign.power.bigger.than.50.not.applicable"),
		
		HEATING_PUMP_POWER_BIGGER_THAN_12KW_EXCEPTION("heat.pump.EcoDesign.power.bigger.than.12.not.applicable"),
		HEATING_PUMP_POWER_BIGGER_THAN_400KW_EXCEPTION("heat.pump.EcoDesign.power.bigger.than.400.not.applicable"),
		HEATING_PUMP_POWER_BIGGER_THAN_1000KW_EXCEPTION("heat.pump.EcoDesign.power.bigger.than.1000.not.applicable"),
		HEATING_PUMP_BEFORE_26_09_2015_EXCEPTION("heat.pump.EcoDesign.before.26092015.not.applicable"),
		HEATING_PUMP_BEFORE_01_01_2013_EXCEPTION("heat.pump.EcoDesign.before.01012013.not.applicable"),
		HEATING_PUMP_EXCEPTION("heat.pump.EcoDesign.not.applicable"),
		HEATING_NO_EXCEPTION_813("heat.EcoDesign.regulation813.applicable", false),
		HEATING_NO_EXCEPTION_206("heat.EcoDesign.regulation206.applicable", false),
		HEATING_NO_EXCEPTION_2281("heat.EcoDesign.regulation2281.applicable", false),
		HEATING_NO_EXCEPTION_2281_WITH_COMBI("heat.EcoDesign.regulation2281.applicable.with.combi", false),
		HEATING_NO_EXCEPTION_2281_WITHOUT_COMBI("heat.EcoDesign.regulation2281.applicable.without.combi", false),
		HEATING_NO_EXCEPTION_WITHOUT_TEST_DATA_125("heat.EcoDesign.heat.pump.air.air.without.test.data.125", false),
		HEATING_NO_EXCEPTION_WITHOUT_TEST_DATA_300("heat.EcoDesign.heat.pump.air.air.without.test.data.300", false),
		HEATING_NO_EXCEPTION_WITHOUT_TEST_DATA_330("heat.EcoDesign.heat.pump.air.air.without.test.data.330", false),
		HEATING_NO_EXCEPTION_WITHOUT_TEST_DATA_340("heat.EcoDesign.heat.pump.air.air.without.test.data.340", false),
				
		HEATING_NO_EXCEPTION_2015_1188("heat.EcoDesign.regulation2015_1188.applicable", false),
		HEATING_NO_EXCEPTION_2015_1189("heat.EcoDesign.regulation2015_1189.applicable", false),
		
		COOLING_POWER_BIGGER_THAN_2000KW_EXCEPTION("cooling.EcoDesign.power.bigger.than.2000.not.applicable"),
		COOLING_TYPE_AIR_COMBUSTION_AND_POWER_SMALLER_THAN_400_EXCEPTION("cooling.type.combustion.power.smaller.than.400.not.applicable");
		
		private final String messageKey;
		/**
		 * Defaults to true, so only constants that pass false explicitly count as non-exceptions.
		 */
		private boolean isException = true;
		
		private EcoDesignExceptions(String messageKey) {
			this.messageKey = messageKey;
		}
		
		private EcoDesignExceptions(String messageKey, boolean isException) {
			this.messageKey = messageKey;
			this.isException = isException;
		}
		
		public String getMessageKey() {
			return messageKey;
		}
		
		public boolean isException() {
			return isException;
		}
	
	}
	
	/**
	 * Returns the regulation numbers quoted in the localised message of the given outcome, in
	 * order of appearance; the list may be empty.
	 */
	public List<String> getEcodesignNumbers(EcoDesignExceptions ecoDesignExceptions) {
		List<String> ecoDesignNumbers = new ArrayList<>();
		// A null outcome, or a message lookup that returns null, collapses to an empty string,
		// because Optional.map turns a null result into an empty Optional; the method then returns
		// an empty list.
		String message = Optional.ofNullable(ecoDesignExceptions)
				.map(EcoDesignExceptions::getMessageKey)
				.map(Messages::getString)
				.orElse("");
		// Matches n° followed by digits, a slash and more digits. A message mentioning n°811/2013
		// and n°813/2013 yields [n°811/2013, n°813/2013], with the n° prefix kept.
		Pattern pattern = Pattern.compile("n\u00b0\\d+/\\d+");
		Matcher matcher = pattern.matcher(message);
        while (matcher.find()) {
        	ecoDesignNumbers.add(matcher.group());
        }
        return ecoDesignNumbers;
	}
	
}
