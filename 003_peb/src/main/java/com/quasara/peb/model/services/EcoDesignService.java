/*
 * Classifies a heat production system under the ecodesign rules by reducing its answered
 * attributes, the active calculation-version flags and whether it is a library definition to one
 * EcoDesignExceptions value for space heating and one for domestic hot water (ECS).
 * getHeatEcoDesignException and getECSEcoDesignException wrap the _NoCache computations with
 * EcoDesignCache, storing the heat result under the system's hash key and the ECS result under
 * that key plus "_ECS" so both can be cached for one system. The ECS computation splits on isRB:
 * non-RB systems branch on generator type and then chain fuel, market-period, storage and power
 * checks, while RB systems run a fixed sequence that stops at the first exception. The public
 * predicates for 811–814 applicability, NWH calculation and auxiliary inclusion are derived from
 * those exception values, and further methods decide whether several editor questions are visible.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.CogeneratorRefData;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * T only constrains the constructor argument; the superclass is bound to HeatProductionSystem
 * whatever T is.
 */
public class EcoDesignService<T extends HeatProductionSystem> extends GeneratorEcoDesignService<HeatProductionSystem> {

	/**
	 * The system and the possibly empty option list are handed to the superclass, and the methods
	 * below read them back as ecoDesignSystem, serviceOptions and getServiceOptions().
	 */
	public EcoDesignService(T ecoDesignSystem, ServiceOptions... serviceOptions) {
		super(ecoDesignSystem, serviceOptions);
	}

	/**
	 * True only when ECS ecodesign is enabled for the current version, the system serves ECS or a
	 * combilus, and the ECS exception is one of five "no exception" values that name 811 or 812.
	 * NO_EXCEPTION_811_813 and NO_EXCEPTION_812_814 count here but are not accepted by
	 * isApplicableForReglement_813_814, while plain NO_EXCEPTION and NO_EXCEPTION_SPECIAL_2016
	 * make both methods return false.
	 */
	public boolean isApplicableForReglement_811_812() {
		if(VersionDependantValues.getInstance().isECSEcoDesignApplicable() && ecoDesignSystem.isUsedForEcsOrCombilus(getServiceOptions())){
			EcoDesignExceptions ecoDesignException = getECSEcoDesignException();
			return 	ecoDesignException == EcoDesignExceptions.NO_EXCEPTION_811
					|| ecoDesignException == EcoDesignExceptions.NO_EXCEPTION_812
					|| ecoDesignException == EcoDesignExceptions.NO_EXCEPTION_811_813
					|| ecoDesignException == EcoDesignExceptions.NO_EXCEPTION_812_814
					|| ecoDesignException == EcoDesignExceptions.NO_EXCEPTION_811_812;
		}else{
			return false;
		}
	}
	
	/**
	 * Same gate as the 811/812 check, but only the three values that name nothing except 813
	 * and/or 814 are accepted.
	 */
	public boolean isApplicableForReglement_813_814() {
		if(VersionDependantValues.getInstance().isECSEcoDesignApplicable() && ecoDesignSystem.isUsedForEcsOrCombilus(getServiceOptions())){
			EcoDesignExceptions ecoDesignException = getECSEcoDesignException();
			return 	ecoDesignException == EcoDesignExceptions.NO_EXCEPTION_813
					|| ecoDesignException == EcoDesignExceptions.NO_EXCEPTION_814
					|| ecoDesignException == EcoDesignExceptions.NO_EXCEPTION_813_814;
		}else{
			return false;
		}
	}
	
	/**
	 * Unlike the two reglement checks, a library definition skips the ECS version flag; the result
	 * is then whatever isException reports for the computed ECS exception, negated.
	 */
	@Override
	public boolean isECSUnderEcoDesignRegulation() {
		if ((isLibraryDefinition() || VersionDependantValues.getInstance().isECSEcoDesignApplicable()) && ecoDesignSystem.isUsedForEcsOrCombilus(getServiceOptions())) {
			return !getECSEcoDesignException().isException();
		} 
		return false;
	}
	
	/**
	 * For RB systems an UNKNOWN_EXCEPTION gives an empty key instead of that exception's own
	 * message key; every other case uses the exception's key.
	 */
	public String getEcsEcoDesignExceptionMessageKey() {
		EcoDesignExceptions ecsEcoDesignException = getECSEcoDesignException();
		if (ecoDesignSystem.isRB() && ecsEcoDesignException == EcoDesignExceptions.UNKNOWN_EXCEPTION) {
			return "";
		} else {
			return ecsEcoDesignException.getMessageKey();
		}
	}
	
	@Override
	public boolean isHeatingRegulationApplicable() {
		
		// Outside a library definition, heating ecodesign is off for versions where the heat flag
		// is false, whatever the system is used for.
		if(!isLibraryDefinition() && (!VersionDependantValues.getInstance().isHeatEcoDesignApplicable())){
			return false;
		}
		
		// Being held by a CombilusInstallation context is enough on its own, even when neither
		// heating nor humidification is reported.
		return ecoDesignSystem.isUsedForHeating(getServiceOptions()) 
				|| ecoDesignSystem.isUsedForHumidification()
				|| (ecoDesignSystem.getOneContextHolder(CombilusInstallation.class)!=null);
	}

	@Override
	public EcoDesignExceptions getHeatEcoDesignException() {
		// The cache condition is evaluated again before saving, so a computed result is stored
		// only when caching is still allowed for this system and these options; a null from the
		// cache is treated as a miss.
		if(EcoDesignCache.isCacheEnabledAndCanBeUsed(ecoDesignSystem, serviceOptions)){
			String key = EcoDesignCache.getHashKey(ecoDesignSystem, serviceOptions);
			EcoDesignExceptions cachedEcodesignException = EcoDesignCache.getFromCache(key);
			if (cachedEcodesignException != null) {
				return cachedEcodesignException;
			}
		}
		// The full decision tree runs only on a cache miss or when caching cannot be used.
		EcoDesignExceptions toReturn = getHeatEcodesignException_NoCache();
		if(EcoDesignCache.isCacheEnabledAndCanBeUsed(ecoDesignSystem, serviceOptions)){
			EcoDesignCache.saveInCache(EcoDesignCache.getHashKey(ecoDesignSystem, serviceOptions), toReturn);
		}
		return toReturn;
	}
	
	/**
	 * Resolves the heating exception from GENERATOR_TYPE; a null type skips everything and ends in
	 * UNKNOWN_EXCEPTION. Several case groups deliberately fall through into the next, so the order
	 * of the groups below matters.
	 */
	public EcoDesignExceptions getHeatEcodesignException_NoCache() {
		ElementAttributes geneType = ecoDesignSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class, serviceOptions);

		if (geneType != null) {
			switch (geneType) {
			// Electric heaters: with january2018 false and bigger50Kw true the result is
			// HEATING_POWER_BIGGER_THAN_50KW_EXCEPTION, with both false it is
			// HEATING_NO_EXCEPTION_2015_1188. If either answer is null, or the version is before
			// MC2019 outside a library, control falls into the stove checks below.
			case GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_AVEC_CAPTEUR_EXTERNE:
			case GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_SANS_CAPTEUR_EXTERNE:
			case GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_AVEC_REGULATEUR_ELECTRONIQUE:
			case GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_SANS_REGULATEUR_ELECTRONIQUE:
			case GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_RESISTANCE_INCORPORE:
				//Ecodesign test data not applicable before ecodesign_1188 regulation but enforced by Ecodesign_2281
				if (isLibraryDefinition() || VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
					// A true answer returns the after-2018 exception straight away, without
					// reading the 50 kW question.
					Boolean january2018 = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018, Boolean.class);
					if (january2018 != null) {
						if (january2018)
							return EcoDesignExceptions.HEATING_EXCEPTION_GENERATOR_AFTER_2018;
						else {
							Boolean bigger50Kw = ecoDesignSystem
									.getAttributeValue(ElementAttributesExtend.POWER_BIGGER_THAN_50KW, Boolean.class);
							if (bigger50Kw != null) {
								if (bigger50Kw)
									return EcoDesignExceptions.HEATING_POWER_BIGGER_THAN_50KW_EXCEPTION;
								else
									return EcoDesignExceptions.HEATING_NO_EXCEPTION_2015_1188;
							}
						}
					}
				}
				// no break: continues with the local stove checks
			case GENERATOR_TYPE_POELE_AU_CHARBON:
			case GENERATOR_TYPE_POELE_AU_BOIS:
			case GENERATOR_TYPE_POELE_AU_PELLET:
			case GENERATOR_TYPE_POELE_AU_MAZOUT:
			case GENERATOR_TYPE_POELE_AU_GAZ:
			case GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG:
			case GENERATOR_TYPE_POELE_AUTRE_COMBUSTIBLE:
				// When neither the library nor the systems-2017 condition holds, this whole block
				// is skipped and control falls into the next case group, which returns
				// HEATING_EXCEPTION.
				if (isLibraryDefinition() || VersionDependantValues.getInstance().isSystems2017()) {
					// If this question is not answered, we return UNKNOWN_EXCEPTION
					if (ecoDesignSystem.getAttributeValue(ElementAttributesExtend.LOCAL_STOVE, Boolean.class,
							serviceOptions) == null)
						return EcoDesignExceptions.UNKNOWN_EXCEPTION;

					// The same LOCAL_STOVE attribute is read a second time; the null check above
					// guarantees the unboxing here gets a value. A false answer gives
					// HEATING_EXCEPTION.
					if (ecoDesignSystem.getAttributeValue(ElementAttributesExtend.LOCAL_STOVE, Boolean.class,
							serviceOptions)) {
						// Ecodesign test data not applicable before ecodesign_1188 regulation but enforced by
						// Ecodesign_2281
						if (isLibraryDefinition() || VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
							// Reassigning geneType to the fuel type does not affect the switch,
							// which already chose its case; the variable is reused only for the
							// fuel comparison below.
							geneType = ecoDesignSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE,
									ElementAttributes.class, serviceOptions);
							// Only liquid and gaseous fuels go through the 2018 and 50 kW
							// questions; any other fuel, including an unanswered one, gives
							// HEATING_EXCEPTION.
							if (geneType == ElementAttributes.FUEL_NATURAL_GAS
									|| geneType == ElementAttributes.FUEL_MAZOUT
									|| geneType == ElementAttributes.FUEL_BUTANE
									|| geneType == ElementAttributes.FUEL_PROPANE || geneType == ElementAttributes.FUEL_LPG
									|| geneType == ElementAttributes.FUEL_PROPANE_BUTANE_LPG
									|| geneType == ElementAttributes.FUEL_BIO_LIQUID
									|| geneType == ElementAttributes.FUEL_BIO_GAS) {
								Boolean january2018 = ecoDesignSystem
										.getAttributeValue(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018, Boolean.class);
								if (january2018 != null) {
									if (january2018)
										return EcoDesignExceptions.HEATING_EXCEPTION_GENERATOR_AFTER_2018;
									else {
										Boolean bigger50Kw = ecoDesignSystem
												.getAttributeValue(ElementAttributesExtend.POWER_BIGGER_THAN_50KW, Boolean.class);
										if (bigger50Kw != null) {
											if (bigger50Kw)
												return EcoDesignExceptions.HEATING_POWER_BIGGER_THAN_50KW_EXCEPTION;
											else
												return EcoDesignExceptions.HEATING_NO_EXCEPTION_2015_1188;
										}
									}
								}
							} else {
								// Ecodesign 2281 is not applicable to this type
								// of generators
								return EcoDesignExceptions.HEATING_EXCEPTION;
							}
						}
					} else {
						// Ecodesign 2281 is not applicable to this type of
						// generators
						return EcoDesignExceptions.HEATING_EXCEPTION;
					}
					// Reached when the stove is local but the version is before MC2019, or when
					// the 2018 or 50 kW answer is missing; the switch is left and the heat pump
					// tests below decide, ending in UNKNOWN_EXCEPTION if none matches.
					break;
				}
				
			// These generator types are always outside heating ecodesign; the stove group also
			// ends here when its version condition fails.
			case GENERATOR_TYPE_AIR_CHAUD:
			case GENERATOR_TYPE_COGENERATION_SUR_SITE:
			case GENERATOR_TYPE_HUMIDIFICATION_SUPPLIED_BY_COGENERATION:
			case GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE:
			case GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE:
			case GENERATOR_SPECIAL:
			case GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_SLAVE_HEATER:
				return EcoDesignExceptions.HEATING_EXCEPTION;
			// Both boiler kinds use the same boiler-specific resolution.
			case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION:
			case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:
				return getEcoDesignExceptionsForBoiler();
			// Types not listed, heat pumps among them, are resolved by the heat pump tests after
			// the switch.
			default:
				break;
			}
		
			// Electric pumps are tested first, then gas absorption, then gas engine pumps, which
			// are always an exception; a system matching none of them gives UNKNOWN_EXCEPTION.
			if (ecoDesignSystem.isElectricalHeatPump(getServiceOptions())) {
				return getHeatEcoDesignExceptionForElectricalHeatpump();
			} else if (ecoDesignSystem.isGazAbsorptionHeatPump(getServiceOptions())) {
				return getHeatEcoDesignExceptionForAbsorptionHeatpump();
			} else if (ecoDesignSystem.isGazEngineHeatPump(getServiceOptions())) {
				return EcoDesignExceptions.HEATING_PUMP_EXCEPTION;
			}
		
		}
		return EcoDesignExceptions.UNKNOWN_EXCEPTION;
	}

	/**
	 * Only absorption pumps whose heat source and emission pair qualifies (see
	 * isWaterEmissionHeatpumpApplicableForEcodesign) get a regulated result. Example: not on the
	 * market in September 2015 and not above 400 kW gives HEATING_NO_EXCEPTION_813; any unanswered
	 * question gives UNKNOWN_EXCEPTION.
	 */
	private EcoDesignExceptions getHeatEcoDesignExceptionForAbsorptionHeatpump() {
		if(isWaterEmissionHeatpumpApplicableForEcodesign()){
			Boolean beforeSeptember2015 = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015,Boolean.class, serviceOptions);
			if (beforeSeptember2015 != null) {
				if (beforeSeptember2015) {
					return EcoDesignExceptions.HEATING_PUMP_BEFORE_26_09_2015_EXCEPTION;
				} else {
					Boolean bigger400kw = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.POWER_BIGGER_THAN_400KW,Boolean.class, serviceOptions);
					if (bigger400kw != null) {
						if (bigger400kw) {
							return EcoDesignExceptions.HEATING_PUMP_POWER_BIGGER_THAN_400KW_EXCEPTION;
						} else {
							return EcoDesignExceptions.HEATING_NO_EXCEPTION_813;
						}
					}
				}
			}
		} else {
			// For a non-qualifying pair the pump is an exception only once both source and
			// emission mode are answered; if either is missing the result stays UNKNOWN_EXCEPTION.
			ElementAttributes sourceChaleur = ecoDesignSystem.getAttributeValue(ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.class, serviceOptions);
			ElementAttributes fluidCalop = ecoDesignSystem.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class, serviceOptions);
			if (sourceChaleur != null && fluidCalop != null) {
				return EcoDesignExceptions.HEATING_PUMP_EXCEPTION; 
			}
		}
		return EcoDesignExceptions.UNKNOWN_EXCEPTION;
	}

	/**
	 * Computes the ECS Ecodesign Exception<br/>
	 * First the system check, then the power or storage check only if there is no exception
	 * @return the ECS Ecodesign Exception
	 */
	public EcoDesignExceptions getECSEcoDesignException() {
		// Same cache pattern as the heat exception; the "_ECS" suffix keeps the two results for
		// one system apart.
		if(EcoDesignCache.isCacheEnabledAndCanBeUsed(ecoDesignSystem, serviceOptions)){
			String key = EcoDesignCache.getHashKey(ecoDesignSystem, serviceOptions) + "_ECS";
			EcoDesignExceptions cachedEcodesignException = EcoDesignCache.getFromCache(key);
			if (cachedEcodesignException != null) {
				return cachedEcodesignException;
			}
		}
		EcoDesignExceptions toReturn = getECSEcoDesignException_NoCache();
		if(EcoDesignCache.isCacheEnabledAndCanBeUsed(ecoDesignSystem, serviceOptions)){
			EcoDesignCache.saveInCache(EcoDesignCache.getHashKey(ecoDesignSystem, serviceOptions) + "_ECS", toReturn);
		}
		return toReturn;
	}

	public EcoDesignExceptions getECSEcoDesignException_NoCache() {
		// Non-RB systems are classified by generator type; RB systems take the ordered chain in
		// the else branch.
		if (!ecoDesignSystem.isRB()) {
			ElementAttributes geneType = ecoDesignSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class, serviceOptions);
			if (geneType == null) {
				return EcoDesignExceptions.UNKNOWN_EXCEPTION;
			}
			
			// The central-stove test comes before the type switch, so it wins for every generator
			// type.
			if (ecoDesignSystem.isCentralStove(getServiceOptions())) {
				return EcoDesignExceptions.HEATING_EXCEPTION;
			}
			
			EcoDesignExceptions ecoDesignException;
			switch (geneType) {
			// Electric resistance heating: unanswered market date gives UNKNOWN_EXCEPTION, on the
			// market in September 2015 gives PERIOD_BEFORE_2015_EXCEPTION, otherwise the power or
			// storage checks decide.
			case GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE:
				Boolean past2015 = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015, Boolean.class, serviceOptions);
				return past2015 == null ? EcoDesignExceptions.UNKNOWN_EXCEPTION : past2015 ? EcoDesignExceptions.PERIOD_BEFORE_2015_EXCEPTION : getECSEcoDesignPowerOrStorageException();
			case GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE:
			case GENERATOR_SPECIAL:
				return EcoDesignExceptions.EXTERNAL_GENERATOR_EXCEPTION;
			// On-site cogeneration always goes through the fuel checks, even when isCombustion
			// would be false for it.
			case GENERATOR_TYPE_COGENERATION_SUR_SITE:
				return executeFuelExceptionChecks();
			default:
				// In the default branch the first matching system kind wins: combustion, then RW
				// or VL gas heat pumps, then electric heat pumps; anything else has no ECS
				// exception.
				if (ecoDesignSystem.isCombustion(getServiceOptions())) {
					ecoDesignException = executeFuelExceptionChecks();
				} else if ((ecoDesignSystem.isRW() || ecoDesignSystem.isVL()) && ecoDesignSystem.isGazHeatPump(getServiceOptions())) {
					// Gas heat pumps run the power or storage checks only when the period and
					// biomass questions raise no exception.
					ecoDesignException = getPeriodOrBioMassException();
					if (!ecoDesignException.isException()) {
						ecoDesignException = getECSEcoDesignPowerOrStorageException();
					}
				} else if (ecoDesignSystem.isElectricalHeatPump(getServiceOptions()) || (ecoDesignSystem.isRB() && ecoDesignSystem.isGazHeatPump(getServiceOptions()))){
					// Electric heat pumps are treated like resistance heating: only the September
					// 2015 question precedes the power or storage checks.
					past2015 = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015, Boolean.class, serviceOptions);
					return past2015 == null ? EcoDesignExceptions.UNKNOWN_EXCEPTION : past2015 ? EcoDesignExceptions.PERIOD_BEFORE_2015_EXCEPTION : getECSEcoDesignPowerOrStorageException();
				} else {
					ecoDesignException = EcoDesignExceptions.NO_EXCEPTION;
				}
			}
			
			return ecoDesignException;
		}
		//RBC
		else {
			EcoDesignExceptions ecoDesignException;
			// The RB checks run in a fixed order and the first result that isException reports as
			// an exception is returned. Example: a 500 kW gas generator passes the fuel check, and
			// the 400 kW check then returns POWER_RANGE_ABOVE_400_EXCEPTION before the
			// market-period or storage questions are read.
			if (ecoDesignSystem.isExternalHeating()) {
				return EcoDesignExceptions.EXTERNAL_GENERATOR_EXCEPTION;
			} 
			
			ecoDesignException = getRBCFuelException();
			if (ecoDesignException.isException()) {
				return ecoDesignException;
			} 
			
			ecoDesignException = getPowerRangeAbove400Exception();
			if (ecoDesignException.isException()) {
				return ecoDesignException;
			} 
			
			// The cogenerator power limit is only applied to cogenerators; other RB systems go
			// directly to the period check.
			if (ecoDesignSystem.isCogenerator(getServiceOptions())) {
				ecoDesignException = getCogenPowerException();
				if (ecoDesignException.isException()) {
					return ecoDesignException;
				}
			}
			
			ecoDesignException = getPeriodOrBioMassException();
			if (ecoDesignException.isException()) {
				return ecoDesignException;
			}
			
			ecoDesignException = getStorageSeparateOrExternalException();
			if (ecoDesignException.isException()) {
				return ecoDesignException;
			} 
			
			// Only a system that passes every earlier check reaches the power and storage
			// classification into the 811–814 values.
			return getRBCCommonPowerOrStorageException();
		}		
	}


	/**
	 * Computes the ECO Design Exception for RBC ECS for the power range above 400
	 * @return the ECO Design Exception for RBC DHW
	 */
	private EcoDesignExceptions getPowerRangeAbove400Exception() {
		if(ecoDesignSystem.isRB()) {
			Double power = ecoDesignSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class, serviceOptions);
			if (power == null) {
				return EcoDesignExceptions.UNKNOWN_EXCEPTION;
			}
			if (power > 400) {
				return EcoDesignExceptions.POWER_RANGE_ABOVE_400_EXCEPTION;
			} 
		}
		return EcoDesignExceptions.NO_EXCEPTION;
	}
	/**
	 * Computes the ECO Design Exception for RBC ECS for separate or external storage
	 * @return the ECO Design Exception for RBC DHW
	 */
	private EcoDesignExceptions getStorageSeparateOrExternalException() {
		if(ecoDesignSystem.isRB()) {
			if (ecoDesignSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class, serviceOptions) == null) {
				return EcoDesignExceptions.UNKNOWN_EXCEPTION;
			}
			if (ecoDesignSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class, serviceOptions) == ElementAttributesExtend.BALLON_SEPARATE_OR_EXTERNAL) {
				return EcoDesignExceptions.SEPARATE_OR_EXTERNAL_STORAGE_EXCEPTION;
			} 
		}
		else {
			ElementAttributesExtend storageConfig = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class, serviceOptions);
			if (storageConfig == null) {
				return EcoDesignExceptions.UNKNOWN_EXCEPTION;
			} 

				if (storageConfig == ElementAttributesExtend.BALLON_SEPARATE_OR_EXTERNAL) {
					// For non-RB combustion systems under pre-2017 RW and VL regulations, a
					// separate or external tank can still be classified through the ECODESIGN_INFO
					// answer. Example: info true with power range BELOW_70 gives
					// NO_EXCEPTION_SPECIAL_2016, ABOVE_400 gives POWER_RANGE_ABOVE_400_EXCEPTION,
					// and info false gives SEPARATE_OR_EXTERNAL_STORAGE_EXCEPTION.
					if(ecoDesignSystem.isCombustion(getServiceOptions()) && (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017() && !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2017()) ) {
						Boolean ecoInfo = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.ECODESIGN_INFO, Boolean.class, serviceOptions);
						if (ecoInfo == null) {
							return EcoDesignExceptions.UNKNOWN_EXCEPTION;
						}
						if (ecoInfo == true) {
							ElementAttributesExtend powerRange = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.POWER_RANGE, ElementAttributesExtend.class, serviceOptions);
							if (powerRange != null) {
								switch (powerRange) {
								case BELOW_70:
								case BETWEEN_70_AND_400:
									return EcoDesignExceptions.NO_EXCEPTION_SPECIAL_2016;

								case ABOVE_400:
									return EcoDesignExceptions.POWER_RANGE_ABOVE_400_EXCEPTION;

								default:
									break;
								}
							}
						}
					}
					// Reached for every separate or external tank that the special case above did
					// not settle, including an info answer of true with an unanswered power range.
					return  EcoDesignExceptions.SEPARATE_OR_EXTERNAL_STORAGE_EXCEPTION;
				}
			}
		return EcoDesignExceptions.NO_EXCEPTION;
	}

	
	
	/**
	 * Computes the ECO Design Exception for RBC ECS for Coal and Wood fuels
	 * @return the ECO Design Exception for RBC DHW
	 */
	private EcoDesignExceptions getRBCFuelException() {
		// When the fuel question is not shown, or shown but unanswered, no fuel exception is
		// raised here; executeFuelExceptionChecks instead returns UNKNOWN_EXCEPTION for an
		// unanswered visible fuel.
		boolean displayed = ServicesFacade.getInstance().getSystemServices().isFuelTypeQuestionVisible(ecoDesignSystem);
		if (displayed) {
			ElementAttributes geneFuel = ecoDesignSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class, serviceOptions);
			if (geneFuel != null) {
			// Unlike executeFuelExceptionChecks, this RB list treats neither bio-liquid nor biogas
			// as biomass; they fall to the default and give NO_EXCEPTION.
			switch (geneFuel){
			case FUEL_COAL:
			case FUEL_WOOD:
			case FUEL_PELLETS:
				return EcoDesignExceptions.SOLID_FUEL_EXCEPTION;
			case FUEL_VEGETABLE_OIL: 
			case FUEL_BIOMASS :
				return EcoDesignExceptions.BIOMASS_EXCEPTION;
			case FUEL_OTHER:
				return EcoDesignExceptions.FUEL_OTHER_RBC_EXCEPTION;
			default:
				break;
			}
		} 
	}
		return EcoDesignExceptions.NO_EXCEPTION;
	}
	
	/**
	 * Depending the fuel type, execute the fuel exception checks and the common exception checks
	 * @return the ECS Ecodesign Exception 
	 */
	private  EcoDesignExceptions executeFuelExceptionChecks() {
		EcoDesignExceptions toReturn = EcoDesignExceptions.NO_EXCEPTION ;
		// A hidden fuel question yields NO_EXCEPTION without running any of the period, power or
		// storage checks.
		boolean displayed = ServicesFacade.getInstance().getSystemServices().isFuelTypeQuestionVisible(ecoDesignSystem);
		if (displayed) {
			ElementAttributes geneFuel = ecoDesignSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class, serviceOptions);
			toReturn = EcoDesignExceptions.UNKNOWN_EXCEPTION;
			if (geneFuel != null) {
				switch (geneFuel){
				case FUEL_COAL:
				case FUEL_WOOD:
				case FUEL_PELLETS:
					return EcoDesignExceptions.SOLID_FUEL_EXCEPTION;
				case FUEL_VEGETABLE_OIL: 
				case FUEL_BIO_LIQUID: 
				case FUEL_BIOMASS :
				case FUEL_BIO_GAS:
					return EcoDesignExceptions.BIOMASS_EXCEPTION;
				// Conventional gas and oil fuels first pass the period and biomass questions, then
				// the power or storage classification.
				case FUEL_PROPANE_BUTANE_LPG:
				case FUEL_NATURAL_GAS :
				case FUEL_MAZOUT :
				case FUEL_BUTANE : 
				case FUEL_PROPANE:
				case FUEL_LPG:
					EcoDesignExceptions ecoDesignException = getPeriodOrBioMassException();
					if (!ecoDesignException.isException()) {
						ecoDesignException = getECSEcoDesignPowerOrStorageException();
					}
					return ecoDesignException;
				// FUEL_OTHER adds the SOLID_FUEL question between those two steps: unanswered
				// gives UNKNOWN_EXCEPTION, true gives SOLID_FUEL_EXCEPTION.
				case FUEL_OTHER:
					ecoDesignException = getPeriodOrBioMassException();
					if (!ecoDesignException.isException()) {
						Boolean solid = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.SOLID_FUEL, Boolean.class, serviceOptions);
						ecoDesignException = solid == null ? EcoDesignExceptions.UNKNOWN_EXCEPTION : solid ? EcoDesignExceptions.SOLID_FUEL_EXCEPTION : getECSEcoDesignPowerOrStorageException();
					}
					return ecoDesignException;
				// Fuels not listed produce NO_EXCEPTION with no further checks.
				default:
					toReturn = EcoDesignExceptions.NO_EXCEPTION;
					break;
				}		
			} else { //geneFuel is null
				//we need to notify the user by returning UNKNOWN
				return EcoDesignExceptions.UNKNOWN_EXCEPTION;
			}
		}
		return toReturn;
	}

	/**
	 * Three possible outcomes from two questions. Example: market date false with the fuel
	 * question visible and FUEL_MAINLY_BIOMASS unanswered gives UNKNOWN_EXCEPTION; with the fuel
	 * question hidden and no RW or VL gas heat pump, the biomass question is skipped and the
	 * result is NO_EXCEPTION.
	 */
	private EcoDesignExceptions getPeriodOrBioMassException() {
		Boolean septembre2015 = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015, Boolean.class, serviceOptions);
		if (septembre2015 != null) {
			if (septembre2015) {
				return EcoDesignExceptions.PERIOD_BEFORE_2015_EXCEPTION;
			} else if (ServicesFacade.getInstance().getSystemServices().isFuelTypeQuestionVisible(ecoDesignSystem) || ((ecoDesignSystem.isRW() || ecoDesignSystem.isVL()) && ecoDesignSystem.isGazHeatPump())) {
				Boolean specific = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.FUEL_MAINLY_BIOMASS, Boolean.class, serviceOptions);
				if (specific != null) {
					if (specific) {
						return EcoDesignExceptions.BIOMASS_EXCEPTION;
					}
					else {
						return EcoDesignExceptions.NO_EXCEPTION;
					}
				}
				else {
					return EcoDesignExceptions.UNKNOWN_EXCEPTION;
				}
			}
			else {
				return EcoDesignExceptions.NO_EXCEPTION;
			}
		}
		return EcoDesignExceptions.UNKNOWN_EXCEPTION;
	}
	
	/**
	 * Depending the system type, execute the power or storage checks
	 * @return the ECS Ecodesign Exception 
	 */
	private  EcoDesignExceptions getECSEcoDesignPowerOrStorageException() {
		EcoDesignExceptions ecoDesignException;
		// Systems outside these five kinds get NO_EXCEPTION from this step.
		if (ecoDesignSystem.isCogenerator(getServiceOptions()) || ecoDesignSystem.isCombustion(getServiceOptions()) || ecoDesignSystem.isElectricalResistanceHeating() || ecoDesignSystem.isGazHeatPump(getServiceOptions()) || ecoDesignSystem.isElectricalHeatPump(getServiceOptions())) {
			// For cogenerators the electrical power limit is tested before the storage
			// configuration.
			if (ecoDesignSystem.isCogenerator(getServiceOptions())) {
				ecoDesignException = getCogenPowerException();
				if (ecoDesignException.isException()) {
					return ecoDesignException;
				}
			}
			ecoDesignException = getStorageSeparateOrExternalException();
			// The comparison is with NO_EXCEPTION itself rather than with isException, so
			// UNKNOWN_EXCEPTION and NO_EXCEPTION_SPECIAL_2016 from the storage check also become
			// the final result.
			if (ecoDesignException != EcoDesignExceptions.NO_EXCEPTION) {
				return ecoDesignException;
			}
			// Combustion systems use the combustion-specific classification; the other kinds share
			// the power-range classification.
			if (ecoDesignSystem.isCombustion(getServiceOptions())) {
				return getCombustionPowerOrStorageException();
			} else if (ecoDesignSystem.isCogenerator(getServiceOptions()) || ecoDesignSystem.isElectricalHeatPump() || ecoDesignSystem.isGazHeatPump(getServiceOptions()) || ecoDesignSystem.isElectricalResistanceHeating()) {
				return getCommonPowerOrStorageException();
			}

			
		}
		return EcoDesignExceptions.NO_EXCEPTION;
	}
	


	/**
	 * Computes the ECO Design Exception for Cogenerator
	 * @return the ECO Design Exception for cogenerator power
	 */
	private EcoDesignExceptions getCogenPowerException() {
		// RB cogenerators compare an electrical power in kW with 50, and 50 itself is already an
		// exception. The power is taken from the ELECTRICAL_POWER attribute unless the unit is
		// internal combustion and that power is marked unknown; in that case it is looked up in
		// CogeneratorRefData from the fuel and GENERATOR_POWER.
		if (ecoDesignSystem.isRB()) {
			IElementAttributes cogenTec = ecoDesignSystem.getAttributeValue(ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE, ElementAttributes.class, serviceOptions);
			Double pcogen;
			if (cogenTec == null) {
				return EcoDesignExceptions.UNKNOWN_EXCEPTION;
			}
			else if (cogenTec == ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION && ecoDesignSystem.getAttributeValue(ElementAttributes.ELECTRICAL_POWER_KNOWN, Boolean.class, serviceOptions) == null) {
				return EcoDesignExceptions.UNKNOWN_EXCEPTION;
			}
			else if (cogenTec == ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION && !(ecoDesignSystem.getAttributeValue(ElementAttributes.ELECTRICAL_POWER_KNOWN, Boolean.class, serviceOptions))) {
				Double power = ecoDesignSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class, serviceOptions);
				ElementAttributes geneFuel = ecoDesignSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class, serviceOptions);
				pcogen = CogeneratorRefData.getPcogen_elec(geneFuel, power);
			}
			else {
				pcogen = ecoDesignSystem.getAttributeValue(ElementAttributes.ELECTRICAL_POWER, Double.class, serviceOptions);
			}
			// A missing attribute or a reference lookup that gives null ends in UNKNOWN_EXCEPTION.
			if (pcogen == null) {
				return EcoDesignExceptions.UNKNOWN_EXCEPTION;
			}
			if (pcogen >= 50) {
				return EcoDesignExceptions.COGENERATOR_POWER_ABOVE_50_EXCEPTION;
			}
		}
		else {
			// Non-RB cogenerators answer the 50 kW question directly as a boolean.
			Boolean powerAbove50 = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.ELECTRICAL_POWER_ABOVE_50, Boolean.class, serviceOptions);
			if (powerAbove50 == null) {
				return EcoDesignExceptions.UNKNOWN_EXCEPTION;
			}
			if (powerAbove50.booleanValue() == true) {
				return EcoDesignExceptions.COGENERATOR_POWER_ABOVE_50_EXCEPTION;
			}
		}
		return EcoDesignExceptions.NO_EXCEPTION;
	}

	/**
	 * Computes the ECO Design Exception for RBC ECS for the common exceptions
	 * @return the ECO Design Exception for RBC DHW
	 */
	private EcoDesignExceptions getRBCCommonPowerOrStorageException() {
		// Both the power and the heating-and-ECS flag must be known, otherwise UNKNOWN_EXCEPTION.
		Double power = ecoDesignSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class, serviceOptions);
		if (power != null && ecoDesignSystem.isUsedForHeatingAndEcs() != null) {
			// ECS-only systems are classified by power and storage. Example: 70 kW with a tank in
			// BETWEEN_500_AND_2000 gives NO_EXCEPTION_814, and the same tank at 30 kW also gives
			// NO_EXCEPTION_814, while BELOW_500 at 30 kW gives NO_EXCEPTION_812.
			if (ecoDesignSystem.isUsedForHeatingAndEcs() == false) {
				if (power <= 70) {
					if (ecoDesignSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class, serviceOptions) == null) {
						return EcoDesignExceptions.UNKNOWN_EXCEPTION;
					}
					else if (ecoDesignSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class, serviceOptions) == ElementAttributesExtend.INTERNAL_EXCHANGER) {
						// An internal exchanger skips the capacity question: 812 up to 70 kW, 814
						// above.
						return EcoDesignExceptions.NO_EXCEPTION_812;
					}
					ElementAttributesExtend storageCapacityRange = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.STORAGE_CAPACITY_RANGE, ElementAttributesExtend.class, serviceOptions);
					if (storageCapacityRange == null) {
						return EcoDesignExceptions.UNKNOWN_EXCEPTION;
					}
					else {
						switch(storageCapacityRange) {
						case BELOW_500:
							return EcoDesignExceptions.NO_EXCEPTION_812;
						case BETWEEN_500_AND_2000:
							return EcoDesignExceptions.NO_EXCEPTION_814;
						case ABOVE_2000:
							return EcoDesignExceptions.STORAGE_RANGE_ABOVE_2000_EXCEPTION;
						default:
							break;
						}
					}
				}
				else if (power > 70) {
					if (ecoDesignSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class, serviceOptions) == null) {
						return EcoDesignExceptions.UNKNOWN_EXCEPTION;
					}
					else if (ecoDesignSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class, serviceOptions) == ElementAttributesExtend.INTERNAL_EXCHANGER) {
						return EcoDesignExceptions.NO_EXCEPTION_814;
					}
					ElementAttributesExtend storageCapacityRange = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.STORAGE_CAPACITY_RANGE, ElementAttributesExtend.class, serviceOptions);
					if (storageCapacityRange == null) {
						return EcoDesignExceptions.UNKNOWN_EXCEPTION;
					}
					else {
						switch(storageCapacityRange) {
						case BELOW_500:
						case BETWEEN_500_AND_2000:
							return EcoDesignExceptions.NO_EXCEPTION_814;
						case ABOVE_2000:
							return EcoDesignExceptions.STORAGE_RANGE_ABOVE_2000_EXCEPTION;
						default:
							break;
						}
					}
				}
			}
			
			// Combined heating and ECS, or an ECS-only system whose capacity range matched no
			// case, gets 811 up to and including 70 kW and 813 above. Only a NaN power fails both
			// comparisons and reaches the final NO_EXCEPTION.
			if (power <= 70) {
				return EcoDesignExceptions.NO_EXCEPTION_811;
			}
			else if (power > 70) {
				return EcoDesignExceptions.NO_EXCEPTION_813;

			}
			return EcoDesignExceptions.NO_EXCEPTION;
		}
		return EcoDesignExceptions.UNKNOWN_EXCEPTION;
	}

	/**
	 * Computes the ECO Design Exception for common checks for <GENE>, <COGEN> or <POMPACH>
	 * @return the ECO Design Exception for Power and storage range
	 */
	private EcoDesignExceptions getCommonPowerOrStorageException() {
		// Works on the POWER_RANGE answer instead of a numeric power; either answer missing gives
		// UNKNOWN_EXCEPTION.
		ElementAttributesExtend powerRange = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.POWER_RANGE, ElementAttributesExtend.class, serviceOptions);
		if (powerRange != null && ecoDesignSystem.isUsedForHeatingAndEcs() != null) {
			// ECS-only systems get the 812/814 values, and BELOW_70 is returned as the combined
			// 812_814; systems that also heat fall to the 811/813 switch below.
			if (ecoDesignSystem.isUsedForHeatingAndEcs() == false) {
				switch(powerRange) {
				case BELOW_70:
					return EcoDesignExceptions.NO_EXCEPTION_812_814;
				case BETWEEN_70_AND_400:
					return EcoDesignExceptions.NO_EXCEPTION_814;
				case ABOVE_400:
					return EcoDesignExceptions.POWER_RANGE_ABOVE_400_EXCEPTION;							
				default:
					break;
				}
			}
			switch(powerRange) {
			case BELOW_70:
				return EcoDesignExceptions.NO_EXCEPTION_811_813;
			case BETWEEN_70_AND_400:
				return EcoDesignExceptions.NO_EXCEPTION_813;
			case ABOVE_400:
				return EcoDesignExceptions.POWER_RANGE_ABOVE_400_EXCEPTION;							
			default:
				break;
			}

		}
		else {
			return EcoDesignExceptions.UNKNOWN_EXCEPTION;
		}
		// Reached only for a power range value that neither switch lists.
		return EcoDesignExceptions.NO_EXCEPTION;
	}

	/**
	 * Computes the Exception for combusion for GeneStation, GeneSlave
	 * @return the ECO Design Exception for Power and storage range
	 */
	private EcoDesignExceptions getCombustionPowerOrStorageException() {
		// An unanswered power range ends in UNKNOWN_EXCEPTION before any other question is read.
		ElementAttributesExtend powerRange = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.POWER_RANGE, ElementAttributesExtend.class, serviceOptions);
		if (powerRange != null) {
			Boolean collectiveSystem = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.SYSTEM_COLLECTIF, Boolean.class);
			// The collective branch is taken when the collective-system question is shown and is
			// either unanswered or answered yes; otherwise the non-collective rules further down
			// apply.
			if(isCollectiveSystemQuestionVisible() && 
					( ecoDesignSystem.getAttributeValue(ElementAttributesExtend.SYSTEM_COLLECTIF, Boolean.class,serviceOptions)==null ||
					  collectiveSystem==true
				    )
			   ) {
				// Both the heating-and-ECS flag and the collective answer must be known; otherwise
				// the result is UNKNOWN_EXCEPTION.
				if (ecoDesignSystem.isUsedForHeatingAndEcs() != null && collectiveSystem != null) {
					if(ecoDesignSystem.getAttributeValue(ElementAttributesExtend.SYSTEM_COLLECTIF, Boolean.class,serviceOptions)) {
						// ECS-only collective systems under 70 kW with an integrated tank of at
						// most 500 L, or with an internal exchanger, give NO_EXCEPTION_812_814.
						// Under pre-2017 regulations a larger tank, or a power of 70 kW or more,
						// is settled by ECODESIGN_INFO: true gives NO_EXCEPTION_SPECIAL_2016,
						// unanswered gives UNKNOWN_EXCEPTION.
						if (ecoDesignSystem.isUsedForHeatingAndEcs() == false) {
							if (powerRange == ElementAttributesExtend.BELOW_70) {
								if (ecoDesignSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class, serviceOptions) == ElementAttributesExtend.BALLON_INTEGRETED) {
									Boolean storageAbove500 = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.STORAGE_ABOVE_500L, Boolean.class, serviceOptions);
									if (storageAbove500 != null) {
										if (!storageAbove500) {
											return EcoDesignExceptions.NO_EXCEPTION_812_814;
										} 
										//storage > 500L
										else if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017() && !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2017()) {
											//not applicable
											Boolean ecoInfo = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.ECODESIGN_INFO, Boolean.class, serviceOptions);
											if (ecoInfo == null) {
												return EcoDesignExceptions.UNKNOWN_EXCEPTION;
											} else if (ecoInfo == true) {
												return EcoDesignExceptions.NO_EXCEPTION_SPECIAL_2016;
											}
										}
									}
								}
								if (ecoDesignSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class, serviceOptions) == ElementAttributesExtend.INTERNAL_EXCHANGER) {
									return EcoDesignExceptions.NO_EXCEPTION_812_814;
								}
							}
							else if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017() && !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2017()) {
								Boolean ecoInfo = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.ECODESIGN_INFO, Boolean.class, serviceOptions);
								if (ecoInfo == null) {
									return EcoDesignExceptions.UNKNOWN_EXCEPTION;
								}
								else if (ecoInfo == true) {
									return EcoDesignExceptions.NO_EXCEPTION_SPECIAL_2016;
								}
							}
						}
						// Collective systems not settled above, including combined heating and
						// ECS, are classified here. Example: BELOW_70 with a tank over 500 L under
						// a 2017 regulation gives COMBUSTION_GENERAL_EXCEPTION, and
						// BETWEEN_70_AND_400 under a 2017 regulation gives
						// POWER_OR_STORAGE_RANGE_EXCEPTION.
						switch (powerRange) {
						case BELOW_70:
							if (ecoDesignSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class, serviceOptions) == ElementAttributesExtend.INTERNAL_EXCHANGER) {
								return EcoDesignExceptions.NO_EXCEPTION_811_813;
							}
							Boolean storageAbove500 = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.STORAGE_ABOVE_500L, Boolean.class, serviceOptions);
							if (storageAbove500 != null) {
								if (storageAbove500 == false) {
									return EcoDesignExceptions.NO_EXCEPTION_811_813;
								}
								else if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017() && !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2017()) {
									Boolean ecoInfo = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.ECODESIGN_INFO, Boolean.class, serviceOptions);
									if (ecoInfo == null) {
										return EcoDesignExceptions.UNKNOWN_EXCEPTION;
									}
									else if (ecoInfo == true) {
										return EcoDesignExceptions.NO_EXCEPTION_SPECIAL_2016;
									}
								}
								return EcoDesignExceptions.COMBUSTION_GENERAL_EXCEPTION;
							}
							// The tank-size question was unanswered and there is no internal
							// exchanger.
							return EcoDesignExceptions.UNKNOWN_EXCEPTION;
						case BETWEEN_70_AND_400:
						case ABOVE_400:
							if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2017() || VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017()) {
								return EcoDesignExceptions.POWER_OR_STORAGE_RANGE_EXCEPTION;
							}
							return EcoDesignExceptions.COMBUSTION_GENERAL_EXCEPTION;
						default:
							break;					
						}
					}
				}
				else {
					return EcoDesignExceptions.UNKNOWN_EXCEPTION;
				}
			} 
			else {
				// Library definitions and 2021 regulations map power ranges directly: BELOW_70 to
				// 811_812, BETWEEN_70_AND_400 to 813_814, ABOVE_400 to
				// POWER_OR_STORAGE_RANGE_EXCEPTION. Older regulations reuse the common power or
				// storage classification.
				if (isLibraryDefinition() || VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2021() || VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2021()) {
					switch (powerRange) {
						case BELOW_70:
							return EcoDesignExceptions.NO_EXCEPTION_811_812;
						case BETWEEN_70_AND_400:
							return EcoDesignExceptions.NO_EXCEPTION_813_814;	
						case ABOVE_400:
							return EcoDesignExceptions.POWER_OR_STORAGE_RANGE_EXCEPTION;
						default:
							break;					
					}	
				} else {
					return getCommonPowerOrStorageException();
				}
			}
		}
		else {
			return EcoDesignExceptions.UNKNOWN_EXCEPTION;
		}
		return EcoDesignExceptions.NO_EXCEPTION;
	}

	/**
	 * The collective-system question is shown only for non-RB, non-library systems under RW and VL
	 * regulations older than 2021; this decides which branch getCombustionPowerOrStorageException
	 * takes.
	 */
	private boolean isCollectiveSystemQuestionVisible() {
		if (ecoDesignSystem.isRB()) {
			return false;
		} else if (isLibraryDefinition()) {
			return false;
		} else if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2021() || VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2021()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * If RB And Eco Design calculation possible And system used for ECS And not supplied by external generator And not rbc supplied by a gas heat pump
	 * @return true if not eco design
	 */
	public boolean isRBCNotEcoDesignApplicable() {
		// True for RB systems that would fall under ECS ecodesign by version and use, are neither
		// externally heated nor gas heat pumps, and still resolve to an ECS exception.
		return (ecoDesignSystem.isRB() && VersionDependantValues.getInstance().isECSEcoDesignApplicable() && ecoDesignSystem.isUsedForEcsOrCombilus(getServiceOptions())
				&& !ecoDesignSystem.isExternalHeating() && !ecoDesignSystem.isGazHeatPump(getServiceOptions())) && !isECSUnderEcoDesignRegulation();
	}
	
	public void updateRBCNotEcodesignAttributes(HeatProductionSystem system) {
		// Applicability is judged on this service's own system, while the attributes are written
		// to the system passed in.
		if(isRBCNotEcoDesignApplicable()) {
			// An unanswered ECO_DESIGN_PROPERTIES_KNOWN leaves both target attributes untouched;
			// an answer is copied into LOAD_PROFILE_KNOWN, and a false answer also forces
			// STORAGE_INCLUDED to NO.
			Boolean ecoDesignPropertiesKnown = system.getAttributeValue(ElementAttributesExtend.ECO_DESIGN_PROPERTIES_KNOWN, Boolean.class, serviceOptions);
			if (ecoDesignPropertiesKnown!=null){
				system.setAttributeValue(ElementAttributesExtend.LOAD_PROFILE_KNOWN, ecoDesignPropertiesKnown);
				if(!ecoDesignPropertiesKnown)
					system.setAttributeValue(ElementAttributesExtend.STORAGE_INCLUDED, ElementAttributesExtend.NO);
			}		
		}
	}
	
	public boolean isNwhApplicableForRBCNotEcodesign (){
		// On the not-ecodesign RB path, non-cogenerators always qualify for NWH; cogenerators
		// qualify only when the ecodesign properties are answered and known.
		if(isRBCNotEcoDesignApplicable()) 
			return !ecoDesignSystem.isCogenerator(getServiceOptions()) || (ecoDesignSystem.getAttributeValue(ElementAttributesExtend.ECO_DESIGN_PROPERTIES_KNOWN, Boolean.class, serviceOptions)!=null &&
					ecoDesignSystem.getAttributeValue(ElementAttributesExtend.ECO_DESIGN_PROPERTIES_KNOWN, Boolean.class, serviceOptions)); 
		else 
			return false;
	}
	
	public boolean isNwhCalculationApplicable() {
		// Because smallerThan3XS always returns false, the first operand reduces to
		// isECSUnderEcoDesignRegulation.
		return (isECSUnderEcoDesignRegulation() && !smallerThan3XS()) || isNwhApplicableForRBCNotEcodesign();
	}

	public boolean smallerThan3XS() {
		return false;
	}
	
	@Override
	public boolean isAuxiliaryIncludedForEcoDesign() {
		// Collective systems take the answer from their replicator's referenced system; no
		// replicator, a NullReplicator or a missing reference gives false.
		if(ecoDesignSystem.isTypeCollectif()){
			if(ecoDesignSystem.getReplicator() == null || ecoDesignSystem.getReplicator() instanceof NullReplicator || ecoDesignSystem.getReplicator().getReference()==null) 
				return false;
			return (ecoDesignSystem.getReplicator().getReference()).getEcoDesignService().isAuxiliaryIncludedForEcoDesign();
		}else{
			CombilusInstallation combilusInstallation = ecoDesignSystem.getOneContextHolder(CombilusInstallation.class);
			MixedProductionSystem mixedProductionSystem = ecoDesignSystem.getOneContextHolder(MixedProductionSystem.class);
			
			// The order of the tests matters: a combilus needs both the ECS and the heating
			// condition, and a mixed production system delegates to its own service before the
			// plain usage tests are reached.
			if (combilusInstallation!=null)
				return isAuxiliaryIncludedForECSEcodesign() && isAuxiliaryIncludedForHeating();
			else if (mixedProductionSystem!=null)
				return (mixedProductionSystem).getEcoDesignService().isAuxiliaryIncludedForEcoDesign();
			else if(ecoDesignSystem.isUsedForEcsOrCombilus(getServiceOptions()))
				return isAuxiliaryIncludedForECSEcodesign();
			else if(ecoDesignSystem.isUsedForHeating() || ecoDesignSystem.isUsedForHumidification())
				return isAuxiliaryIncludedForHeating();
			else
				return false;
		}
		
	}

	public boolean isAuxiliaryIncludedForECSEcodesign() {
		// Auxiliary energy counts for ECS only from calculation version V3 and only when the ECS
		// side is under ecodesign.
		return VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V3) && isECSUnderEcoDesignRegulation();
	}
	
	public boolean isAuxiliaryIncludedForHeating() {		
		VersionDependantValues version = VersionDependantValues.getInstance();		
		// From V3 an electric heat pump always includes auxiliaries, before any regulation year is
		// checked.
		if(ecoDesignSystem.isElectricalHeatPump(getServiceOptions()) && version.getCurrentVersion().afterOrEqual(CalculationsVersion.V3)) {
			return true;
		}
		// Under 2018 regulations only gas engine heat pumps, and absorption heat pumps whose
		// heating is under ecodesign, include auxiliaries; the MC2019 branch is reached only when
		// no 2018 rule applies.
		if(version.isRegulationVLEqualOrAfter2018() || version.isRegulationRWEqualOrAfter2018() || (ecoDesignSystem.isRB() && version.isTextPERPEN2018())){
			//only gaz temp heat pumps supported, absorption pumps only for 2018 versions
			return ecoDesignSystem.isGazEngineHeatPump(getServiceOptions()) || ((ecoDesignSystem.isGazAbsorptionHeatPump(getServiceOptions())) && isHeatingUnderEcoDesignRegulation());
		}else if(version.isEqualOrAfterMC2019()){
			// Local stoves include auxiliaries unless they burn wood or coal; pellet stoves count
			// only when their power is unknown or above 50 kW. Example: a pellet stove at 50 kW
			// gives false, at 60 kW true, and an unknown stove type gives true.
			if(ecoDesignSystem.isLocalStove()){
				ElementAttributes generatorType = ecoDesignSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class, serviceOptions);
				return (generatorType == null || (generatorType != ElementAttributes.GENERATOR_TYPE_POELE_AU_BOIS && generatorType != ElementAttributes.GENERATOR_TYPE_POELE_AU_CHARBON)) && (generatorType != ElementAttributes.GENERATOR_TYPE_POELE_AU_PELLET || (ecoDesignSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class) == null || !(ecoDesignSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class) <= 50))); 				
			}else{
				// Non-stove systems under MC2019 rules include auxiliaries only when they are
				// local electric heaters.
				return ecoDesignSystem.isLocalElectric();
			}
		}
		return false;
	}
	
	@Override
	protected boolean needsToUseOnMarketRangeAttribute() {
		// This service answers false to this superclass hook for every system.
		return false;
	}

	@Override
	public boolean isActiveCoolingQuestionVisible() {
		// The active cooling question needs the systems-2017 version (or a library definition), a
		// non-ECS context and heating under ecodesign, checked in that order.
		if(!isLibraryDefinition() && !VersionDependantValues.getInstance().isSystems2017())
			return false;
		
		if(!ecoDesignSystem.isNotECSContext())
			return false;
		
		if(!isHeatingUnderEcoDesignRegulation())
			return false;
		
		// Electric pumps show the question when their editor is visible; gas absorption pumps show
		// it only when the default-efficiency option is off.
		if(ecoDesignSystem.isElectricalHeatPump(getServiceOptions()) && isElectricalHeatPumpEditorVisible()){
			return true;
		}else{
			return ecoDesignSystem.isGazAbsorptionHeatPump(getServiceOptions()) && !ecoDesignSystem.getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY);
		}
	}
	
	public boolean isElectricalHeatPumpEditorVisible() {
		// Before systems 2017 the editor is always shown; afterwards only for electric heat pumps
		// that neither use a visible and selected default efficiency nor have test data
		// undetermined for every regulation.
		if(VersionDependantValues.getInstance().isSystems2017()){
			if(ecoDesignSystem.isElectricalHeatPump()){
				boolean defaultEfficiencyValue = ecoDesignSystem.getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY);
				return !(SystemServices.isDefaultRendementVisible(ecoDesignSystem) && defaultEfficiencyValue) && !isTestDataUndeterminedAllRegulation();
			}else{
				return false;
			}
		}else{
			return true;
		}
	}

	@Override
	public boolean isTestData_2016_2281_QuestionVisible() {
		MixedProductionSystem mixedProductionSystem = ecoDesignSystem.getMixedProductionSystem();
		boolean displayTestDataQuestion;
		// When HeatPumpService already displays test data, this question is hidden; otherwise it
		// is shown only for shared or non-residential systems inside a mixed system that may be
		// multi-split.
		if (new HeatPumpService(ecoDesignSystem).isTestDataDisplayed()){
			displayTestDataQuestion = false;
		}else if(mixedProductionSystem != null && mixedProductionSystem.isPossibleMultiSplitSystem()) {
			displayTestDataQuestion = (ecoDesignSystem.isShared() || ecoDesignSystem.isNonResidential());
		}else{
			displayTestDataQuestion = false;
		}

		return displayTestDataQuestion;
	}

	@Override
	protected boolean isCentralStove() {
		// The central-stove test here passes the service options along.
		return ecoDesignSystem.isCentralStove(getServiceOptions());
	}

	@Override
	public boolean isWaterEmissionHeatpumpApplicableForEcodesign(){
		// Qualifies only when the emission mode is WATER and the heat source is one of six listed
		// sources; any other pair, including an unanswered source or mode, gives false, which
		// makes absorption pumps fall back to the generic pump exception.
		ElementAttributes sourceChaleur = ecoDesignSystem.getAttributeValue(ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.class, serviceOptions);
		ElementAttributes fluidCalop = ecoDesignSystem.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class, serviceOptions);
		if(	   (sourceChaleur == ElementAttributes.SOL && fluidCalop == ElementAttributes.WATER)
			|| (sourceChaleur == ElementAttributes.WATER_UNDERGROUND && fluidCalop == ElementAttributes.WATER)
			|| (sourceChaleur == ElementAttributes.WATER_SURFACE && fluidCalop == ElementAttributes.WATER)
			|| (sourceChaleur == ElementAttributes.RIOTHERMIE && fluidCalop == ElementAttributes.WATER)
			|| (sourceChaleur == ElementAttributes.AIR_NEW_EXTERIEUR && fluidCalop == ElementAttributes.WATER)
			|| (sourceChaleur == ElementAttributes.HEAT_PUMP_WATER_LOOP && fluidCalop == ElementAttributes.WATER)){
			return true;
		}else{
			return false;
		}
	}
	
	}
