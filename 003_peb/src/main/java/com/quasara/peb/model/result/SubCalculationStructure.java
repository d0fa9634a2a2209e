/*
 * Keeps a fixed table that links each main Calculation to the set of Calculations filed under it,
 * and answers two lookups on it: the direct members of a given calculation, and the top
 * calculation that a given one rolls up to. A static initializer fills one shared EnumMap through
 * addSubCalculation when the class is first initialized, so every lookup sees the finished table.
 * getSubCalculations reads one key's set. getMainCalculation climbs upward through
 * getMainCalculationRecursive and isSubCalculation, moving from a value to the first key whose set
 * holds it, until it reaches a key that no set holds. A key can itself be a member and a value can
 * sit under several keys, so the climb can cross more than one level, and at each step it takes
 * the parent that comes first in enum order.
 */
package com.quasara.peb.model.result;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * All members are static and no constructor is declared, so instances hold no state and the class
 * is used only through its static methods and its static table.
 */
public class SubCalculationStructure {

    /**
     * Maps each main calculation to the set of its direct sub-calculations; the EnumMap keeps its
     * keys in Calculation declaration order, which is the order the upward search scans them. This
     * initializer must stay above the static block: Java runs static initializers in text order,
     * and moving it below would leave the map null when the first addSubCalculation call runs. The
     * field is package-private and not final, so the whole package shares it as mutable state.
     */
    static Map<Calculation, Set<Calculation>> subCalculationMap = new EnumMap<>(Calculation.class);

    static {
        // Runs once, when the class is initialized, so the table is complete before any static
        // method can read it. Each call adds one parent-to-child pair. What a set contains does
        // not depend on the order of the calls, and the upward search scans keys in enum order,
        // not in the order they were added. PERCENTAGE_RE_VP is never added as a child, so
        // getMainCalculation on DELTA_VP, for example, stops at PERCENTAGE_RE_VP after one step.
        addSubCalculation(Calculation.PERCENTAGE_RE_VP, Calculation.PERCENTAGE_RE_FZ);
        addSubCalculation(Calculation.PERCENTAGE_RE_VP, Calculation.EW_VP);
        addSubCalculation(Calculation.PERCENTAGE_RE_VP, Calculation.E_CHAR_VP);
        addSubCalculation(Calculation.PERCENTAGE_RE_VP, Calculation.E_CHAR_REF_VP);
        addSubCalculation(Calculation.PERCENTAGE_RE_VP, Calculation.EW_VP_REQ);
        addSubCalculation(Calculation.PERCENTAGE_RE_VP, Calculation.E_SPEC_VP);
        addSubCalculation(Calculation.PERCENTAGE_RE_VP, Calculation.DELTA_VP);


        // LEVEL_E is never itself added as a child, so it is a root: getMainCalculation(LEVEL_E)
        // finds no set holding it, gets null from the recursive search and returns LEVEL_E
        // unchanged.
        addSubCalculation(Calculation.LEVEL_E, Calculation.E_CHAR);
        addSubCalculation(Calculation.LEVEL_E, Calculation.E_CHAR_GROSS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.E_CHAR_NO_CONTEXT_INNOVATION);
        addSubCalculation(Calculation.LEVEL_E, Calculation.E_CHAR_KWH);
        addSubCalculation(Calculation.LEVEL_E, Calculation.E_CHAR_M);
        addSubCalculation(Calculation.LEVEL_E, Calculation.E_CHAR_M_PEN);
        addSubCalculation(Calculation.LEVEL_E, Calculation.E_CHAR_REF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.E_CHAR_M_PEN_REF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.E_CHAR_REF_HEAT);
        addSubCalculation(Calculation.LEVEL_E, Calculation.E_CHAR_REF_WATER);
        addSubCalculation(Calculation.LEVEL_E, Calculation.E_CHAR_REF_AUX);
        // E_CHAR_SURFACE_RB is both a child here and a key further down with children of its own,
        // which makes the table deeper than one level; a lookup that finds one of its children
        // under it climbs on through it to LEVEL_E, its only parent.
        addSubCalculation(Calculation.LEVEL_E, Calculation.E_CHAR_SURFACE_RB);
        addSubCalculation(Calculation.LEVEL_E, Calculation.E_CHAR_SURFACE_RB_MJ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.E_CHAR_SURFACE_RB_STANDARD);
        // HT_CONSTRUCTION_FZ, HT_JUNCTION_FZ and HT_SECI_FZ are also added under E_CHAR_SURFACE_RB
        // and UVALUE, and HT_JUNCTION_FZ under LEVEL_K as well. A value may belong to several
        // sets, but getMainCalculation follows only the key that comes first in Calculation
        // declaration order, so the root these resolve to depends on that enum and not on these
        // lines.
        addSubCalculation(Calculation.LEVEL_E, Calculation.HT_CONSTRUCTION_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HT_JUNCTION_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HT_SECI_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_PRIMARY_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_PRIMARY_NEEDS_REF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_PRIMARY_NEEDS_CERTIFICAT_RW);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_PRIMARY_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_PRIMARY_NEEDS_REF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.LIGHT_PRIMARY_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.LIGHT_PRIMARY_NEEDS_REF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.LIGHT_PRIMARY_NEEDS_BUILDING);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_PRIMARY_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_PRIMARY_NEEDS_REF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.PV_PRIMARY_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.PV_SELF_CONSUMPTION);
        addSubCalculation(Calculation.LEVEL_E, Calculation.PV_SELF_CONSUMPTION_INCREASE_BY_STORAGE);
        addSubCalculation(Calculation.LEVEL_E, Calculation.PV_SELF_CONSUMPTION_RATIO);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COGEN_PRIMARY_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.AS_HEAT_PRIMARY_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.AS_WATER_PRIMARY_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.CO2_EMISSION);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_GROSS_NEEDS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_GROSS_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_FINAL_PREF_NEEDS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_FINAL_PREF_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_FINAL_PREF_NEEDS_WITHOUT_FAS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_FINAL_NPREF_NEEDS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_FINAL_NPREF_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_FINAL_NPREF_NEEDS_WITHOUT_FAS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_FINAL_TOTAL_NEEDS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_FINAL_TOTAL_NEEDS_FZ_WITHOUT_FAS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_FINAL_TOTAL_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_FINAL_TOTAL_NEEDS_WITHOUT_FAS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_NET_NEEDS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_NET_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_NET_NEEDS_FP);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_NET_NEEDS_BUILDING);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_INTERNAL_BENEFITS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_INTERNAL_BENEFITS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_INTERNAL_BENEFITS_FP);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_SOLAR_BENEFITS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_SOLAR_BENEFITS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_SOLAR_BENEFITS_FP);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_TRANSMISSION_LOSS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_TRANSMISSION_LOSS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_TRANSMISSION_LOSS_FP);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_VENTILATION_LOSS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_VENTILATION_LOSS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_VENTILATION_LOSS_FP);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_VENTILATION_LOSS_COEFF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_GEN_PREF_PRODUCTION_EFFICIENCY);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_GEN_PREF_PRODUCTION_EFFICIENCY_CF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY_CF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_REND_EMISSION);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_REND_DISTRIBUTION);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_REND_STOCKAGE);
        // HEAT_REND_INST is also a key at the end of the block. Worked lookup:
        // getMainCalculation(HEAT_REND_INST_ES) finds it only in HEAT_REND_INST's set;
        // HEAT_REND_INST is itself a sub-calculation, so the search recurses, finds it only in
        // LEVEL_E's set, sees that LEVEL_E is in no set, and returns LEVEL_E.
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_REND_INST);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_POMP_F_8);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_POMP_F_D8);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_POMP_F_PUMPS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_POMP_F_AHU);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_POMP_FPS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_POMP_F_THETA_EM);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_POMP_F_THETA_SOURCE);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_POMP_F_DIM_GEN_HEAT);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_POMP_SCOP_ON);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_POMP_SCOP_INST);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_POMP_F_THETA_EM_GAS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_POMP_F_THETA_SOURCE_GAS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_POMP_SGUE_HEAT);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_POMP_SAEF_HEAT);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_GEN_REND_PREF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_GEN_REND_NPREF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_GEN_REND_CONDUITE);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_SYSTEM_EFFICIENCY);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_BATHI_NET_R);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_BATHI_GROSS_R);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_GROSS_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_GROSS_NEEDS_BATH);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_FINAL_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_FINAL_NEEDS_WITHOUT_FAS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_FINAL_NEEDS_PREF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_FINAL_NEEDS_NPREF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_NET_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_NET_NEEDS_BUILDING);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_GROSS_NEEDS_ECS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_FINAL_NEEDS_ECS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_FINAL_NEEDS_PREF_ECS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_FINAL_NEEDS_NPREF_ECS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_NET_NEEDS_ECS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_GROSS_SOLAR_ECS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_GROSS_NOSOLAR_ECS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_GROSS_RENEWABLE_ENERGY_ECS_BATH);
        addSubCalculation(Calculation.LEVEL_E, Calculation.LIGHT_AUXILIAR_R);
        addSubCalculation(Calculation.LEVEL_E, Calculation.LIGHT_COST_ELEC);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_SYSTEM_EFFICIENCY_FOR_RESIDENTIALS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_SYSTEM_EFFICIENCY);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_USE_RATE);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_USE_RATE_FP);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_NET_NEEDS_FOR_HUMIDIFICATION_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_NET_NEEDS_FOR_HUMIDIFICATION);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_PREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_NPREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_REND_PROD);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_REND_PROD_NEW_SYSTEM);
        addSubCalculation(Calculation.LEVEL_E, Calculation.FP_PROD);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_REND_PROD);
        addSubCalculation(Calculation.LEVEL_E, Calculation.STOR_REND_PROD);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_STOR_REND_PREF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_STOR_REND_NPREF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_GEN_STOR_REND_PREF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_GEN_STOR_REND_NPREF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_NET_NEEDS_BY_SURFACE_RW);
        addSubCalculation(Calculation.LEVEL_E, Calculation.CO2_CHAUFFAGE);
        addSubCalculation(Calculation.LEVEL_E, Calculation.CO2_REFROIDISSEMENT);
        addSubCalculation(Calculation.LEVEL_E, Calculation.CO2_ECLAIRAGE);
        addSubCalculation(Calculation.LEVEL_E, Calculation.CO2_AUX);
        addSubCalculation(Calculation.LEVEL_E, Calculation.CO2_PV);
        addSubCalculation(Calculation.LEVEL_E, Calculation.CO2_COGENERATION);
        addSubCalculation(Calculation.LEVEL_E, Calculation.CO2_TOTAL);
        addSubCalculation(Calculation.LEVEL_E, Calculation.CO2_TOTAL_BYSURFACE);
        addSubCalculation(Calculation.LEVEL_E, Calculation.CO2_WATER);
        addSubCalculation(Calculation.LEVEL_E, Calculation.F_REDUC_HEAT);

        // E_ETECH_HEAT_POMP_ETA is never added as a child, so each ET_HEAT_POMP_ value resolves to
        // it in one step; these are different constants from the HEAT_POMP_ values under LEVEL_E,
        // so the two groups share no members.
        addSubCalculation(Calculation.E_ETECH_HEAT_POMP_ETA, Calculation.ET_HEAT_POMP_F_8);
        addSubCalculation(Calculation.E_ETECH_HEAT_POMP_ETA, Calculation.ET_HEAT_POMP_F_D8);
        addSubCalculation(Calculation.E_ETECH_HEAT_POMP_ETA, Calculation.ET_HEAT_POMP_F_PUMPS);
        addSubCalculation(Calculation.E_ETECH_HEAT_POMP_ETA, Calculation.ET_HEAT_POMP_F_THETA_EM);
        addSubCalculation(Calculation.E_ETECH_HEAT_POMP_ETA, Calculation.ET_HEAT_POMP_F_THETA_SOURCE);
        addSubCalculation(Calculation.E_ETECH_HEAT_POMP_ETA, Calculation.ET_HEAT_POMP_F_DIM_GEN_HEAT);
        addSubCalculation(Calculation.E_ETECH_HEAT_POMP_ETA, Calculation.ET_HEAT_POMP_SCOP_INST);
        addSubCalculation(Calculation.E_ETECH_HEAT_POMP_ETA, Calculation.ET_HEAT_POMP_F_AHU);
        addSubCalculation(Calculation.E_ETECH_HEAT_POMP_ETA, Calculation.ET_HEAT_POMP_FPS);


        addSubCalculation(Calculation.LEVEL_E, Calculation.HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HYGIENIC_VENTILATION_SUPPLY_MEASURED);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HYGIENIC_VENTILATION_EXTRACT_MEASURED);

        addSubCalculation(Calculation.LEVEL_E, Calculation.V_IN_FLOWLOCATION);
        addSubCalculation(Calculation.LEVEL_E, Calculation.V_OUT_FLOWLOCATION);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WIND_FACT_MULTI);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WIND_FACT_MULTI_COOLING);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WIND_FACT_MULTI_OVERHEATING);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WIND_FACT_REDUC_HEAT);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WIND_FACT_REDUC_REFOI);
        addSubCalculation(Calculation.LEVEL_E, Calculation.FACTOR_PRECOOL);
        addSubCalculation(Calculation.LEVEL_E, Calculation.SOLAR_HEAT_SOLARSYSTEM);
        addSubCalculation(Calculation.LEVEL_E, Calculation.FAS_HEAT_SOLARSYSTEM);
        addSubCalculation(Calculation.LEVEL_E, Calculation.FAS_WATER_SOLARSYSTEM);
        addSubCalculation(Calculation.LEVEL_E, Calculation.P_PUMPS_AS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COGEN_PRIMARY_ENERGY);
        addSubCalculation(Calculation.LEVEL_E, Calculation.LIGHT_FINAL_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.AUX_PRIMARY_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.AUX_PRIMARY_NEEDS_REF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.AUX_PRIMARY_NEEDS_BUILDING);
        addSubCalculation(Calculation.LEVEL_E, Calculation.AUX_PILOT);
        addSubCalculation(Calculation.LEVEL_E, Calculation.AUX_CIRC);
        addSubCalculation(Calculation.LEVEL_E, Calculation.AUX_PUMP);
        addSubCalculation(Calculation.LEVEL_E, Calculation.AUX_FANS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.AUX_DIS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.AUX_GEN);
        addSubCalculation(Calculation.LEVEL_E, Calculation.AUX_PUMP_SOLAR);
        addSubCalculation(Calculation.LEVEL_E, Calculation.AUX_PRECOOLING);
        addSubCalculation(Calculation.LEVEL_E, Calculation.AUX_COOLING);
        addSubCalculation(Calculation.LEVEL_E, Calculation.AUX_FREECHILLING);
        addSubCalculation(Calculation.LEVEL_E, Calculation.AUX_FREECHILLING_PER);
        addSubCalculation(Calculation.LEVEL_E, Calculation.PV_FINAL_ENERGY);
        addSubCalculation(Calculation.LEVEL_E, Calculation.PV_FINAL_ENERGY_SP);
        addSubCalculation(Calculation.LEVEL_E, Calculation.PV_FINAL_ENERGY_PANEL);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_FINAL_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_FINAL_NEEDS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_GROSS_NEEDS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_GROSS_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_FINAL_PREF_NEEDS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_FINAL_PREF_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_FINAL_NPREF_NEEDS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_FINAL_NPREF_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_NET_NEEDS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_NET_NEEDS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_NET_NEEDS_FP);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_NET_NEEDS_BUILDING);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_INTERNAL_BENEFITS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_INTERNAL_BENEFITS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_INTERNAL_BENEFITS_FP);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_SOLAR_BENEFITS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_SOLAR_BENEFITS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_SOLAR_BENEFITS_FP);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_TRANSMISSION_LOSS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_TRANSMISSION_LOSS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_TRANSMISSION_LOSS_FP);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_VENTILATION_LOSS_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_VENTILATION_LOSS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_VENTILATION_LOSS_FP);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_PROBA_COOL_INSTALLED);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_PROBA_COOL_INSTALLED_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_PRODUCTION_EFFICIENCY);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_SYSTEM_EFFICIENCY);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_SYSTEM_EFFICIENCY_RF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_USE_RATE);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_USE_RATE_FP);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_REND_PROD_PREF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_REND_PROD_NPREF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_REND_PROD);
        addSubCalculation(Calculation.LEVEL_E, Calculation.ECS_REND_CIRC);
        addSubCalculation(Calculation.LEVEL_E, Calculation.ECS_DISTRIBUTOR_REND_CIRC);
        // HYGIENIC_VENTILATION_SUPPLY_MIN is also a key later, with one child of its own; that
        // child resolves in two steps, first to HYGIENIC_VENTILATION_SUPPLY_MIN and then, since
        // LEVEL_E is the only key holding that value, to LEVEL_E.
        addSubCalculation(Calculation.LEVEL_E, Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HYGIENIC_VENTILATION_EXTRACT_MAX);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES);

        addSubCalculation(Calculation.LEVEL_E, Calculation.HYGIENIC_VENTILATION_SUPPLY_FLOWLOCATION);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HYGIENIC_VENTILATION_EXTRACT_FLOWLOCATION);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HYGIENIC_VENTILATION_SUPPLY_OPENING);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HYGIENIC_VENTILATION_EXTRACT_OPENING);

        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_CAPACITY_EFFECTIVE);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_CAPACITY_EFFECTIVE_FP);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_CAPACITY_EFFECTIVE_SO);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_CAPACITY_EFFECTIVE_FZ);

        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_PRODUCTION_SOLAR_THERM);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_PRODUCTION_BRUT);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_PRODUCTION_SOLAR_THERM_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_PRODUCTION_SOLAR_THERM_SOLARSYSTEM);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_PRODUCTION_BRUT_FZ);

        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_NET_SOLAR_FOR_HUMIDIFICATION);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_NET_NOSOLAR_FOR_HUMIDIFICATION);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_NET_SOLAR_FOR_HUMIDIFICATION_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_NET_NOSOLAR_FOR_HUMIDIFICATION_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_NET_SOLAR_FOR_HUMIDIFICATION_SOLARSYSTEM);

        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_GROSS_SOLAR);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_GROSS_NOSOLAR);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_GROSS_SOLAR_SOLARSYSTEM);

        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_BNE_BY_ACH);
        addSubCalculation(Calculation.LEVEL_E, Calculation.HEAT_ETA_GLOBAL);
        addSubCalculation(Calculation.LEVEL_E, Calculation.WATER_ETA_GLOBAL);

        addSubCalculation(Calculation.LEVEL_E, Calculation.W_ELECTR_GEN_HPS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.W_ELECTR_GEN_CPS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.W_THROTTLE_FANS_HPS);
        addSubCalculation(Calculation.LEVEL_E, Calculation.V50_FZ);
        addSubCalculation(Calculation.LEVEL_E, Calculation.GROSS_AREA_FZ_VL);
        addSubCalculation(Calculation.LEVEL_E, Calculation.TOTAL_SPACE_AREA_FZ_VL);
        addSubCalculation(Calculation.LEVEL_E, Calculation.E_CHAR_SURFACE);
        addSubCalculation(Calculation.LEVEL_E, Calculation.LEVEL_E_EXIGENCE);
        addSubCalculation(Calculation.LEVEL_E, Calculation.AWO_SECI);
        // PROTECTED_VOLUME_BUILDING is also added under UVALUE, so it belongs to two roots:
        // getSubCalculations lists it for both, while getMainCalculation reports only one of them.
        addSubCalculation(Calculation.LEVEL_E, Calculation.PROTECTED_VOLUME_BUILDING);
        addSubCalculation(Calculation.LEVEL_E, Calculation.F_FORM);
        addSubCalculation(Calculation.LEVEL_E, Calculation.F_FORM_FP);


        addSubCalculation(Calculation.LEVEL_E, Calculation.F_TR_FCTF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.F_PRIM_TR_FCTF);


        //SPEC
        addSubCalculation(Calculation.LEVEL_E, Calculation.MEAL_NUMBER);
        addSubCalculation(Calculation.LEVEL_E, Calculation.FHEAT_NPREF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.FHEAT_PREF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.FWATER_PREF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.FWATER_NPREF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.FCOOL_PREF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.FCOOL_NPREF);
        addSubCalculation(Calculation.LEVEL_E, Calculation.FINSUL_CIRC);
        addSubCalculation(Calculation.LEVEL_E, Calculation.RF_PV);
        addSubCalculation(Calculation.LEVEL_E, Calculation.PV_FINAL_ENERGY_CONNECTION);

        addSubCalculation(Calculation.LEVEL_E, Calculation.COOL_EXTERNAL_FP);

        addSubCalculation(Calculation.LEVEL_E, Calculation.INFILTRATION_LOSSES);
        addSubCalculation(Calculation.LEVEL_E, Calculation.TRANSMISSION_LOSSES);
        addSubCalculation(Calculation.LEVEL_E, Calculation.VENTILATION_LOSSES);
        addSubCalculation(Calculation.LEVEL_E, Calculation.REQUIRED_SPACE_HEATING_POWER);
        addSubCalculation(Calculation.LEVEL_E, Calculation.PROTECTED_VOLUME_ES);


        // LEVEL_K is never added as a child, so like LEVEL_E it is a root that getMainCalculation
        // returns unchanged.
        addSubCalculation(Calculation.LEVEL_K, Calculation.DENSITY);
        addSubCalculation(Calculation.LEVEL_K, Calculation.FORM_EFFICIENCY);
        // LEVEL_S is also a key in a later group, so this pair puts a second level under LEVEL_K.
        addSubCalculation(Calculation.LEVEL_K, Calculation.LEVEL_S);
        addSubCalculation(Calculation.LEVEL_K, Calculation.LEVEL_VALUER_U);
        addSubCalculation(Calculation.LEVEL_K, Calculation.LEVEL_VALEUR_Um_FZ);
        addSubCalculation(Calculation.LEVEL_K, Calculation.LEVEL_SURFACE_LOST);
        addSubCalculation(Calculation.LEVEL_K, Calculation.LEVEL_VALUE);
        addSubCalculation(Calculation.LEVEL_K, Calculation.HT_CONSTRUCTION_SECI_M);
        addSubCalculation(Calculation.LEVEL_K, Calculation.HT_JUNCTION_SECI_M);
        addSubCalculation(Calculation.LEVEL_K, Calculation.HT_JUNCTION_FZ);
        addSubCalculation(Calculation.LEVEL_K, Calculation.HT_SECI_M);
        // FZ_AT is listed under LEVEL_K, E_CHAR_SURFACE_RB and UVALUE. If E_CHAR_SURFACE_RB comes
        // first in enum order, the lookup climbs through it to LEVEL_E; otherwise it stops at
        // LEVEL_K or UVALUE directly, since neither is a child anywhere.
        addSubCalculation(Calculation.LEVEL_K, Calculation.FZ_AT);
        addSubCalculation(Calculation.LEVEL_K, Calculation.QT_CONSTRUC_FZ_OPTIM);
        addSubCalculation(Calculation.LEVEL_K, Calculation.QT_JUNCTION_FZ_OPTIM);
        addSubCalculation(Calculation.LEVEL_K, Calculation.QV_FZ_OPTIM);
        addSubCalculation(Calculation.LEVEL_K, Calculation.POWER_B_FZ);

        //Level E VL
        addSubCalculation(Calculation.E_CHAR_SURFACE_RB, Calculation.DENSITY_FZ);

        // HEAT_NET_NEEDS_BY_SURFACE is itself a child of LEVEL_S, so this adds a third level:
        // COOL_NET_NEEDS_BY_SURFACE resolves to HEAT_NET_NEEDS_BY_SURFACE, then to LEVEL_S, then
        // to LEVEL_K or UVALUE. HEAT_NET_NEEDS_BY_SURFACE_RW under LEVEL_E is a different constant
        // and takes no part in this chain.
        addSubCalculation(Calculation.HEAT_NET_NEEDS_BY_SURFACE, Calculation.COOL_NET_NEEDS_BY_SURFACE);
        // DENSITY_FZ is also under E_CHAR_SURFACE_RB, whose chain ends at LEVEL_E, while this
        // chain ends at LEVEL_K or UVALUE; the root reported for DENSITY_FZ therefore depends on
        // which of the two keys comes first in enum order.
        addSubCalculation(Calculation.HEAT_NET_NEEDS_BY_SURFACE, Calculation.DENSITY_FZ);
        addSubCalculation(Calculation.HEAT_NET_NEEDS_BY_SURFACE, Calculation.NET_NEEDS_BY_SURFACE);
        // HEAT_NET_NEEDS_PASSIF_EXIGENCE is not a child anywhere, so this pair forms a root with a
        // single member.
        addSubCalculation(Calculation.HEAT_NET_NEEDS_PASSIF_EXIGENCE, Calculation.HEAT_NET_NEEDS_LEVEL_X);


        // E_CHAR is also a direct child of LEVEL_E, so both of its parents lead to the same root:
        // whichever key the search meets first, getMainCalculation(E_CHAR) returns LEVEL_E.
        addSubCalculation(Calculation.E_CHAR_SURFACE_RB, Calculation.E_CHAR);
        addSubCalculation(Calculation.E_CHAR_SURFACE_RB, Calculation.FZ_AT);
        addSubCalculation(Calculation.E_CHAR_SURFACE_RB, Calculation.DENSITY_FZ);
        addSubCalculation(Calculation.E_CHAR_SURFACE_RB, Calculation.LEVEL_VALEUR_Um_FZ);
        addSubCalculation(Calculation.E_CHAR_SURFACE_RB, Calculation.HT_CONSTRUCTION_FZ);
        addSubCalculation(Calculation.E_CHAR_SURFACE_RB, Calculation.HT_JUNCTION_FZ);
        addSubCalculation(Calculation.E_CHAR_SURFACE_RB, Calculation.HT_SECI_FZ);

        // UVALUE is a root whose set is built up over several groups below; each later call reuses
        // the existing set, so the pairs from every group end up in the one set that
        // getSubCalculations(UVALUE) returns.
        addSubCalculation(Calculation.UVALUE, Calculation.WALL_DELTA_U_ECOULEMENT);
        addSubCalculation(Calculation.UVALUE, Calculation.WALL_DELTA_U_FIXATION);
        addSubCalculation(Calculation.UVALUE, Calculation.FORM_EFFICIENCY_FZ);
        addSubCalculation(Calculation.UVALUE, Calculation.FZ_AT);
        addSubCalculation(Calculation.UVALUE, Calculation.FZ_AT_RECONST);
        addSubCalculation(Calculation.UVALUE, Calculation.FZ_AT_RENOV);
        addSubCalculation(Calculation.UVALUE, Calculation.FZ_RATIO_AT_REBUILT_OVER_AT_TOTAL);
        addSubCalculation(Calculation.UVALUE, Calculation.FZ_RATIO_AT_RENOVATED_PLUS_REBUILT_OVER_AT_TOTAL);
        addSubCalculation(Calculation.UVALUE, Calculation.BUILDING_AT);
        addSubCalculation(Calculation.UVALUE, Calculation.BUILDING_AT_RENOV);
        addSubCalculation(Calculation.UVALUE, Calculation.BUILDING_AT_RECONST);
        addSubCalculation(Calculation.UVALUE, Calculation.PROTECTED_VOLUME_BUILDING);
        addSubCalculation(Calculation.UVALUE, Calculation.UG_VALUE);
        addSubCalculation(Calculation.UVALUE, Calculation.Utp_VALUE);
        addSubCalculation(Calculation.UVALUE, Calculation.Url_VALUE);

        // UG_VALUE is a child of UVALUE and a key here, so getMainCalculation(AG) finds UG_VALUE,
        // recurses because UG_VALUE is in UVALUE's set, and returns UVALUE, which is in no set.
        addSubCalculation(Calculation.UG_VALUE, Calculation.AG);
        addSubCalculation(Calculation.UG_VALUE, Calculation.G);
        addSubCalculation(Calculation.UVALUE, Calculation.A_UEQ_VALUE);
        addSubCalculation(Calculation.UVALUE, Calculation.B_UEQ_VALUE);
        addSubCalculation(Calculation.UVALUE, Calculation.R_VALUE);
        addSubCalculation(Calculation.UVALUE, Calculation.UWINDOW_VALUE);

        addSubCalculation(Calculation.UVALUE, Calculation.F_IN_SITU);


        //========== Begin SUMMARY API ========
        addSubCalculation(Calculation.AMOUNT_OF_RENEWABLE_ENERGY, Calculation.AMOUNT_OF_RENEWABLE_ENERGY_PARTICIPATION);
        // AMOUNT_OF_RENEWABLE_ENERGY never appears as a child, so each value in this group
        // resolves to it after one step.
        addSubCalculation(Calculation.AMOUNT_OF_RENEWABLE_ENERGY, Calculation.SUBAMOUNT_OF_RENEWABLE_ENERGY);
        addSubCalculation(Calculation.AMOUNT_OF_RENEWABLE_ENERGY, Calculation.SUBAMOUNT_OF_RENEWABLE_ENERGY_BY_SURFACE);
        addSubCalculation(Calculation.AMOUNT_OF_RENEWABLE_ENERGY, Calculation.SUB_AMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING_BY_SURFACE);
        addSubCalculation(Calculation.AMOUNT_OF_RENEWABLE_ENERGY, Calculation.SUBAMOUNT_OF_RENEWABLE_ENERGY_SUN);
        addSubCalculation(Calculation.AMOUNT_OF_RENEWABLE_ENERGY, Calculation.AMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING);
        addSubCalculation(Calculation.AMOUNT_OF_RENEWABLE_ENERGY, Calculation.AMOUNT_OF_RENEWABLE_ENERGY_BIOMASS);
        addSubCalculation(Calculation.AMOUNT_OF_RENEWABLE_ENERGY, Calculation.AMOUNT_OF_RENEWABLE_ENERGY_HEATPUMP);
        addSubCalculation(Calculation.AMOUNT_OF_RENEWABLE_ENERGY, Calculation.AMOUNT_OF_RENEWABLE_ENERGY_PHOTOVOLTAIC);
        addSubCalculation(Calculation.AMOUNT_OF_RENEWABLE_ENERGY, Calculation.AMOUNT_OF_RENEWABLE_ENERGY_SOLAR_SYSTEM);
        addSubCalculation(Calculation.AMOUNT_OF_RENEWABLE_ENERGY, Calculation.AMOUNT_OF_RENEWABLE_ENERGY_EXTERNAL_ENERGY);


        // Apart from HYGIENIC_VENTILATION_SUPPLY_MIN, the hygienic ventilation keys in this group
        // are never added as children, so each is a root of its own; only this first pair hangs
        // below LEVEL_E, through its key.
        addSubCalculation(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN, Calculation.HYGIENIC_VENTILATION_TOTAL_MIN_WITHOUT_NON_RESIDENTIAL_SPACE);
        addSubCalculation(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE, Calculation.HYGIENIC_VENTILATION_SUPPLY_NON_RESIDENTIAL_SPACE);
        addSubCalculation(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE, Calculation.HYGIENIC_VENTILATION_EXTRACT_NON_RESIDENTIAL_SPACE);
        addSubCalculation(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW, Calculation.HYGIENIC_VENTILATION_SUPPLY_INCL_RECYC_TRANSF_NON_RESIDENTIAL);
        addSubCalculation(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW, Calculation.HYGIENIC_VENTILATION_EXTRACT_INCL_RECYC_TRANSF_NON_RESIDENTIAL);
        // This pair joins LEVEL_E's existing set, the same one filled earlier; where a pair is
        // written in the block makes no difference to lookups.
        addSubCalculation(Calculation.LEVEL_E, Calculation.LIGHT_COST_ELEC_FP);
        addSubCalculation(Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE, Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE_NOT_CAPPED);
        addSubCalculation(Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE, Calculation.HYGIENIC_VENTILATION_TRANSFER_NON_RESIDENTIAL_SPACE);

        // HYGIENIC_VENTILATION_SUPPLY_NEW and HYGIENIC_VENTILATION_EXTRACT_NEW gain more children
        // here, added to the sets created a few lines above.
        addSubCalculation(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW, Calculation.HYGIENIC_VENTILATION_EXTRACT_MECH_SPACE);
        addSubCalculation(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW, Calculation.HYGIENIC_VENTILATION_SUPPLY_MECH_SPACE);
        addSubCalculation(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW, Calculation.HYGIENIC_VENTILATION_TWO_PERCENT);
        addSubCalculation(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW, Calculation.HYGIENIC_VENTILATION_DEBIT_DEFICIT_TWO_PERCENT);
        addSubCalculation(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW, Calculation.HYGIENIC_VENTILATION_DEBIT_REQUIRED_TWO_PERCENT);
        addSubCalculation(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW, Calculation.HYGIENIC_VENTILATION_SUPPLY_CONCEPTION);
        addSubCalculation(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW, Calculation.HYGIENIC_VENTILATION_EXTRACT_CONCEPTION);
        addSubCalculation(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE, Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE_ONLY_MECHANICAL);
        addSubCalculation(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE, Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE_ONLY_MECHANICAL);


        //========== END SUMMARY API ========

        //Level S
        addSubCalculation(Calculation.LEVEL_S, Calculation.A_BOL);
        // Values that appear only in this group sit in LEVEL_S's set alone, so each climbs to
        // LEVEL_S first and then on to whichever root LEVEL_S resolves to.
        addSubCalculation(Calculation.LEVEL_S, Calculation.COOL_TRANSMISSION_LOSS_S_LEVEL_FZ);
        addSubCalculation(Calculation.LEVEL_S, Calculation.COOL_VENTILATION_LOSS_S_LEVEL_FZ);
        addSubCalculation(Calculation.LEVEL_S, Calculation.HEAT_TRANSMISSION_LOSS_S_LEVEL_FZ);
        addSubCalculation(Calculation.LEVEL_S, Calculation.HEAT_VENTILATION_LOSS_S_LEVEL_FZ);
        addSubCalculation(Calculation.LEVEL_S, Calculation.HEAT_NET_NEEDS_S_LEVEL_FZ);
        addSubCalculation(Calculation.LEVEL_S, Calculation.COOL_NET_NEEDS_S_LEVEL_FZ);
        addSubCalculation(Calculation.LEVEL_S, Calculation.NET_TOTAL_NEEDS_S_LEVEL_FZ_M);
        addSubCalculation(Calculation.LEVEL_S, Calculation.NET_TOTAL_NEEDS_S_LEVEL_FZ_KWH);
        addSubCalculation(Calculation.LEVEL_S, Calculation.NET_TOTAL_NEEDS_S_LEVEL_FZ_M);
        addSubCalculation(Calculation.LEVEL_S, Calculation.NET_TOTAL_NEEDS_S_LEVEL_FZ_KWH);
        addSubCalculation(Calculation.LEVEL_S, Calculation.TRANSPARENT_AREA_FZ);
        addSubCalculation(Calculation.LEVEL_S, Calculation.TRANSPARENT_GROSS_AREA_RATIO_FZ);
        addSubCalculation(Calculation.LEVEL_S, Calculation.LEVEL_K_FZ);
        // This makes HEAT_NET_NEEDS_BY_SURFACE a sub-calculation, which is what lets
        // isSubCalculation send the search on from its own children up to LEVEL_S.
        addSubCalculation(Calculation.LEVEL_S, Calculation.HEAT_NET_NEEDS_BY_SURFACE);


        //Level U
        addSubCalculation(Calculation.UVALUE, Calculation.LEVEL_VALEUR_Um_FZ);
        addSubCalculation(Calculation.UVALUE, Calculation.U_AVERAGE_RBC);


        //Overheating
        addSubCalculation(Calculation.UVALUE, Calculation.FZ_AT);
        // Most pairs from here to the end of the block go into UVALUE's set again; together with
        // the earlier groups, UVALUE now shares several members with LEVEL_E, LEVEL_K and
        // E_CHAR_SURFACE_RB.
        addSubCalculation(Calculation.UVALUE, Calculation.PROTECTED_VOLUME_FZ);
        addSubCalculation(Calculation.UVALUE, Calculation.HT_CONSTRUCTION_FZ);
        addSubCalculation(Calculation.UVALUE, Calculation.HT_JUNCTION_FZ);
        addSubCalculation(Calculation.UVALUE, Calculation.HT_SECI_FZ);
        addSubCalculation(Calculation.UVALUE, Calculation.U_AVERAGE_BUILDING);
        addSubCalculation(Calculation.UVALUE, Calculation.U_AVERAGE_FZ);
        addSubCalculation(Calculation.UVALUE, Calculation.OVERHEAT_RISK_FZ);
        addSubCalculation(Calculation.UVALUE, Calculation.OVERHEAT_RISK_ES);
        // Adding LEVEL_S here gives it two parents, LEVEL_K and UVALUE, both roots;
        // getMainCalculation(LEVEL_S) returns whichever is declared first in the Calculation enum,
        // and every chain that passes through LEVEL_S inherits that choice.
        addSubCalculation(Calculation.UVALUE, Calculation.LEVEL_S);

        //heat gen installed
        addSubCalculation(Calculation.HEAT_REND_INST,Calculation.HEAT_REND_INST_ES);
    }

    /**
     * Adds one pair and creates the key's set on first use. A repeated pair leaves the set as it
     * was, since a HashSet holds each value once, and a value may be added under any number of
     * keys. A null mainCalculation makes the EnumMap put throw NullPointerException. Being
     * private, it is called only from the static block.
     */
    private static void addSubCalculation(Calculation mainCalculation, Calculation subCalculation) {
        Set<Calculation> subCalculations = subCalculationMap.get(mainCalculation);
        // A missing key yields null, so a fresh set is made; for a key already present the
        // existing set is reused and keeps its earlier members.
        if (subCalculations == null) {
            subCalculations = new HashSet<>();
        }
        subCalculations.add(subCalculation);
        // This put is what registers a newly made set; for an existing key it stores the same set
        // object again.
        subCalculationMap.put(mainCalculation, subCalculations);
    }


    /**
     * Returns only the direct children of a calculation, not their children in turn:
     * getSubCalculations(LEVEL_S) includes HEAT_NET_NEEDS_BY_SURFACE but not
     * COOL_NET_NEEDS_BY_SURFACE.
     */
    public static Set<Calculation> getSubCalculations(Calculation calculation) {

        // computeIfAbsent stores an empty set for a key with no children, so even a read writes to
        // the shared map. Callers get the live set held in the map, not a copy, so adding to it
        // changes what later lookups see. An empty set stored this way contains nothing, so it
        // does not alter the upward search.
        return subCalculationMap.computeIfAbsent(calculation, k -> new HashSet<>());
    }

    /**
     * Returns the top calculation reached by climbing parents, or the calculation itself when no
     * set contains it. For example, LEVEL_E, LEVEL_K, UVALUE and AMOUNT_OF_RENEWABLE_ENERGY each
     * map to themselves, and DELTA_VP maps to PERCENTAGE_RE_VP.
     */
    public static Calculation getMainCalculation(Calculation calculation) {
        Calculation mainCalculation = getMainCalculationRecursive(calculation);
        // The recursive search returns null only when the starting value is in no set at all, so
        // this fallback makes a root or an unregistered calculation its own main calculation.
        return mainCalculation != null ? mainCalculation : calculation;
    }

    /**
     * Scans keys in Calculation declaration order, which EnumMap guarantees, and stops at the
     * first key whose set holds the value; later keys that also hold it are never considered. From
     * that key it recurses for as long as the key is itself a sub-calculation, following one
     * parent per level. The table must not contain a cycle longer than a self-entry, such as A
     * under B and B under A, or the recursion never ends and the stack overflows.
     */
    private static Calculation getMainCalculationRecursive(Calculation subCalculation) {
        for (Map.Entry<Calculation, Set<Calculation>> entry : subCalculationMap.entrySet()) {
            if (entry.getValue().contains(subCalculation)) {
                Calculation calculation = entry.getKey();
                // A key that lists itself is returned at once, so a self-entry ends the climb
                // instead of recursing on the same value forever.
                if (calculation != subCalculation) {
                    // isSubCalculation scans every set again; when it finds the key, the recursive
                    // call is sure to find a set that holds it too, so the recursion never returns
                    // null.
                    if (isSubCalculation(calculation)) {
                        return getMainCalculationRecursive(calculation);
                    } else {
                        return calculation;
                    }
                } else {
                    return calculation;
                }
            }
        }
        // Reached only when no set holds the value; getMainCalculation turns this null into the
        // value itself.
        return null;
    }

    /**
     * Reports whether any set in the table holds the value, whichever key owns it. Each call scans
     * all sets, so the upward search pays one extra full scan for each level it climbs, on top of
     * its own scan of the entries.
     */
    private static boolean isSubCalculation(Calculation calculation) {
        for (Set<Calculation> subCalculations : subCalculationMap.values()) {
            if (subCalculations.contains(calculation)) {
                return true;
            }
        }
        return false;
    }
}
