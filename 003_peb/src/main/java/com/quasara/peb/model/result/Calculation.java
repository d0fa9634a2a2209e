/*
 * Enumerates every result the energy-performance model can display and attaches display rules to
 * each one. Constructor arguments set whether a value is annual rather than monthly, whether it
 * has a total, whether it may be negative, and whether its label carries an exigence suffix.
 * Labels, short labels, units and help texts are looked up in the Messages bundle under keys of
 * the form AbstractElementResultView.<name>. A regional variant (.RW, .RB or .VL, from the current
 * project's region) is tried first, and the plain key is the fallback. Some flags change while the
 * active calculations version is before V2, and switches on the constant decide decimals,
 * percentage display and highlighting. Static helpers pick the results shown for an element and
 * the fraction result that matches a producer-to-consumer connection.
 */
package com.quasara.peb.model.result;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.S_LEVEL;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.RequiredSpaceHeatingPowerService;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import org.apache.logging.log4j.util.Strings;

/**
 * Each constant's arguments choose one of the constructors below, and so its flag set. A bare name
 * means annual with no total, a single false means monthly with a total, (false, false) means
 * monthly without a total, and a third true allows negative values. A string argument names an
 * exigenceBar entry that is appended to the label.
 */
public enum Calculation {
    /**
     * Bare constants such as this one go through the no-argument constructor, so isAnnualValue is
     * true and isHavingTotalValue is false unless a version override applies.
     */
    E_CHAR,
    E_CHAR_GROSS,

    E_CHAR_NO_CONTEXT_INNOVATION,
    E_CHAR_KWH,
    E_CHAR_REF,
    E_CHAR_REF_HEAT,
    E_CHAR_REF_WATER,
    E_CHAR_REF_AUX,
    /**
     * A single false marks a monthly series that also has a total.
     */
    E_CHAR_M(false),
    E_CHAR_M_PEN(false),
    E_CHAR_M_PEN_REF(false),
    WATER_PRIMARY_NEEDS(false),
    WATER_PRIMARY_NEEDS_REF(false),
    WATER_PRIMARY_NEEDS_CERTIFICAT_RW(false),
    /**
     * Shown with zero decimals by getMaximumFractionDigits, and listed first by
     * getDisplayedCalculations.
     */
    LEVEL_E,
    LEVEL_E_NO_CONCEPT_INNOVATION,
    LEVEL_E_EXIGENCE,
    E_CHAR_SURFACE,
    E_CHAR_SURFACE_RB,
    E_CHAR_SURFACE_RB_STANDARD,
    E_CHAR_SURFACE_RB_MJ,
    /**
     * The primary-needs results for heat, cooling, lighting, auxiliaries and water make up part of
     * the fixed list in getDisplayedCalculations. Heat, water, cooling and auxiliaries are also
     * highlighted.
     */
    HEAT_PRIMARY_NEEDS(false),
    HEAT_PRIMARY_NEEDS_REF(false),
    /**
     * The lighting results here and below are among those whose annual, total and monthly-report
     * flags isAnnualValue and the two methods after it override while the version is before V2.
     */
    LIGHT_PRIMARY_NEEDS(false),
    LIGHT_PRIMARY_NEEDS_REF(false),
    LIGHT_PRIMARY_NEEDS_BUILDING(false),
    COOL_PRIMARY_NEEDS(false),
    COOL_PRIMARY_NEEDS_REF(false),
    /**
     * The third true lets this result be negative, as read by isNegativeValue. The same pattern
     * marks benefits, photovoltaic, cogeneration and solar-production results.
     */
    PV_PRIMARY_NEEDS(false, true, true),
    AUX_PRIMARY_NEEDS(false),
    AUX_PRIMARY_NEEDS_REF(false),
    AUX_PRIMARY_NEEDS_BUILDING(false),
    COGEN_PRIMARY_NEEDS(false, true, true),
    AS_HEAT_PRIMARY_NEEDS(false),
    AS_WATER_PRIMARY_NEEDS(false),
    HEAT_LOSS_DATA(false),
    CO2_EMISSION(false),

    WALL_DELTA_U_ECOULEMENT,
    WALL_DELTA_U_FIXATION,

    HEAT_GROSS_NEEDS_FZ(false),
    HEAT_GROSS_NEEDS(false),
    HEAT_FINAL_PREF_NEEDS_FZ(false),
    HEAT_FINAL_PREF_NEEDS(false),
    HEAT_FINAL_PREF_NEEDS_WITHOUT_FAS(false),
    HEAT_FINAL_NPREF_NEEDS_FZ(false),
    HEAT_FINAL_NPREF_NEEDS(false),
    HEAT_FINAL_NPREF_NEEDS_WITHOUT_FAS(false),
    HEAT_FINAL_NPREF_NEEDS_HPS(false),
    HEAT_FINAL_TOTAL_NEEDS(false),
    HEAT_FINAL_TOTAL_NEEDS_WITHOUT_FAS(false),
    HEAT_FINAL_TOTAL_NEEDS_FZ(false),
    HEAT_FINAL_TOTAL_NEEDS_FZ_WITHOUT_FAS(false),
    HEAT_NET_NEEDS_PASSIF_EXIGENCE,
    HEAT_NET_NEEDS_LEVEL_X,
    HEAT_NET_NEEDS_FZ(false),
    HEAT_NET_NEEDS(false),
    HEAT_NET_NEEDS_FP(false),
    HEAT_NET_NEEDS_BUILDING(false),
    HEAT_INTERNAL_BENEFITS_FZ(false, true, true),
    HEAT_INTERNAL_BENEFITS(false, true, true),
    HEAT_INTERNAL_BENEFITS_FP(false, true, true),
    HEAT_SOLAR_BENEFITS_FZ(false, true, true),
    HEAT_SOLAR_BENEFITS(false, true, true),
    HEAT_SOLAR_BENEFITS_FP(false, true, true),
    HEAT_TRANSMISSION_LOSS_FZ(false),
    HEAT_TRANSMISSION_LOSS(false),
    HEAT_TRANSMISSION_LOSS_FP(false),
    HEAT_VENTILATION_LOSS_FZ(false),
    HEAT_VENTILATION_LOSS(false),
    HEAT_VENTILATION_LOSS_FP(false),
    HEAT_VENTILATION_LOSS_COEFF,
    HEAT_GEN_PREF_PRODUCTION_EFFICIENCY,
    HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY,
    HEAT_GEN_PREF_PRODUCTION_EFFICIENCY_CF,
    HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY_CF,
    /**
     * (false, false) gives a monthly series with no total. Most of these efficiency constants are
     * also shown as percentages.
     */
    HEAT_REND_EMISSION(false, false),
    HEAT_REND_DISTRIBUTION(false, false),
    HEAT_REND_STOCKAGE(false, false),
    HEAT_REND_INST(false, false),
    HEAT_REND_INST_ES(false, false),
    HEAT_POMP_F_8,
    HEAT_POMP_F_D8,
    HEAT_POMP_F_PUMPS,
    HEAT_POMP_F_AHU,
    HEAT_POMP_FPS,
    HEAT_POMP_F_THETA_EM,
    HEAT_POMP_F_THETA_SOURCE,
    HEAT_POMP_F_DIM_GEN_HEAT,
    HEAT_POMP_SCOP_ON,
    HEAT_POMP_SCOP_INST,
    HEAT_POMP_F_THETA_EM_GAS,
    HEAT_POMP_F_THETA_SOURCE_GAS,
    HEAT_POMP_SGUE_HEAT,
    HEAT_POMP_SAEF_HEAT,

    ET_HEAT_POMP_F_8,
    ET_HEAT_POMP_F_D8,
    ET_HEAT_POMP_F_PUMPS,
    ET_HEAT_POMP_F_THETA_EM,
    ET_HEAT_POMP_F_THETA_SOURCE,
    ET_HEAT_POMP_F_DIM_GEN_HEAT,
    ET_HEAT_POMP_SCOP_INST,
    ET_HEAT_POMP_F_AHU,
    ET_HEAT_POMP_FPS,

    E_ETECH_HEAT_POMP_FPS,
    E_ETECH_HEAT_POMP_ETA,

    E_ETECH_BOILER_ETA_INST,
    E_ETECH_DIRECT_ELECTRICAL,

    E_ETECH_C00LING_ETA_INST,

    E_ETECH_VENTILATION_ETA_HR,
    E_ETECH_W_EQUIV,
    E_ETECH_CIRC_SEGMENT_R_J,
    E_ETECH_CIRC_SEGMENT_R_J_MIN,
    E_ETECH_ETA_SYS,
    E_ETECH_F_SYS,
    E_ETECH_F_DIM,
    E_ETECH_F_INSTALL,
    E_ETECH_F_ADJ,
    E_ETECH_F_CONTROL,
    E_ETECH_F_DIM_COOL,
    E_ETECH_F_INSTALL_COOL,
    E_ETECH_F_ADJ_COOL,
    E_ETECH_F_DIM_VENTILATION,
    E_ETECH_F_INSTALL_VENTILATION,
    E_ETECH_F_ADJ_VENTILATION,
    E_ETECH_F_CONTROL_VENTILATION,
    E_ETECH_C00LING_ETA_SYS,
    E_ETECH_F_SYS_VENTILATION,
    E_ETECH_VENTILATION_SEGMENT_R_J,
    E_ETECH_VENTILATION_SEGMENT_R_J_MIN,
    E_ETECH_LOW_TEMP,

    HEAT_PRODUCTION_SOLAR_THERM(false, true, true),
    HEAT_PRODUCTION_BRUT(false),
    HEAT_PRODUCTION_SOLAR_THERM_FZ(false, true, true),
    HEAT_PRODUCTION_SOLAR_THERM_SOLARSYSTEM(false, true, true),
    HEAT_PRODUCTION_BRUT_FZ(false),
    WATER_GEN_REND_PREF,
    WATER_GEN_REND_NPREF,
    WATER_GEN_REND_CONDUITE,
    WATER_SYSTEM_EFFICIENCY(false, false),
    WATER_BATHI_GROSS_R(false),

    WATER_BATHI_NET_R,

    WATER_GROSS_NEEDS(false),
    WATER_GROSS_NEEDS_BATH(false),
    WATER_FINAL_NEEDS(false),
    WATER_FINAL_NEEDS_WITHOUT_FAS(false),
    WATER_FINAL_NEEDS_PREF(false),
    WATER_FINAL_NEEDS_NPREF(false),
    WATER_NET_NEEDS(false),
    WATER_NET_NEEDS_BUILDING(false),
    WATER_GROSS_SOLAR(false, true, true),
    WATER_GROSS_NOSOLAR(false),
    WATER_GROSS_RENEWABLE_ENERGY_ECS_BATH(false),
    /**
     * The seven _ECS water results share their description key and unit key with the same name
     * minus _ECS, through getSpecificName.
     */
    WATER_GROSS_NEEDS_ECS(false),
    WATER_FINAL_NEEDS_ECS(false),
    WATER_FINAL_NEEDS_PREF_ECS(false),
    WATER_FINAL_NEEDS_NPREF_ECS(false),
    WATER_FINAL_NEEDS_NPREF_HPS(false),
    WATER_NET_NEEDS_ECS(false),
    WATER_GROSS_SOLAR_ECS(false, true, true),
    WATER_GROSS_NOSOLAR_ECS(false),
    WATER_REND_PROD,

    WATER_GROSS_SOLAR_SOLARSYSTEM(false, true, true),


    HEAT_SYSTEM_EFFICIENCY_FOR_RESIDENTIALS,
    HEAT_SYSTEM_EFFICIENCY,

    HEAT_USE_RATE(false, false),
    HEAT_USE_RATE_FP(false, false),

    HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION_FZ(false),
    HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION(false),
    HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION_FZ(false),
    HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION(false),
    HEAT_NET_NEEDS_FOR_HUMIDIFICATION_FZ(false),
    HEAT_NET_NEEDS_FOR_HUMIDIFICATION(false),
    HEAT_PREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION,
    HEAT_NPREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION,
    HEAT_NET_SOLAR_FOR_HUMIDIFICATION(false, true, true),
    HEAT_NET_NOSOLAR_FOR_HUMIDIFICATION(false),
    HEAT_NET_SOLAR_FOR_HUMIDIFICATION_FZ(false, true, true),
    HEAT_NET_NOSOLAR_FOR_HUMIDIFICATION_FZ(false),
    HEAT_NET_SOLAR_FOR_HUMIDIFICATION_SOLARSYSTEM(false, true, true),

    HEAT_REND_PROD,

    HEAT_REND_PROD_NEW_SYSTEM,

    FP_PROD,
    CO2_CHAUFFAGE(false),
    CO2_REFROIDISSEMENT(false),
    CO2_ECLAIRAGE(false),
    CO2_AUX(false),
    CO2_PV(false, true, true),

    CO2_COGENERATION(false, true, true),

    CO2_TOTAL(false),
    CO2_TOTAL_BYSURFACE(false),
    CO2_WATER(false),





    /**
     * The three loss results and the required heating power are formatted with one decimal.
     */
    TRANSMISSION_LOSSES,
    INFILTRATION_LOSSES,
    VENTILATION_LOSSES,
    /**
     * Added to the displayed list only when RequiredSpaceHeatingPowerService says a functional
     * zone needs it.
     */
    REQUIRED_SPACE_HEATING_POWER,
    WIND_FACT_MULTI,
    WIND_FACT_MULTI_COOLING,
    WIND_FACT_MULTI_OVERHEATING,
    WIND_FACT_REDUC_HEAT,
    WIND_FACT_REDUC_REFOI,
    V_SUPPLY_FLOWLOCATION,
    V_EXTR_FLOWLOCATION,
    V_IN_FLOWLOCATION,
    V_OUT_FLOWLOCATION,
    F_REDUC_HEAT,
    FACTOR_PRECOOL(false, false),
    SOLAR_HEAT(false),
    SOLAR_HEAT_SOLARSYSTEM(false),
    /**
     * getHeatFractionCalculation returns the two FAS solar-system results, and
     * isDisplayAllMonthValueForOR also returns true for them.
     */
    FAS_HEAT_SOLARSYSTEM(false),
    FAS_WATER_SOLARSYSTEM(false),
    P_PUMPS_AS(false),
    COGEN_PRIMARY_ENERGY(false),
    LIGHT_FINAL_NEEDS(false),
    AUX_PILOT(false),
    AUX_CIRC(false),
    AUX_PUMP(false),
    AUX_FANS(false),
    AUX_DIS(false),
    AUX_GEN(false),
    AUX_PUMP_SOLAR(false),
    AUX_COOLING(false),
    AUX_FREECHILLING(false),
    AUX_FREECHILLING_PER(false),
    AUX_PRECOOLING(false),
    PV_FINAL_ENERGY(false),
    PV_FINAL_ENERGY_SP(false),
    PV_FINAL_ENERGY_PANEL(false),
    PV_FINAL_ENERGY_CONNECTION(false),

    COOL_FINAL_NEEDS(false),
    COOL_FINAL_NEEDS_FZ(false),
    COOL_GROSS_NEEDS_FZ(false),
    COOL_GROSS_NEEDS(false),
    COOL_FINAL_PREF_NEEDS_FZ(false),
    COOL_FINAL_PREF_NEEDS(false),
    COOL_FINAL_NPREF_NEEDS_FZ(false),
    COOL_FINAL_NPREF_NEEDS(false),
    COOL_FINAL_NPREF_NEEDS_CPS(false),
    COOL_NET_NEEDS_FZ(false),
    COOL_NET_NEEDS_FZ_KWH_BY_SURFACE,
    COOL_NET_NEEDS(false),
    COOL_NET_NEEDS_FP(false),
    COOL_NET_NEEDS_BUILDING(false),
    COOL_INTERNAL_BENEFITS_FZ(false, true, true),
    COOL_INTERNAL_BENEFITS(false, true, true),
    COOL_INTERNAL_BENEFITS_FP(false, true, true),
    COOL_SOLAR_BENEFITS_FZ(false, true, true),
    COOL_SOLAR_BENEFITS(false, true, true),
    COOL_SOLAR_BENEFITS_FP(false, true, true),
    COOL_TRANSMISSION_LOSS_FZ(false),
    COOL_TRANSMISSION_LOSS(false),
    COOL_TRANSMISSION_LOSS_FP(false),
    COOL_VENTILATION_LOSS_FZ(false),
    COOL_VENTILATION_LOSS(false),
    COOL_VENTILATION_LOSS_FP(false),

    COOL_PROBA_COOL_INSTALLED,
    COOL_PROBA_COOL_INSTALLED_FZ,
    COOL_PRODUCTION_EFFICIENCY,
    COOL_SYSTEM_EFFICIENCY,
    COOL_SYSTEM_EFFICIENCY_RF,
    COOL_USE_RATE(false, false),
    COOL_USE_RATE_FP(false, false),
    COOL_REND_PROD_PREF,
    COOL_REND_PROD_NPREF,
    COOL_REND_PROD,

    ECS_REND_CIRC,
    ECS_DISTRIBUTOR_REND_CIRC,
    ECS_DISTRIBUTOR_PRIM_SEC_REND_CIRC,

    DENSITY,
    DENSITY_FZ,
    FORM_EFFICIENCY,
    FORM_EFFICIENCY_FZ,
    LEVEL_K,
    LEVEL_K_FZ,
    LEVEL_VALUER_U,
    LEVEL_VALEUR_Um_FZ,
    LEVEL_SURFACE_LOST,
    LEVEL_VALUE,
    HT_CONSTRUCTION_SECI_M,
    HT_CONSTRUCTION_FZ,
    HT_JUNCTION_SECI_M,
    HT_JUNCTION_FZ,
    HT_SECI_M,
    HT_SECI_FZ,
    HEAT_NET_NEEDS_BY_SURFACE,
    HEAT_NET_NEEDS_BY_SURFACE_RW,
    COOL_NET_NEEDS_BY_SURFACE,
    NET_NEEDS_BY_SURFACE,
    QT_CONSTRUC_FZ_OPTIM,
    QT_JUNCTION_FZ_OPTIM,
    QV_FZ_OPTIM,
    POWER_B_FZ,
    HEAT_BNE_BY_ACH(false),
    HEAT_ETA_GLOBAL,
    WATER_ETA_GLOBAL,
    PV_RENEW_PRIMARY_NEEDS_BY_SURFACE,

    BIOMASS_RENEWAL_HEAT_GROSS_NEEDS,

    HEATPUMP_RENEWAL_HEAT_GROSS_NEEDS,

    AMOUNT_OF_RENEWABLE_ENERGY_BIOMASS,
    AMOUNT_OF_RENEWABLE_ENERGY_HEATPUMP,
    AMOUNT_OF_RENEWABLE_ENERGY_PHOTOVOLTAIC,
    AMOUNT_OF_RENEWABLE_ENERGY_SOLAR_SYSTEM,
    AMOUNT_OF_RENEWABLE_ENERGY_EXTERNAL_ENERGY,
    AMOUNT_OF_RENEWABLE_ENERGY_PARTICIPATION,

    SUBAMOUNT_OF_RENEWABLE_ENERGY_SUN,
    SUBAMOUNT_OF_RENEWABLE_ENERGY,

    SUBAMOUNT_OF_RENEWABLE_ENERGY_BY_SURFACE,

    AMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING,
    SUB_AMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING_BY_SURFACE,

    AMOUNT_OF_RENEWABLE_ENERGY,

    PV_SELF_CONSUMPTION(false),
    PV_SELF_CONSUMPTION_INCREASE_BY_STORAGE(false),
    PV_SELF_CONSUMPTION_RATIO(false),

    UVALUE,
    UWINDOW_VALUE,
    A_UEQ_VALUE,
    B_UEQ_VALUE,
    UG_VALUE,
    Url_VALUE,
    Utp_VALUE,

    U_AVERAGE_RBC,
    R_VALUE,

    AG,
    G,
    U_AVERAGE_BUILDING,
    U_AVERAGE_FZ,

    EX_U_MAX,
    EX_Ug_MAX,
    EX_Url_MAX,
    EX_Utp_MAX,
    EX_Uw_MAX,
    EX_R_MIN,

    Uf,
    Uf0,

    /**
     * Every HYGIENIC_VENTILATION constant takes its decimals from VENTILATION.getRoundingScale().
     * A new constant of this kind must be added to both fraction-digit switches to get that scale.
     */
    HYGIENIC_VENTILATION_SUPPLY_MIN,
    HYGIENIC_VENTILATION_SUPPLY_MAX,
    HYGIENIC_VENTILATION_EXTRACT_MIN,
    HYGIENIC_VENTILATION_EXTRACT_MAX,
    HYGIENIC_VENTILATION_TOTAL_MIN_WITHOUT_NON_RESIDENTIAL_SPACE,
    HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES,
    HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES,
    HYGIENIC_VENTILATION_EXTRACT_FLOWLOCATION,
    HYGIENIC_VENTILATION_SUPPLY_FLOWLOCATION,
    HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE,
    HYGIENIC_VENTILATION_SUPPLY_SPACE,
    HYGIENIC_VENTILATION_SUPPLY_NATURAL_SPACE,
    HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE,
    HYGIENIC_VENTILATION_SUPPLY_NON_RESIDENTIAL_SPACE,
    HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE,
    HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE,
    HYGIENIC_VENTILATION_TRANSFER_SPACE,
    HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE,
    HYGIENIC_VENTILATION_EXTRACT_NON_RESIDENTIAL_SPACE,
    HYGIENIC_VENTILATION_EXTRACT_SPACE,
    HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE,
    HYGIENIC_VENTILATION_EXTRACT_MAX_SPACE,
    HYGIENIC_VENTILATION_EXTRACT_MECH_SPACE,
    HYGIENIC_VENTILATION_SUPPLY_MECH_SPACE,
    HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE,
    HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE,
    ENERGETIC_CALCULATION_SUPPLY_NEW_SPACE,
    HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE,
    ENERGETIC_CALCULATION_EXTRACT_NEW_SPACE,
    HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE,
    ENERGETIC_CALCULATION_SUPPLY_RECYCLED_SPACE,
    HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE,
    ENERGETIC_CALCULATION_EXTRACT_RECYCLED_SPACE,
    HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE_WITH_VL_DIRTY_AIR,
    HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE,
    HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE,
    HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE_NOT_CAPPED,
    HYGIENIC_VENTILATION_SUPPLY_NEW,
    HYGIENIC_VENTILATION_SUPPLY_INCL_RECYC_TRANSF_NON_RESIDENTIAL,
    HYGIENIC_VENTILATION_SUPPLY_MEASURED,
    HYGIENIC_VENTILATION_EXTRACT_NEW,
    HYGIENIC_VENTILATION_EXTRACT_INCL_RECYC_TRANSF_NON_RESIDENTIAL,
    HYGIENIC_VENTILATION_EXTRACT_MEASURED,
    HYGIENIC_VENTILATION_EXTRACT_OPENING,
    HYGIENIC_VENTILATION_SUPPLY_OPENING,
    HYGIENIC_VENTILATION_TRANSFER_NON_RESIDENTIAL_SPACE,

    LIGHT_AUXILIAR_R,


    LIGHT_COST_ELEC(false),
    LIGHT_COST_ELEC_FP,

    PRESSURE_CONDITION_BUILDING,

    OVERHEAT_RISK_ES,
    OVERHEAT_RISK_FZ,
    OVERHEAT_TIME_FRACTION,

    HEAT_CAPACITY_EFFECTIVE,
    HEAT_CAPACITY_EFFECTIVE_SO,
    HEAT_CAPACITY_EFFECTIVE_FP,
    HEAT_CAPACITY_EFFECTIVE_FZ,

    GROSS_AREA_FZ_VL,
    TRANSPARENT_AREA_FZ,
    TRANSPARENT_GROSS_AREA_RATIO_FZ,
    TOTAL_SPACE_AREA_FZ_VL,

    V50_FZ,
    n50_FZ,

    RF_PV,

    MEAL_NUMBER,

    FZ_AT,
    FZ_AT_RECONST,
    FZ_AT_RENOV,
    FZ_RATIO_AT_RENOVATED_PLUS_REBUILT_OVER_AT_TOTAL,
    FZ_RATIO_AT_REBUILT_OVER_AT_TOTAL,
    FZ_AT_K_FINE,
    PROTECTED_VOLUME_FZ,
    BUILDING_AT,

    BUILDING_AT_RECONST,
    BUILDING_AT_RENOV,
    PROTECTED_VOLUME_BUILDING,
    STOP_MAZOUT,

    /**
     * String-argument constants keep the field initialisers, so unlike bare constants they report
     * a total. The string becomes the exigenceBar key used by getLabelSuffix.
     */
    TABLEVIEW_VENTILATION_ZONE("V"),
    TABLEVIEW_EXIGENCE_PAROIS("U"),
    TABLEVIEW_EXIGENCE_E_ETECH_HEAT,
    TABLEVIEW_EXIGENCE_E_ETECH_ECS,
    TABLEVIEW_EXIGENCE_E_ETECH_COOLING,
    TABLEVIEW_EXIGENCE_E_ETECH_VENTILATION,
    TABLEVIEW_EXIGENCE_E_ETECH_LIGHTING,
    TABLEVIEW_EXIGENCE_E_ETECH,
    TABLEVIEW_SPACE,
    TABLEVIEW_EXIGENCE_FZ,
    /**
     * Shares the "Et" suffix with TABLEVIEW_EXIGENCE_TECHN, so both labels end with the same
     * exigence name.
     */
    TABLEVIEW_EXIGENCE_INSTALLATIONTECH("Et"),
    TABLEVIEW_EXIGENCE_PROTECTED_VOLUME,
    TABLEVIEW_SPACES_LIGHT,
    TABLEVIEW_LIGHT,
    /**
     * In Flanders getLabel can swap this label for the no-exigence overheating title or for a
     * care-home variant.
     */
    TABLEVIEW_EXIGENCE_OVERHEATING("S"),
    /**
     * In Flanders getLabel swaps this label for a _PROTECTED_PARTIAL_RECONSTRUCTION variant when
     * the zone's S_LEVEL exigence marks an exempted building.
     */
    TABLEVIEW_EXIGENCE_S("SLevel"),
    TABLEVIEW_FORM_EFFICIENCY,
    TABLEVIEW_EXIGENCE_K("K"),
    /**
     * getLabelSuffix replaces the "E" suffix with "Ew" when the label key in use is a Walloon
     * (.RW) key.
     */
    TABLEVIEW_EXIGENCE_E("E"),
    TABLEVIEW_EXIGENCE_ESPEC("Es"),
    TABLEVIEW_EXIGENCE_BNC("BNC"),
    TABLEVIEW_EXIGENCE_HEAT_NET_NEEDS_BY_SURFACE("HEAT_NET_NEEDS_BY_SURFACE"),
    TABLEVIEW_EXIGENCE_CEP("CEP"),
    TABLEVIEW_EXIGENCE_EA("EA"),
    TABLEVIEW_EXIGENCE_BNR("BNR"),
    TABLEVIEW_EXIGENCE_TECHN("Et"),
    TABLEVIEW_EXIGENCE_HE("HE"),
    TABLEVIEW_EXIGENCE_SERRE,
    TABLEVIEW_EXIGENCE_PERCENTAGE_RE("PERCENTAGE_RE_VP"),
    TABLEVIEW_INFO_FZ,

    TABLEVIEW_ENERGETIC_CLASS_RB,
    TABLEVIEW_ENERGETIC_CLASS_VL,
    TABLEVIEW_ENERGETIC_SECTORS_THERMAL_CAPACITY_FZ,
    TABLEVIEW_FINES_OVERVIEW_VL,
    TABLEVIEW_FINES_OVERVIEW_RW,
    TABLEVIEW_EXIGENCE_SYSTEM,

    AWO_SECI,

    OVERHEAT_TRANSMISSION_LOSS(false),
    OVERHEAT_VENTILATION_LOSS(false),
    OVERHEAT_SOLAR_BENEFITS(false),

    WATER_BATHI_NET_NEEDS(false),
    WATER_SINK_NET_NEEDS(false),

    WATER_BATHI_GROSS_NEEDS(false),
    WATER_SINK_GROSS_NEEDS(false),

    WATER_BATHI_FINAL_NEEDS_PREF(false),
    WATER_SINK_FINAL_NEEDS_PREF(false),

    WATER_BATHI_FINAL_NEEDS_NPREF(false),
    WATER_SINK_FINAL_NEEDS_NPREF(false),
    STOR_REND_PROD,
    WATER_STOR_REND_PREF,
    WATER_STOR_REND_NPREF,
    WATER_GEN_STOR_REND_PREF,
    WATER_GEN_STOR_REND_NPREF,

    LEVEL_S,

    F_FORM,
    F_FORM_FP,
    F_TR_FCTF,
    F_PRIM_TR_FCTF,

    W_ELECTR_GEN_HPS,
    W_ELECTR_GEN_CPS,
    W_THROTTLE_FANS_HPS,

    A_BOL,

    HEAT_TRANSMISSION_LOSS_S_LEVEL_FZ(false),
    HEAT_VENTILATION_LOSS_S_LEVEL_FZ(false),
    COOL_TRANSMISSION_LOSS_S_LEVEL_FZ(false),
    COOL_VENTILATION_LOSS_S_LEVEL_FZ(false),
    COOL_EXTERNAL_FP(false),
    HEAT_NET_NEEDS_S_LEVEL_FZ(false),
    COOL_NET_NEEDS_S_LEVEL_FZ(false),
    NET_TOTAL_NEEDS_S_LEVEL_FZ_M(false),
    NET_TOTAL_NEEDS_S_LEVEL_FZ_KWH,

    /**
     * getHeatFractionCalculation returns these six fractions for a mixed production system, split
     * by consumer type and by whether the connection is preferential.
     */
    FHEAT_PREF(false),
    FWATER_PREF(false),
    FHEAT_NPREF(false),
    FWATER_NPREF(false),
    FCOOL_PREF(false),
    FCOOL_NPREF(false),

    FINSUL_CIRC(false),

    HYGIENIC_VENTILATION_TWO_PERCENT(false),
    HYGIENIC_VENTILATION_DEBIT_DEFICIT_TWO_PERCENT(false),
    HYGIENIC_VENTILATION_DEBIT_REQUIRED_TWO_PERCENT(false),
    HYGIENIC_VENTILATION_SUPPLY_CONCEPTION(false),
    HYGIENIC_VENTILATION_EXTRACT_CONCEPTION(false),
    HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE_ONLY_MECHANICAL,
    HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE_ONLY_MECHANICAL,

    F_IN_SITU,

    PERCENTAGE_RE_VP,
    E_CHAR_VP,
    E_CHAR_REF_VP,
    EW_VP,
    EW_VP_REQ,
    E_SPEC_VP,
    PERCENTAGE_RE_FZ,
    DELTA_VP,
    PROTECTED_VOLUME_ES;

    /**
     * Title key that getLabel uses in Flanders when a zone's overheating exigence exists but is
     * not applicable.
     */
    static private final String NO_EXIGENCE_OVERHEATING_RESULT_TITLE_KEY = "AbstractElementResultView.TABLEVIEW_OVERHEATING";
    /**
     * Read through isAnnualValue, which can override it before V2. Only constructors taking a
     * boolean set it to false.
     */
    private boolean annualValue = true;
    /**
     * The true initialiser survives only for string-argument constants, because the no-argument
     * constructor sets this field to false.
     */
    private boolean havingTotalValue = true;
    /**
     * Set to true only by the three- and four-argument constructors.
     */
    private boolean negativeValue = false;
    private boolean havingMonthlyReport = false;
    /**
     * Null for every constant without a string argument. When not null, getLabelSuffix appends an
     * exigence name in parentheses.
     */
    private String suffixKey;

    /**
     * Example: LEVEL_E comes through here, so it is annual and has no total value.
     */
    Calculation() {
        annualValue = true;
        this.havingTotalValue = false;
    }

    /**
     * Every constant in this enum that uses this constructor passes false, so each is a monthly
     * series with a total.
     */
    Calculation(boolean annualValue) {
        this.annualValue = annualValue;
        this.havingTotalValue = true;
    }

    /**
     * Lets a constant opt out of the total. With (false, false) it is a monthly series with
     * neither an annual value nor a total.
     */
    Calculation(boolean annualValue, boolean havingTotalValue) {
        this.annualValue = annualValue;
        this.havingTotalValue = havingTotalValue;
    }

    /**
     * The negative flag is only readable through isNegativeValue, and it is left false by the
     * other constructors.
     */
    Calculation(boolean annualValue, boolean havingTotalValue, boolean negativeValue) {
        this.annualValue = annualValue;
        this.havingTotalValue = havingTotalValue;
        this.negativeValue = negativeValue;
    }

    /**
     * Only the suffix is set, so annualValue and havingTotalValue keep their true initialisers.
     * Example: TABLEVIEW_EXIGENCE_K reports a total, while the bare TABLEVIEW_SPACE does not.
     */
    Calculation(String suffix) {
        this.suffixKey = suffix;
    }

    Calculation(boolean annualValue, boolean havingTotalValue, boolean negativeValue, boolean havingMonthlyReport) {
        this.annualValue = annualValue;
        this.havingTotalValue = havingTotalValue;
        this.negativeValue = negativeValue;
        this.havingMonthlyReport = havingMonthlyReport;
    }

    /**
     * Before V2 the five listed lighting results are forced to non-annual. In every other case,
     * and for every version from V2 on, the constructor flag decides.
     */
    public boolean isAnnualValue() {
        // The version is read from the VersionDependantValues singleton on each call, so the
        // answer follows the version active at call time, not the one active when the enum was
        // loaded.
        if(VersionDependantValues.getInstance().getCurrentVersion().before(CalculationsVersion.V2)) {
            switch (this) {
                case LIGHT_PRIMARY_NEEDS:
                case LIGHT_PRIMARY_NEEDS_BUILDING:
                case CO2_ECLAIRAGE:
                case LIGHT_FINAL_NEEDS:
                case LIGHT_COST_ELEC:
                    return false;
                default:
                    return annualValue;
            }
        }
        return annualValue;
    }

    /**
     * Mirrors isAnnualValue: before V2 the same five lighting results always report a total, and
     * otherwise the stored flag is returned.
     */
    public boolean isHavingTotalValue() {
        if(VersionDependantValues.getInstance().getCurrentVersion().before(CalculationsVersion.V2)) {
            switch (this) {
                case LIGHT_PRIMARY_NEEDS:
                case LIGHT_PRIMARY_NEEDS_BUILDING:
                case CO2_ECLAIRAGE:
                case LIGHT_FINAL_NEEDS:
                case LIGHT_COST_ELEC:
                    return true;
                default:
                    return havingTotalValue;
            }
        }
        return havingTotalValue;
    }

    /**
     * Before V2 only three of the lighting results, not the building-level one or the cost, are
     * forced to have a monthly report. Otherwise the stored flag is returned.
     */
    public boolean isHavingMonthlyReport() {
        if(VersionDependantValues.getInstance().getCurrentVersion().before(CalculationsVersion.V2)) {
            switch (this) {
                case LIGHT_PRIMARY_NEEDS:
                case CO2_ECLAIRAGE:
                case LIGHT_FINAL_NEEDS:
                    return true;
                default:
                    return havingMonthlyReport;
            }
        }
        return havingMonthlyReport;
    }

    /**
     * Resolves keyString and, when suffixKey is set, appends " (name)" taken from the exigenceBar
     * entries. Example: TABLEVIEW_EXIGENCE_K gives the resolved label plus " (" +
     * exigenceBar.K.long + ")", or plus the short exigenceBar.K text when no long entry is
     * defined.
     */
    private String getLabelSuffix(String keyString) {
        if(suffixKey != null) {
            String suffix;
            if (this == TABLEVIEW_EXIGENCE_E) {
                String exigenceKey = suffixKey;
                // keyString contains .RW only when getLabel found a defined Walloon regional key.
                // If the Walloon key is missing, the plain key is used and the suffix stays "E".
                if (keyString.contains(".RW")) {
                    exigenceKey = "Ew";
                }
                // The E table always asks for the .long entry; the isStringDefined fallback in the
                // else branch does not apply here.
                suffix = " (" + Messages.getString("exigenceBar." + exigenceKey + ".long") + ")";
            } else {
                if (Messages.isStringDefined("exigenceBar." + suffixKey + ".long")) {
                    suffix = " (" + Messages.getString("exigenceBar." + suffixKey + ".long") + ")";
                } else {
                    suffix = " (" + Messages.getString("exigenceBar." + suffixKey) + ")";
                }
            }
            return Messages.getString(keyString) + suffix;
        }
        return Messages.getString(keyString);
    }

    /**
     * Builds AbstractElementResultView.<name> and a regional variant of it, and in Flanders may
     * first replace the base key with a zone-specific one. The regional key wins when Messages
     * defines it; otherwise the possibly replaced base key is used, and either way the key passes
     * through getLabelSuffix.
     */
    public String getLabel(AbstractElement element) {
        // A project must be loaded. The switch below needs a non-null region, and any region
        // outside the three cases throws IllegalArgumentException.
        Project project = EnergyStructureModel.getInstance().getProject();

        String keyLabel = "AbstractElementResultView." + this;
        ElementAttributes region = project.getRegion();
        String keyLabelRegion;

        switch (region) {
            case WALLONIE:
                keyLabelRegion = keyLabel + ".RW";
                break;
            case BRUXELLES:
                keyLabelRegion = keyLabel + ".RB";
                break;
            case VLAANDEREN:
                // With no element, no Flemish key is built, so none of the zone-specific overrides
                // below can apply.
                if(element == null) {
                    keyLabelRegion = "";
                    break;
                }
                final FunctionalZone functionalZone = element.getFunctionalZone();
                // Only the overheating table title is changed here, and only when the project has
                // an exigence result structure that holds an overheating result whose exigence is
                // not applicable.
                if (this == TABLEVIEW_EXIGENCE_OVERHEATING && functionalZone != null) {
                    ExigenceResult exigenceResult = null;
                    if( project.getExigenceResultStructure() != null){
                        exigenceResult = project.getExigenceResultStructure().getExigenceResult(functionalZone, Exigence.OVERHEATING);
                    }

                    if (exigenceResult != null
                            && exigenceResult.getExigence() != null
                            && !exigenceResult.getExigence().isApplicable()) {
                        keyLabel = NO_EXIGENCE_OVERHEATING_RESULT_TITLE_KEY;
                    }
                }
                // The S and care-home variants need the element itself to be a FunctionalZone, not
                // merely an element inside one.
                if (element instanceof FunctionalZone functionalZone2
                        && Arrays.asList(TABLEVIEW_EXIGENCE_OVERHEATING, TABLEVIEW_EXIGENCE_S).contains(this)) {

                    if(TABLEVIEW_EXIGENCE_S == this) {
                        // Example: for an exempted building the key becomes
                        // AbstractElementResultView.TABLEVIEW_EXIGENCE_S_PROTECTED_PARTIAL_RECONSTRUCTION.
                        S_LEVEL s_level = (S_LEVEL) functionalZone2.getExigence(Exigence.S_LEVEL);
                        if (s_level.isExemptedBuilding()) {
                            keyLabel = new StringJoiner(".")
                                    .add("AbstractElementResultView")
                                    .add(this + "_PROTECTED_PARTIAL_RECONSTRUCTION")
                                    .toString();
                        }
                    }else if(functionalZone2.getService().isDetachedCareHome()){
                        keyLabel = new StringJoiner(".")
                                .add("AbstractElementResultView")
                                .add(this + "_CH")
                                .toString();
                    }
                }
                // .VL is appended after any override. Example: a care-home zone tries
                // AbstractElementResultView.TABLEVIEW_EXIGENCE_OVERHEATING_CH.VL first, then the
                // same key without .VL.
                keyLabelRegion = keyLabel + ".VL";
                break;
            default:
                throw new IllegalArgumentException("Unknown Region : " + region);
        }
        if (Messages.isStringDefined(keyLabelRegion)) {
            return getLabelSuffix(keyLabelRegion);
        }
        return getLabelSuffix(keyLabel);
    }

    /**
     * With a null element, a Flemish project gets no zone-specific title or Flemish key and uses
     * the plain label.
     */
    public String getLabel() {
        return getLabel(null);
    }

    public String getConvertedLabel() {
        return getConvertedLabel(false);
    }
    /**
     * Uses the description key, so _ECS results share the text of their base result. forLibrary
     * skips the regional lookup and always reads the plain key.
     */
    public String getConvertedLabel(boolean forLibrary) {
        String keyLabel = getDescriptionKey();
        if(forLibrary) {
            return Messages.getString(keyLabel);
        }

        // Example: WATER_FINAL_NEEDS_ECS in Brussels first tries
        // AbstractElementResultView.WATER_FINAL_NEEDS.RB.
        final String keyLabelRegion = keyLabel + getRegionSuffix();
        if (Messages.isStringDefined(keyLabelRegion)) {
            return Messages.getString(keyLabelRegion);
        }
        return Messages.getString(keyLabel);
    }

    /**
     * Same region mapping as getLabel, including the IllegalArgumentException for any other
     * region. It is re-read from the project on every call.
     */
    private String getRegionSuffix() {
        final ElementAttributes region = EnergyStructureModel.getInstance().getProject().getRegion();
        final String suffix;
        switch (region) {
            case WALLONIE:
                suffix = ".RW";
                break;
            case BRUXELLES:
                suffix = ".RB";
                break;
            case VLAANDEREN:
                suffix = ".VL";
                break;
            default:
                throw new IllegalArgumentException("Unknown Region : " + region);
        }
        return suffix;
    }

    /**
     * Three-step fallback that uses the constant's own name, not getSpecificName. Example for
     * LEVEL_K in Brussels: ...LEVEL_K.RB.short, then ...LEVEL_K.short, then ...LEVEL_K.
     */
    public String getShortLabel() {
        String descriptionKey = "AbstractElementResultView." + this;

        String keyLabelRegion = descriptionKey + getRegionSuffix();

        final String shortRegional = keyLabelRegion + ".short";
        if (Messages.isStringDefined(shortRegional)) {
            return Messages.getString(shortRegional);
        }
        final String shortGlobal = descriptionKey + ".short";
        if (Messages.isStringDefined(shortGlobal)) {
            return Messages.getString(shortGlobal);
        }
        return Messages.getString(descriptionKey);
    }

    /**
     * Returns an empty string rather than failing when no .UnitSI entry exists, so callers can
     * always concatenate the result.
     */
    public String getUnit() {
        String key = "AbstractElementResultView." + this + ".UnitSI";
        return Messages.isStringDefined(key) ? Messages.getString(key) : "";
    }

    /**
     * Example: WATER_GROSS_SOLAR_ECS looks up AbstractElementResultView.WATER_GROSS_SOLAR.UnitSI,
     * the same unit as its base result.
     */
    public String getConvertedUnit() {
        String key = "AbstractElementResultView." + getSpecificName(this.name()) + ".UnitSI";
        return Messages.isStringDefined(key) ? Messages.getString(key) : "";
    }

    public String getInfoMessage() {
        String key = getInfoMessageKey();
        return Messages.isStringDefined(key) ? Messages.getString(key) : "";
    }

    /**
     * Collects the numbered entries .guiding.1, .guiding.2 and so on. It returns a new, possibly
     * empty list on each call.
     */
    public List<String> getGuidingMessages() {
        List<String> messages = new ArrayList<>();
        final String messageKey = getGuidingMessageKey();
        addMessagesToList(messageKey, messages);
        return messages;
    }

    /**
     * The unnumbered .msg entry comes first, then .msg.1, .msg.2 and so on. Blank texts are left
     * out of the list.
     */
    public List<String> getInfoMessages() {
        List<String> messages = new ArrayList<>();
        addMessageIfNotEmpty(getInfoMessage(), messages);
        addMessagesToList(getInfoMessageKey(), messages);
        return messages;
    }

    /**
     * Stops at the first undefined index. Example: if .1 and .3 are defined but .2 is not, only .1
     * is read. A defined but blank entry is skipped without stopping the loop.
     */
    private void addMessagesToList(final String messageKey, final List<String> messages) {
        int index = 1;
        while (true) {
            final String key = messageKey + "." + index;
            if (!Messages.isStringDefined(key)) {
                return;
            }
            final String value = Messages.getString(key);
            addMessageIfNotEmpty(value, messages);
            index++;
        }
    }

    private void addMessageIfNotEmpty(final String messageValue, final List<String> messages) {
        // log4j's Strings.isNotBlank rejects null, empty and whitespace-only text, so such entries
        // never reach the list.
        if (Strings.isNotBlank(messageValue)) {
            messages.add(messageValue);
        }
    }

    private String getGuidingMessageKey() {
        return getMessageKey(".guiding");
    }

    private String getInfoMessageKey() {
        return getMessageKey(".msg");
    }

    /**
     * Example: for LEVEL_E with ".msg" this gives AbstractElementResultView.LEVEL_E.msg.
     */
    private String getMessageKey(final String keySuffix) {
        return "AbstractElementResultView." + this + keySuffix;
    }

    /**
     * True only for the solar-heat and the two FAS solar-system results; all others give false.
     */
    public boolean isDisplayAllMonthValueForOR() {
        final boolean result;
        switch (this) {
            case SOLAR_HEAT_SOLARSYSTEM:
                result = true;
                break;

            case FAS_HEAT_SOLARSYSTEM:
                result = true;
                break;
            case FAS_WATER_SOLARSYSTEM:
                result = true;
                break;
            default:
                result = false;
                break;

        }
        return result;
    }

    /**
     * Returns false for every constant.
     */
    public boolean isListValueNeedToDivisionForOR() {

        return false;
    }

    /**
     * True for the heating emission, distribution, storage and installation efficiencies, the
     * residential system efficiency and the non-preferential generation efficiency.
     */
    public boolean isListValueNeedToDivisionWithoutZeroForOR() {
        if (this == HEAT_REND_EMISSION)
            return true;
        if (this == HEAT_REND_DISTRIBUTION)
            return true;
        if (this == HEAT_REND_STOCKAGE)
            return true;
        if (this == HEAT_REND_INST)
            return true;
        if (this == HEAT_SYSTEM_EFFICIENCY_FOR_RESIDENTIALS)
            return true;
        if (this == HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY)
            return true;
        return false;
    }

    /**
     * True for the efficiency, use-rate, probability, wind-reduction and time-fraction results
     * listed. Every other constant returns false.
     */
    public boolean isDisplayPercentageValue() {
        final boolean result;
        switch (this) {
            case HEAT_GEN_PREF_PRODUCTION_EFFICIENCY:
                result = true;
                break;

            case HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY:
                result = true;
                break;
            case HEAT_GEN_PREF_PRODUCTION_EFFICIENCY_CF:
                result = true;
                break;

            case HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY_CF:
                result = true;
                break;

            case HEAT_REND_EMISSION:
                result = true;
                break;

            case HEAT_REND_DISTRIBUTION:
                result = true;
                break;

            case HEAT_REND_STOCKAGE:
                result = true;
                break;

            case HEAT_REND_INST:
                result = true;
                break;

            case HEAT_REND_INST_ES:
                result = true;
                break;

            case WATER_GEN_REND_PREF:
                result = true;
                break;

            case WATER_GEN_REND_NPREF:
                result = true;
                break;

            case WATER_GEN_REND_CONDUITE:
                result = true;
                break;

            case WATER_SYSTEM_EFFICIENCY:
                result = true;
                break;

            case WATER_REND_PROD:
                result = true;
                break;

            case HEAT_SYSTEM_EFFICIENCY_FOR_RESIDENTIALS:
                result = true;
                break;

            case HEAT_USE_RATE:
                result = true;
                break;

            case HEAT_REND_PROD:
                result = true;
                break;

            case HEAT_REND_PROD_NEW_SYSTEM:
                result = true;
                break;

            case WIND_FACT_REDUC_HEAT:
                result = true;
                break;

            case WIND_FACT_REDUC_REFOI:
                result = true;
                break;

            case COOL_PROBA_COOL_INSTALLED:
                result = true;
                break;

            case COOL_PROBA_COOL_INSTALLED_FZ:
                result = true;
                break;

            case COOL_PRODUCTION_EFFICIENCY:
                result = true;
                break;

            case COOL_SYSTEM_EFFICIENCY:
                result = true;
                break;

            case COOL_USE_RATE:
                result = true;
                break;

            case COOL_REND_PROD_PREF:
                result = true;
                break;

            case COOL_REND_PROD_NPREF:
                result = true;
                break;

            case COOL_REND_PROD:
                result = true;
                break;

            case ECS_REND_CIRC:
                result = true;
                break;

            case ECS_DISTRIBUTOR_REND_CIRC:
                result = true;
                break;

            case ECS_DISTRIBUTOR_PRIM_SEC_REND_CIRC:
                result = true;
                break;

            case OVERHEAT_TIME_FRACTION:
                result = true;
                break;

            case STOR_REND_PROD:
                result = true;
                break;

            case WATER_STOR_REND_PREF:
                result = true;
                break;

            case WATER_STOR_REND_NPREF:
            case WATER_GEN_STOR_REND_PREF:
            case WATER_GEN_STOR_REND_NPREF:
                result = true;
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * The listed primary-needs, final-needs, CO2 and S-level totals return true; all others return
     * false.
     */
    public boolean isHightLightDisplay() {
        if (this == E_CHAR_M)
            return true;
        if (this == E_CHAR_M_PEN)
            return true;
        if (this == HEAT_PRIMARY_NEEDS)
            return true;
        if (this == WATER_PRIMARY_NEEDS)
            return true;
        if (this == COOL_PRIMARY_NEEDS)
            return true;
        if (this == AUX_PRIMARY_NEEDS)
            return true;
        if (this == CO2_ECLAIRAGE)
            return true;
        if (this == COOL_FINAL_NEEDS)
            return true;
        if (this == HEAT_FINAL_TOTAL_NEEDS)
            return true;
        if (this == CO2_TOTAL)
            return true;
        if (this == NET_TOTAL_NEEDS_S_LEVEL_FZ_M)
            return true;

        return false;
    }

    /**
     * Only the seven _ECS water constants strip the suffix, and the argument is cut rather than
     * this constant's name. Example: "WATER_FINAL_NEEDS_PREF_ECS" gives "WATER_FINAL_NEEDS_PREF".
     * Any other constant returns the argument unchanged.
     */
    public String getSpecificName(String originalName) {
        if (this == WATER_NET_NEEDS_ECS)
            return getSplitOriginalname(originalName, "_ECS");
        if (this == WATER_GROSS_NEEDS_ECS)
            return getSplitOriginalname(originalName, "_ECS");
        if (this == WATER_GROSS_SOLAR_ECS)
            return getSplitOriginalname(originalName, "_ECS");
        if (this == WATER_GROSS_NOSOLAR_ECS)
            return getSplitOriginalname(originalName, "_ECS");
        if (this == WATER_FINAL_NEEDS_PREF_ECS)
            return getSplitOriginalname(originalName, "_ECS");
        if (this == WATER_FINAL_NEEDS_NPREF_ECS)
            return getSplitOriginalname(originalName, "_ECS");
        if (this == WATER_FINAL_NEEDS_ECS)
            return getSplitOriginalname(originalName, "_ECS");
        else
            return originalName;

    }

    /**
     * String.split takes a regular expression, and "_ECS" has no metacharacters, so it matches
     * literally. values[0] is the text before the first match, or the whole string when there is
     * no match.
     */
    private String getSplitOriginalname(String orginal, String cutname) {
        String[] values = orginal.split(cutname);
        if (values[0] != null) {
            return values[0];
        }
        return orginal;
    }

    /**
     * Ventilation results use the VENTILATION rounding scale. For the rest, min(max, 2) equals the
     * maximum, because the maximum is 0, 1 or 2, so the number of decimals is fixed: LEVEL_E shows
     * 0 and 0, TRANSMISSION_LOSSES 1 and 1, others 2 and 2.
     */
    public int getMinimumFractionDigits() {
        switch (this) {
            case HYGIENIC_VENTILATION_SUPPLY_MIN:
            case HYGIENIC_VENTILATION_SUPPLY_MAX:
            case HYGIENIC_VENTILATION_EXTRACT_MIN:
            case HYGIENIC_VENTILATION_EXTRACT_MAX:
            case HYGIENIC_VENTILATION_TOTAL_MIN_WITHOUT_NON_RESIDENTIAL_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES:
            case HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES:

            case HYGIENIC_VENTILATION_EXTRACT_FLOWLOCATION:
            case HYGIENIC_VENTILATION_SUPPLY_FLOWLOCATION:
            case HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_NATURAL_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_NON_RESIDENTIAL_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE:
            case HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE:
            case HYGIENIC_VENTILATION_TRANSFER_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_NON_RESIDENTIAL_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_MAX_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_MECH_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_MECH_SPACE:
            case HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE_WITH_VL_DIRTY_AIR:
            case HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE_NOT_CAPPED:
            case HYGIENIC_VENTILATION_SUPPLY_NEW:
            case HYGIENIC_VENTILATION_SUPPLY_INCL_RECYC_TRANSF_NON_RESIDENTIAL:
            case HYGIENIC_VENTILATION_SUPPLY_MEASURED:
            case HYGIENIC_VENTILATION_EXTRACT_NEW:
            case HYGIENIC_VENTILATION_EXTRACT_INCL_RECYC_TRANSF_NON_RESIDENTIAL:
            case HYGIENIC_VENTILATION_EXTRACT_MEASURED:
            case HYGIENIC_VENTILATION_EXTRACT_OPENING:
            case HYGIENIC_VENTILATION_SUPPLY_OPENING:
            case HYGIENIC_VENTILATION_TRANSFER_NON_RESIDENTIAL_SPACE:
            case HYGIENIC_VENTILATION_TWO_PERCENT:
            case HYGIENIC_VENTILATION_DEBIT_DEFICIT_TWO_PERCENT:
            case HYGIENIC_VENTILATION_DEBIT_REQUIRED_TWO_PERCENT:
            case HYGIENIC_VENTILATION_SUPPLY_CONCEPTION:
            case HYGIENIC_VENTILATION_EXTRACT_CONCEPTION:
            case HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE_ONLY_MECHANICAL:
            case HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE_ONLY_MECHANICAL:
                // This case list must stay identical to the one in getMaximumFractionDigits, or
                // the minimum and maximum decimals of a ventilation result would differ.
                return VENTILATION.getRoundingScale();
            default:
                return Math.min(getMaximumFractionDigits(),2);
        }
    }


    /**
     * Zero decimals for the E and S levels, one for losses and the required heating power, and the
     * ventilation rounding scale for hygienic ventilation. The default is 2.
     */
    public int getMaximumFractionDigits() {
        switch (this) {
            case LEVEL_E:
            case LEVEL_S:
                return 0;
            case TRANSMISSION_LOSSES:
            case INFILTRATION_LOSSES:
            case VENTILATION_LOSSES:
            case REQUIRED_SPACE_HEATING_POWER:
                return 1;
            case HYGIENIC_VENTILATION_SUPPLY_MIN:
            case HYGIENIC_VENTILATION_SUPPLY_MAX:
            case HYGIENIC_VENTILATION_EXTRACT_MIN:
            case HYGIENIC_VENTILATION_EXTRACT_MAX:
            case HYGIENIC_VENTILATION_TOTAL_MIN_WITHOUT_NON_RESIDENTIAL_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES:
            case HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES:

            case HYGIENIC_VENTILATION_EXTRACT_FLOWLOCATION:
            case HYGIENIC_VENTILATION_SUPPLY_FLOWLOCATION:
            case HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_NATURAL_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_NON_RESIDENTIAL_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE:
            case HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE:
            case HYGIENIC_VENTILATION_TRANSFER_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_NON_RESIDENTIAL_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_MAX_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_MECH_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_MECH_SPACE:
            case HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE:
            case HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE_WITH_VL_DIRTY_AIR:
            case HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE:
            case HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE_NOT_CAPPED:
            case HYGIENIC_VENTILATION_SUPPLY_NEW:
            case HYGIENIC_VENTILATION_SUPPLY_INCL_RECYC_TRANSF_NON_RESIDENTIAL:
            case HYGIENIC_VENTILATION_SUPPLY_MEASURED:
            case HYGIENIC_VENTILATION_EXTRACT_NEW:
            case HYGIENIC_VENTILATION_EXTRACT_INCL_RECYC_TRANSF_NON_RESIDENTIAL:
            case HYGIENIC_VENTILATION_EXTRACT_MEASURED:
            case HYGIENIC_VENTILATION_EXTRACT_OPENING:
            case HYGIENIC_VENTILATION_SUPPLY_OPENING:
            case HYGIENIC_VENTILATION_TRANSFER_NON_RESIDENTIAL_SPACE:
            case HYGIENIC_VENTILATION_TWO_PERCENT:
            case HYGIENIC_VENTILATION_DEBIT_DEFICIT_TWO_PERCENT:
            case HYGIENIC_VENTILATION_DEBIT_REQUIRED_TWO_PERCENT:
            case HYGIENIC_VENTILATION_SUPPLY_CONCEPTION:
            case HYGIENIC_VENTILATION_EXTRACT_CONCEPTION:
            case HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE_ONLY_MECHANICAL:
            case HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE_ONLY_MECHANICAL:
                return VENTILATION.getRoundingScale();
            default:
                return 2;
        }
    }

    /**
     * Only the ventilation cases can return 3, and only when VENTILATION.getRoundingScale() is 3;
     * every other branch returns 0, 1 or 2.
     */
    public boolean is3FractionResultCalculation() {
        return getMaximumFractionDigits() == 3;
    }

    /**
     * Returns a new mutable list on each call: nine fixed results, plus
     * REQUIRED_SPACE_HEATING_POWER for a functional zone that the service says needs it. Any other
     * element, or null, gets only the nine.
     */
    public static List<Calculation> getDisplayedCalculations(AbstractElement abstractElement) {
        // List.of is immutable, so it is wrapped in an ArrayList so that the conditional add below
        // can work.
        ArrayList<Calculation> calculations = new ArrayList<>(List.of(LEVEL_E, LEVEL_K, LEVEL_S, UVALUE, HEAT_PRIMARY_NEEDS, COOL_PRIMARY_NEEDS, LIGHT_PRIMARY_NEEDS, AUX_PRIMARY_NEEDS, WATER_PRIMARY_NEEDS));
        if (abstractElement instanceof FunctionalZone functionalZone &&
                        RequiredSpaceHeatingPowerService.getInstance().isRequiredSpaceHeatingPowerCalculationNeeded(functionalZone)){
            calculations.add(REQUIRED_SPACE_HEATING_POWER);
        }
        return calculations;
    }

    /**
     * Gives an image only for E_CHAR_SURFACE on a Walloon functional zone, taken from its
     * energetic class. Every other case returns null.
     */
    public String getCalculationResultImageName(final AbstractElement abstractElement) {
        if (this == E_CHAR_SURFACE && abstractElement instanceof FunctionalZone functionalZone && functionalZone.isRW()) {
            return functionalZone.getEnergeticClass().getImageName();
        }
        return null;
    }

    /**
     * Prefers the detailed description when Messages reports a .detail entry for the description
     * key. Otherwise it falls back to getConvertedLabel with the same forLibrary flag.
     */
    public String getConvertedLabelDescription(boolean forLibrary) {
        String keyLabel = getDescriptionKey();
        if(Messages.isStringDefined(keyLabel,".detail")) {
            return Messages.getMessageDesc(keyLabel);
        }
        return getConvertedLabel(forLibrary);
    }
    /**
     * Example: WATER_NET_NEEDS_ECS gives AbstractElementResultView.WATER_NET_NEEDS.
     */
    public String getDescriptionKey() {
        return "AbstractElementResultView." + getSpecificName(this.name());
    }


    /**
     * Maps a connection to the fraction result stored for it, by producer type, consumer type and
     * preference. Heating and humidification consumers share the heat fractions.
     */
    public static Calculation getHeatFractionCalculation(Connection connection) {
        // The connection's input must be a Producer and its output an IConsumer; otherwise these
        // casts throw ClassCastException.
        final Producer producer = (Producer) connection.getIn();
        final IConsumer consumer = (IConsumer) connection.getOut();
        // A solar system feeding a cooling installation matches no branch and falls through to
        // null.
        if (producer instanceof SolarEnergySystem) {
            if (consumer instanceof InstallationHeating || consumer instanceof HumidificationSystem) {
                return FAS_HEAT_SOLARSYSTEM;
            } else if (consumer instanceof InstallationECS){
                return FAS_WATER_SOLARSYSTEM;
            }
        } else if (producer instanceof MixedProductionSystem) {
            if (consumer instanceof InstallationHeating || consumer instanceof HumidificationSystem) {
                // Example: a mixed production system feeding an ECS installation over a
                // non-preferential connection gives FWATER_NPREF.
                if(connection.isPreferential()) {
                    return FHEAT_PREF;
                } else {
                    return FHEAT_NPREF;
                }
            } else if (consumer instanceof InstallationECS){
                if(connection.isPreferential()) {
                    return FWATER_PREF;
                } else {
                    return FWATER_NPREF;
                }
            } else if (consumer instanceof  InstallationCooling){
                if(connection.isPreferential()) {
                    return FCOOL_PREF;
                } else {
                    return FCOOL_NPREF;
                }
            }
        }
        // Any other producer or consumer type gives null, so callers must handle the case with no
        // fraction result.
        return null;
    }
    /**
     * True only for constants built with a true third argument.
     */
    public boolean isNegativeValue() {
        return negativeValue;
    }
}
