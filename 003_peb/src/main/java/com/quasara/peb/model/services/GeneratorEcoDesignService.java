/*
 * Decides which eco-design exception category applies to a heat generator by reading its answered
 * attributes and walking a decision tree. The package-level heat-pump entry first splits
 * water-emission pumps from air-to-air or multi-split systems. The latter pass through test-data
 * checks, the market-period helpers and a power-band switch that can end in the 2281 branch, while
 * boilers take a separate fuel-type tree. Each attribute read uses the ecoDesignSystem and
 * serviceOptions held by the superclass, and most missing answers end in UNKNOWN_EXCEPTION.
 * Subclasses supply the abstract hooks that pick branches, and the public boolean queries call
 * getHeatEcoDesignException and test its result.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import static com.quasara.peb.model.attr.ElementAttributes.GENERATOR_FUEL_TYPE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.B1_TYPE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.BELOW_EQUAL_12KW;
import static com.quasara.peb.model.attr.ElementAttributesExtend.BETWEEN_12KW_AND_1MW;
import static com.quasara.peb.model.attr.ElementAttributesExtend.FUEL_MAINLY_BIOMASS;
import static com.quasara.peb.model.attr.ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018;
import static com.quasara.peb.model.attr.ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2020;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ON_MARKET_AFTER_PAC_AIR_AIR_01_01_2018;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ON_MARKET_BEFORE_PAC_AIR_AIR_01_01_2013;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2013;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2014_AND_31_12_2017;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ON_MARKET_ON_JANUARY_2013;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PAC_AIR_AIR_POWER;
import static com.quasara.peb.model.attr.ElementAttributesExtend.POWER_BIGGER_THAN_10KW;
import static com.quasara.peb.model.attr.ElementAttributesExtend.POWER_BIGGER_THAN_12KW;
import static com.quasara.peb.model.attr.ElementAttributesExtend.POWER_BIGGER_THAN_30KW;
import static com.quasara.peb.model.attr.ElementAttributesExtend.POWER_BIGGER_THAN_400KW;
import static com.quasara.peb.model.attr.ElementAttributesExtend.POWER_BIGGER_THAN_500KW;
import static com.quasara.peb.model.attr.ElementAttributesExtend.TESTDATA_2281_AVAILABLE_FOR_IN_OUT_UNITS;
import static com.quasara.peb.model.attr.ElementAttributesExtend.TESTDATA_DETERMINED;

public abstract class GeneratorEcoDesignService<T extends IGenerator> extends AbstractEcoDesignService<T> {

    /**
     * Used only to note, at debug level, a system type that getPEB5_336Exception cannot read a
     * market period from.
     */
    private static final Logger log = org.apache.logging.log4j.LogManager.getLogger(GeneratorEcoDesignService.class);

    /**
     * Hands the generator and options to AbstractEcoDesignService, whose ecoDesignSystem and
     * serviceOptions fields are read by every method below.
     */
    public GeneratorEcoDesignService(T ecoDesignSystem, ServiceOptions... serviceOptions) {
        super(ecoDesignSystem, serviceOptions);
    }


    /**
     * Classifies an electrical heat pump. Water-emission pumps, as decided by the subclass hook,
     * are split by market entry and then by the 400 kW flag. Air-to-air systems, and multi-split
     * systems from the MC2019 version on, go through optional test-data checks,
     * onMarketBeforeJanuari2013 and getHeatpumpAirAirExceptions. Any other pump with both heat
     * source and emission mode answered is HEATING_PUMP_EXCEPTION, and every unresolved path falls
     * through to UNKNOWN_EXCEPTION.
     */
    EcoDesignExceptions getHeatEcoDesignExceptionForElectricalHeatpump() {

        // Both values are read up front but only matter in the final else branch, where both must
        // be non-null.
        ElementAttributes sourceChaleur = ((IGenerator) ecoDesignSystem).getAttributeValue(ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.class, serviceOptions);

        ElementAttributes fluidCalop = ((IGenerator) ecoDesignSystem).getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class, serviceOptions);


        if (isWaterEmissionHeatpumpApplicableForEcodesign()) {
            Boolean beforeSeptember2015 = ((IGenerator) ecoDesignSystem).getAttributeValue(ON_MARKET_ON_SEPTEMBER_2015, Boolean.class, serviceOptions);
            // A null market answer leaves this branch and reaches UNKNOWN_EXCEPTION at the end,
            // and so does a null 400 kW flag.
            if (beforeSeptember2015 != null) {
                if (beforeSeptember2015) {
                    return EcoDesignExceptions.HEATING_PUMP_BEFORE_26_09_2015_EXCEPTION;
                } else {
                    Boolean bigger400kw = ((IGenerator) ecoDesignSystem).getAttributeValue(POWER_BIGGER_THAN_400KW, Boolean.class, serviceOptions);
                    if (bigger400kw != null) {
                        if (bigger400kw) {
                            return EcoDesignExceptions.HEATING_PUMP_POWER_BIGGER_THAN_400KW_EXCEPTION;
                        }
                        return EcoDesignExceptions.HEATING_NO_EXCEPTION_813;
                    }
                }
            }
        } else {

            // A new HeatPumpService is built on each call over the same system; it decides whether
            // this is an air-to-air eco-design system and whether the test-data question is shown.
            HeatPumpService heatPumpService = new HeatPumpService((IEcoDesignSystem) ecoDesignSystem);

            if (heatPumpService.isEcoDesignAirAirSystem() || (((IGenerator) ecoDesignSystem).isMultiSplitSystem() && VersionDependantValues.getInstance().isEqualOrAfterMC2019())) {

                // Test data only affects the result when the question is shown. An unanswered
                // question gives UNKNOWN_EXCEPTION, and an explicit false diverts to
                // getPEB5_336Exception, skipping the market and power checks below.
                if (heatPumpService.isTestDataDisplayed()) {

                    Boolean testdata_determined = ((IGenerator) ecoDesignSystem).getAttributeValue(TESTDATA_DETERMINED, Boolean.class, serviceOptions);

                    if (testdata_determined == null)
                        return EcoDesignExceptions.UNKNOWN_EXCEPTION;

                    if (!testdata_determined)
                        return getPEB5_336Exception();
                }

                // Null means the market answer is missing in whichever form
                // needsToUseOnMarketRangeAttribute selects, and it stops the evaluation with
                // UNKNOWN_EXCEPTION.
                Boolean onMarketBeforeJanuari2013 = onMarketBeforeJanuari2013();

                if (onMarketBeforeJanuari2013 == null) {
                    return EcoDesignExceptions.UNKNOWN_EXCEPTION;
                }
                if (onMarketBeforeJanuari2013) {
                    return EcoDesignExceptions.HEATING_PUMP_BEFORE_01_01_2013_EXCEPTION;
                }
                return getHeatpumpAirAirExceptions();
            } else {
                if (sourceChaleur != null && fluidCalop != null) {
                    return EcoDesignExceptions.HEATING_PUMP_EXCEPTION;
                }
            }
        }

        return EcoDesignExceptions.UNKNOWN_EXCEPTION;
    }


    /**
     * Picks a no-test-data category from the market period and the power band. The period is read
     * from the mixed production system for a HeatProductionSystem and directly for an
     * ET_HeatProductionSystem; any other type leaves it null and yields UNKNOWN_EXCEPTION.
     * Example: the "after" range value with BETWEEN_12KW_AND_1MW returns the 330 value, while the
     * same period with BELOW_EQUAL_12KW matches the earlier check and returns 340.
     */
    private EcoDesignExceptions getPEB5_336Exception() {

        // This is computed before the period lookup but only consulted once the period is known to
        // be non-null. A null here does not stop the method; it only skips the early 125 return.
        Boolean onMarketBeforeJanuari2013 = onMarketBeforeJanuari2013();

        ElementAttributesExtend onMarketPeriod = null;

        switch (ecoDesignSystem) {
            case HeatProductionSystem ecoDesignHeatProductionSystem:
                onMarketPeriod = ecoDesignHeatProductionSystem.getMixedProductionSystem().getAttributeValue(ON_MARKET_ON_RANGE_PAC_AIR_AIR, ElementAttributesExtend.class, serviceOptions);
                break;
            case ET_HeatProductionSystem ecoDesignETHeatProductionSystem:
                onMarketPeriod = ecoDesignETHeatProductionSystem.getAttributeValue(ON_MARKET_ON_RANGE_PAC_AIR_AIR, ElementAttributesExtend.class, serviceOptions);
                break;
            default:
                log.debug("The ecodesign system is not considered for OnMarketPeriod. The system: : [{}]", ecoDesignSystem);
        }
        if (onMarketPeriod == null) {
            return EcoDesignExceptions.UNKNOWN_EXCEPTION;
        }


        // The before-range answer takes precedence over the power band, so the power attribute is
        // not read in that case.
        if (onMarketBeforeJanuari2013 != null && onMarketBeforeJanuari2013) {
            return EcoDesignExceptions.HEATING_NO_EXCEPTION_WITHOUT_TEST_DATA_125;
        }

        ElementAttributesExtend pacPower = ((IGenerator) ecoDesignSystem).getAttributeValue(PAC_AIR_AIR_POWER, ElementAttributesExtend.class, serviceOptions);

        if (pacPower == null) {
            return EcoDesignExceptions.UNKNOWN_EXCEPTION;
        }

        // The checks run in order. Both later ranges give 340 for small units, and only the
        // "after" range with the middle power band gives 330. Any other non-null pair, such as the
        // middle ranges with BETWEEN_12KW_AND_1MW or any range with ABOVE_EQUAL_1MW, falls back to
        // 125.
        if (onMarketPeriod == ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2013 && pacPower == BELOW_EQUAL_12KW) {
            return EcoDesignExceptions.HEATING_NO_EXCEPTION_WITHOUT_TEST_DATA_300;

        }
        if ((onMarketPeriod == ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2014_AND_31_12_2017 || onMarketPeriod == ON_MARKET_AFTER_PAC_AIR_AIR_01_01_2018) && pacPower == BELOW_EQUAL_12KW) {
            return EcoDesignExceptions.HEATING_NO_EXCEPTION_WITHOUT_TEST_DATA_340;
        }
        if (onMarketPeriod == ON_MARKET_AFTER_PAC_AIR_AIR_01_01_2018 && pacPower == BETWEEN_12KW_AND_1MW) {
            return EcoDesignExceptions.HEATING_NO_EXCEPTION_WITHOUT_TEST_DATA_330;
        }
        return EcoDesignExceptions.HEATING_NO_EXCEPTION_WITHOUT_TEST_DATA_125;
    }


    /**
     * Classifies an air-to-air heat pump by power. From the MC2019 version on it switches on the
     * PAC_AIR_AIR_POWER band; before that version only the 12 kW flag is asked. Example: band
     * BETWEEN_12KW_AND_1MW with isGeneratorOnMarketBefore2018 returning false goes on to
     * get2281Exception, true returns HEATING_EXCEPTION_GENERATOR_AFTER_2018, and null gives
     * UNKNOWN_EXCEPTION.
     */
    private EcoDesignExceptions getHeatpumpAirAirExceptions() {

        if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {

            ElementAttributesExtend pacPower = ((IGenerator) ecoDesignSystem).getAttributeValue(PAC_AIR_AIR_POWER, ElementAttributesExtend.class, serviceOptions);

            if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()
                    && ecoDesignSystem instanceof HeatProductionSystem
                    && ((HeatProductionSystem) ecoDesignSystem).getMixedProductionSystem() != null
                    && ((HeatProductionSystem) ecoDesignSystem).getMixedProductionSystem().getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)) {
                ((IGenerator) ecoDesignSystem).getAttributeValue(ElementAttributesExtend.IS_MULTISPLIT_OR_VRF, Boolean.class, serviceOptions);
            }


            if (pacPower != null) {

                switch (pacPower) {
                    case BELOW_EQUAL_12KW:
                        return EcoDesignExceptions.HEATING_NO_EXCEPTION_206;
                    case BETWEEN_12KW_AND_1MW:
                        Boolean onMarketBefore2018 = isGeneratorOnMarketBefore2018();

                        if (onMarketBefore2018 != null) {
                            if (!onMarketBefore2018) {
                                return get2281Exception();
                            }
                            return EcoDesignExceptions.HEATING_EXCEPTION_GENERATOR_AFTER_2018;
                        }
                        return EcoDesignExceptions.UNKNOWN_EXCEPTION;
                    case ABOVE_EQUAL_1MW:
                        return EcoDesignExceptions.HEATING_PUMP_POWER_BIGGER_THAN_1000KW_EXCEPTION;
                    // Any other band value counts as unknown, as does a null band in the else
                    // branch below.
                    default:
                        return EcoDesignExceptions.UNKNOWN_EXCEPTION;

                }
            } else {
                return EcoDesignExceptions.UNKNOWN_EXCEPTION;
            }
        }
        else{
            // On the pre-MC2019 path, true gives the 12 kW exception, false gives the same 206
            // value as the small band above, and null is unknown.
            Boolean bigger12kw = ((IGenerator) ecoDesignSystem).getAttributeValue(POWER_BIGGER_THAN_12KW, Boolean.class, serviceOptions);
            if (bigger12kw != null) {
                if (bigger12kw) {
                    return EcoDesignExceptions.HEATING_PUMP_POWER_BIGGER_THAN_12KW_EXCEPTION;
                }
                return EcoDesignExceptions.HEATING_NO_EXCEPTION_206;
            }
            return EcoDesignExceptions.UNKNOWN_EXCEPTION;
        }
    }

    /**
     * True only for the three 2281 values, which in this class are returned only by
     * get2281Exception. Each call invokes getHeatEcoDesignException afresh.
     */
    public boolean isApplicableFor2281Regulation() {
        EcoDesignExceptions heatEcoDesignException = getHeatEcoDesignException();

        return heatEcoDesignException == EcoDesignExceptions.HEATING_NO_EXCEPTION_2281 ||
                heatEcoDesignException == EcoDesignExceptions.HEATING_NO_EXCEPTION_2281_WITH_COMBI ||
                heatEcoDesignException == EcoDesignExceptions.HEATING_NO_EXCEPTION_2281_WITHOUT_COMBI;
    }


    /**
     * This subclass hook decides the first split in
     * getHeatEcoDesignExceptionForElectricalHeatpump: true sends the system down the
     * water-emission branch and skips the HeatPumpService checks entirely.
     */
    public abstract boolean isWaterEmissionHeatpumpApplicableForEcodesign();

    /**
     * Classifies a boiler by fuel type after ruling out a central stove. Example: natural gas with
     * the market flag false, not mainly biomass, B1 type, used for heating and Ecs and not above
     * 30 kW returns HEATING_NO_EXCEPTION_813.
     */
    protected EcoDesignExceptions getEcoDesignExceptionsForBoiler() {
        if (isCentralStove()) {
            return EcoDesignExceptions.HEATING_EXCEPTION;
        }
        ElementAttributes fuelType = ((IGenerator) ecoDesignSystem).getAttributeValue(GENERATOR_FUEL_TYPE, ElementAttributes.class, serviceOptions);
        if (fuelType != null) {
            switch (fuelType) {
                case FUEL_PELLETS:
                case FUEL_COAL:
                case FUEL_WOOD: {
                    // Solid fuels get the detailed check only for library definitions or from the
                    // MC2021 version on; otherwise they get a plain solid-fuel exception. In the
                    // detailed check both answers must be false to reach the 2015_1189 value, and
                    // any true gives HEATING_EXCEPTION. A null in either answer breaks out to
                    // UNKNOWN_EXCEPTION.
                    if (isLibraryDefinition() || VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
                        Boolean bigger500kw = ((IGenerator) ecoDesignSystem).getAttributeValue(POWER_BIGGER_THAN_500KW, Boolean.class, serviceOptions);
                        Boolean beforeSeptember2021 = ((IGenerator) ecoDesignSystem).getAttributeValue(GENERATOR_VOOR_1_JANUARY_2020, Boolean.class, serviceOptions);
                        if (bigger500kw != null && beforeSeptember2021 != null) {

                            if (!bigger500kw && !beforeSeptember2021) {
                                return EcoDesignExceptions.HEATING_NO_EXCEPTION_2015_1189;
                            }
                            return EcoDesignExceptions.HEATING_EXCEPTION;
                        }
                    } else {
                        return EcoDesignExceptions.HEATING_SOLID_FUEL_EXCEPTION;
                    }
                    break;
                }
                case FUEL_SOLID:
                    return EcoDesignExceptions.HEATING_SOLID_FUEL_EXCEPTION;
                case FUEL_NATURAL_GAS:
                case FUEL_MAZOUT:
                case FUEL_BUTANE:
                case FUEL_PROPANE:
                case FUEL_LPG:
                case FUEL_PROPANE_BUTANE_LPG: {
                    Boolean beforeSeptember2015 = ((IGenerator) ecoDesignSystem).getAttributeValue(ON_MARKET_ON_SEPTEMBER_2015, Boolean.class, serviceOptions);
                    if (beforeSeptember2015 != null) {
                        if (beforeSeptember2015) {
                            return EcoDesignExceptions.HEATING_PERIOD_BEFORE_2015_EXCEPTION;
                        } else {
                            Boolean mainlyBiomass = ((IGenerator) ecoDesignSystem).getAttributeValue(FUEL_MAINLY_BIOMASS, Boolean.class, serviceOptions);
                            if (mainlyBiomass != null) {
                                if (mainlyBiomass) {
                                    return EcoDesignExceptions.HEATING_BIOMASS_EXCEPTION;
                                } else {

                                    // When the generator reports
                                    // isCondensationReturnsFalseWhenUnknown, the B1 question is
                                    // not read, and the non-B1 branch with the 400 kW threshold is
                                    // taken.
                                    Boolean b1Type = ((IGenerator) ecoDesignSystem).isCondensationReturnsFalseWhenUnknown() ? Boolean.FALSE : ((IGenerator) ecoDesignSystem).getAttributeValue(B1_TYPE, Boolean.class, serviceOptions);
                                    if (b1Type != null) {
                                        if (b1Type) {
                                            // B1 units use a 30 kW threshold when they serve
                                            // heating and Ecs, and a 10 kW threshold otherwise. A
                                            // null threshold answer drops to the break and then to
                                            // UNKNOWN_EXCEPTION.
                                            if (((IGenerator) ecoDesignSystem).isUsedForHeatingAndEcs(getServiceOptions())) {
                                                Boolean bigger30kw = ((IGenerator) ecoDesignSystem).getAttributeValue(POWER_BIGGER_THAN_30KW, Boolean.class, serviceOptions);
                                                if (bigger30kw != null) {
                                                    if (bigger30kw) {
                                                        return EcoDesignExceptions.HEATING_POWER_BIGGER_THAN_30KW_EXCEPTION;
                                                    }
                                                    return EcoDesignExceptions.HEATING_NO_EXCEPTION_813;
                                                }
                                            } else {
                                                Boolean bigger10kw = ((IGenerator) ecoDesignSystem).getAttributeValue(POWER_BIGGER_THAN_10KW, Boolean.class, serviceOptions);
                                                if (bigger10kw != null) {
                                                    if (bigger10kw) {
                                                        return EcoDesignExceptions.HEATING_POWER_BIGGER_THAN_10KW_EXCEPTION;
                                                    }
                                                    return EcoDesignExceptions.HEATING_NO_EXCEPTION_813;
                                                }

                                            }
                                        } else {
                                            Boolean bigger400kw = ((IGenerator) ecoDesignSystem).getAttributeValue(POWER_BIGGER_THAN_400KW, Boolean.class, serviceOptions);
                                            if (bigger400kw != null) {
                                                if (bigger400kw) {
                                                    return EcoDesignExceptions.HEATING_POWER_BIGGER_THAN_400KW_EXCEPTION;
                                                }
                                                return EcoDesignExceptions.HEATING_NO_EXCEPTION_813;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case FUEL_BIO_LIQUID:
                case FUEL_BIO_GAS:
                case FUEL_OTHER:
                    return EcoDesignExceptions.HEATING_EXCEPTION;
                // Unlisted fuels, a null fuel type and the breaks from the two nested fuel groups
                // all end at UNKNOWN_EXCEPTION.
                default:
            }
        }
        return EcoDesignExceptions.UNKNOWN_EXCEPTION;
    }

    /**
     * This subclass hook is checked first in getEcoDesignExceptionsForBoiler; true returns
     * HEATING_EXCEPTION before the fuel type is read.
     */
    protected abstract boolean isCentralStove();

    /**
     * Calls the generator's overload without service options, unlike the boiler path, which passes
     * getServiceOptions().
     */
    protected Boolean isUsedForHeatingAndEcs() {
        return ((IGenerator) ecoDesignSystem).isUsedForHeatingAndEcs();
    }

    /**
     * Chooses how both market-period helpers read their answer. True uses the single
     * ON_MARKET_ON_RANGE_PAC_AIR_AIR enum, and false uses a separate Boolean attribute for each
     * cutoff.
     */
    protected abstract boolean needsToUseOnMarketRangeAttribute();

    public abstract boolean isActiveCoolingQuestionVisible();

    /**
     * Decides in get2281Exception whether the in/out-unit test-data answer is read, and gates
     * isTestData_2016_2281_Unavailable.
     */
    public abstract boolean isTestData_2016_2281_QuestionVisible();

    /**
     * With the question visible, the stored answer picks WITH_COMBI or WITHOUT_COMBI, and a null
     * answer is unknown. Otherwise the HeatPumpService test-data display alone picks WITH_COMBI or
     * the plain 2281 value.
     */
    private EcoDesignExceptions get2281Exception() {
        if (isTestData_2016_2281_QuestionVisible()) {
            Boolean testAvailable = ((IGenerator) ecoDesignSystem).getAttributeValue(TESTDATA_2281_AVAILABLE_FOR_IN_OUT_UNITS, Boolean.class, serviceOptions);
            if (testAvailable != null) {
                if (testAvailable) {
                    return EcoDesignExceptions.HEATING_NO_EXCEPTION_2281_WITH_COMBI;
                }
                return EcoDesignExceptions.HEATING_NO_EXCEPTION_2281_WITHOUT_COMBI;
            }
            return EcoDesignExceptions.UNKNOWN_EXCEPTION;
        } else {
            HeatPumpService heatPumpService = new HeatPumpService((IEcoDesignSystem) ecoDesignSystem);
            if (heatPumpService.isTestDataDisplayed()) {
                return EcoDesignExceptions.HEATING_NO_EXCEPTION_2281_WITH_COMBI;
            }
            return EcoDesignExceptions.HEATING_NO_EXCEPTION_2281;
        }
    }

    /**
     * True only when the exception is one of the 2281 values, the question is visible and the
     * answer resolved to WITHOUT_COMBI. On this path getHeatEcoDesignException is called twice.
     */
    public boolean isTestData_2016_2281_Unavailable() {
        if (isApplicableFor2281Regulation()) {
            if (isTestData_2016_2281_QuestionVisible()) {
                EcoDesignExceptions heatEcoDesignException = getHeatEcoDesignException();
                return heatEcoDesignException == EcoDesignExceptions.HEATING_NO_EXCEPTION_2281_WITHOUT_COMBI;
            }
        }
        return false;
    }

    /**
     * True when the test-data question is shown and the exception is one of the four no-test-data
     * values returned by getPEB5_336Exception. The 125 value can also come from the early
     * before-range return there.
     */
    public boolean isTestDataUndetermined() {
        HeatPumpService heatPumpService = new HeatPumpService((IEcoDesignSystem) ecoDesignSystem);
        if (heatPumpService.isTestDataDisplayed()) {
            EcoDesignExceptions heatEcoDesignException = getHeatEcoDesignException();
            return heatEcoDesignException == EcoDesignExceptions.HEATING_NO_EXCEPTION_WITHOUT_TEST_DATA_125
                    || heatEcoDesignException == EcoDesignExceptions.HEATING_NO_EXCEPTION_WITHOUT_TEST_DATA_300
                    || heatEcoDesignException == EcoDesignExceptions.HEATING_NO_EXCEPTION_WITHOUT_TEST_DATA_330
                    || heatEcoDesignException == EcoDesignExceptions.HEATING_NO_EXCEPTION_WITHOUT_TEST_DATA_340;
        }
        return false;
    }

    /**
     * Combines both checks; if the 2281 check is true, the second check is not evaluated.
     */
    public boolean isTestDataUndeterminedAllRegulation() {
        return isTestData_2016_2281_Unavailable() || isTestDataUndetermined();
    }


    /**
     * With the range attribute, any period other than the "after" value counts as before, so every
     * earlier range gives true. A missing period gives null, which getHeatpumpAirAirExceptions
     * turns into UNKNOWN_EXCEPTION.
     */
    private Boolean isGeneratorOnMarketBefore2018() {
        if (needsToUseOnMarketRangeAttribute()) {

            ElementAttributesExtend onMarketPeriod = ((IGenerator) ecoDesignSystem).getAttributeValue(ON_MARKET_ON_RANGE_PAC_AIR_AIR, ElementAttributesExtend.class, serviceOptions);

            if (onMarketPeriod == null)
                return null;

            return onMarketPeriod != ON_MARKET_AFTER_PAC_AIR_AIR_01_01_2018;
        }
        return ((IGenerator) ecoDesignSystem).getAttributeValue(GENERATOR_VOOR_1_JANUARY_2018, Boolean.class, serviceOptions);
    }

    /**
     * With the range attribute, only the "before" value gives true; otherwise the Boolean
     * attribute is returned as is, possibly null.
     */
    private Boolean onMarketBeforeJanuari2013() {
        if (needsToUseOnMarketRangeAttribute()) {

            ElementAttributesExtend onMarketPeriod = ((IGenerator) ecoDesignSystem).getAttributeValue(ON_MARKET_ON_RANGE_PAC_AIR_AIR, ElementAttributesExtend.class, serviceOptions);

            if (onMarketPeriod == null)
                return null;

            return onMarketPeriod == ON_MARKET_BEFORE_PAC_AIR_AIR_01_01_2013;
        }
        return ((IGenerator) ecoDesignSystem).getAttributeValue(ON_MARKET_ON_JANUARY_2013, Boolean.class, serviceOptions);
    }
}
