/*
 * Builds, once at class load, a fixed registry that pairs each Calculation key with one adapter
 * instance and with the model classes that key applies to. constructRecords creates the pairs. The
 * static block expands each adapter's applicable class through getSubclass and fills
 * calculationsPerElement and adapterPerCalculation. Callers reach the registry through
 * getInstance: filterCalculationForClass keeps only the requested keys an element class supports,
 * getAdapter returns the adapter for a key, and getApplicableClass returns the adapter's declared
 * target type. After initialization the shown code only reads this static state.
 */
package com.quasara.peb.logic.calculation.result;

import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.co2_emissions.Calculation_CO2_AUX;
import com.quasara.peb.logic.calculation.result.adapter.co2_emissions.Calculation_CO2_CHAUFFAGE;
import com.quasara.peb.logic.calculation.result.adapter.co2_emissions.Calculation_CO2_COGENERATION;
import com.quasara.peb.logic.calculation.result.adapter.co2_emissions.Calculation_CO2_ECLAIRAGE;
import com.quasara.peb.logic.calculation.result.adapter.co2_emissions.Calculation_CO2_PV;
import com.quasara.peb.logic.calculation.result.adapter.co2_emissions.Calculation_CO2_REFROIDISSEMENT;
import com.quasara.peb.logic.calculation.result.adapter.co2_emissions.Calculation_CO2_TOTAL;
import com.quasara.peb.logic.calculation.result.adapter.co2_emissions.Calculation_CO2_TOTAL_BYSURFACE;
import com.quasara.peb.logic.calculation.result.adapter.co2_emissions.Calculation_CO2_WATER;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_BOILER_ETA_INST;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_CIRC_SEGMENT_R_J;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_CIRC_SEGMENT_R_J_MIN;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_COOLING_ETA_INST;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_COOLING_ETA_SYS;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_DIRECT_ELECTRICAL;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_ETA_SYS;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_F_ADJ;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_F_ADJ_COOL;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_F_ADJ_VENTILATION;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_F_CONTROL;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_F_CONTROL_VENTILATION;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_F_DIM;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_F_DIM_COOL;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_F_DIM_VENTILATION;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_F_INSTALL;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_F_INSTALL_COOL;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_F_INSTALL_VENTILATION;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_F_SYS;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_F_SYS_VENTILATION;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_HEAT_POMP_ETA;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_HEAT_POMP_FPS;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_LOW_TEMP;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_VENTILATION_ETA_HR;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_VENTILATION_SEGMENT_R_J;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_VENTILATION_SEGMENT_R_J_MIN;
import com.quasara.peb.logic.calculation.result.adapter.e_tech.Calculation_E_ETECH_W_EQUIV;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_AS_HEAT_PRIMARY_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_AS_WATER_PRIMARY_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_AUX_PRIMARY_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_AUX_PRIMARY_NEEDS_BUILDING;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_AUX_PRIMARY_NEEDS_REF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_AWO_SECI;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_COGEN_PRIMARY_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_COOL_NET_NEEDS_BY_SURFACE;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_COOL_PRIMARY_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_COOL_PRIMARY_NEEDS_REF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_ECS_DISTRIBUTOR_PRIM_SEC_REND_CIRC;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_ECS_DISTRIBUTOR_REND_CIRC;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_ECS_REND_CIRC;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_E_CHAR;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_E_CHAR_GROSS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_E_CHAR_KWH;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_E_CHAR_M;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_E_CHAR_M_PEN;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_E_CHAR_M_PEN_REF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_E_CHAR_NO_CONCEPT_INNOVATION;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_E_CHAR_REF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_E_CHAR_REF_AUX;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_E_CHAR_REF_HEAT;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_E_CHAR_REF_WATER;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_E_CHAR_SURFACE;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_E_CHAR_SURFACE_RB;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_E_CHAR_SURFACE_RB_MJ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_E_CHAR_SURFACE_RB_STANDARD;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_FACTOR_PRECOOL;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_FP_PROD;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_GROSS_AREA_FZ_VL;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_HEAT_NET_NEEDS_BY_SURFACE;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_HEAT_NET_NEEDS_BY_SURFACE_RW;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_HEAT_PRIMARY_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_HEAT_PRIMARY_NEEDS_REF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_HT_CONSTRUCTION_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_HT_JUNCTION_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_HT_SECI_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_LEVEL_E;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_LEVEL_NE_EXIGENCE;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_LIGHT_PRIMARY_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_LIGHT_PRIMARY_NEEDS_BUILDING;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_LIGHT_PRIMARY_NEEDS_REF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_NET_NEEDS_BY_SURFACE;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_PROTECTED_VOLUME_ES;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_PV_FINAL_ENERGY_CONNECTION;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_PV_PRIMARY_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_P_PUMPS_AS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_TOTAL_SPACE_AREA_FZ_VL;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_TRANSPARENT_AREA_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_TRANSPARENT_GROSS_AREA_RATIO_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_V50_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_VALEUR_Um_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_WATER_PRIMARY_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_WATER_PRIMARY_NEEDS_CERTIFICATE_RW;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_WATER_PRIMARY_NEEDS_REF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.Calculation_n50_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.auxi.Calculation_AUX_CIRC;
import com.quasara.peb.logic.calculation.result.adapter.elevel.auxi.Calculation_AUX_COOLING;
import com.quasara.peb.logic.calculation.result.adapter.elevel.auxi.Calculation_AUX_DIS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.auxi.Calculation_AUX_FANS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.auxi.Calculation_AUX_FREECHILLING;
import com.quasara.peb.logic.calculation.result.adapter.elevel.auxi.Calculation_AUX_FREECHILLING_PER;
import com.quasara.peb.logic.calculation.result.adapter.elevel.auxi.Calculation_AUX_GEN;
import com.quasara.peb.logic.calculation.result.adapter.elevel.auxi.Calculation_AUX_PILOT;
import com.quasara.peb.logic.calculation.result.adapter.elevel.auxi.Calculation_AUX_PRECOOLING;
import com.quasara.peb.logic.calculation.result.adapter.elevel.auxi.Calculation_AUX_PUMP;
import com.quasara.peb.logic.calculation.result.adapter.elevel.auxi.Calculation_AUX_PUMP_SOLAR;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cogen.Calculation_COGEN_PRIMARY_ENERGY;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_FINAL_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_FINAL_NEEDS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_FINAL_NPREF_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_FINAL_NPREF_NEEDS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_FINAL_PREF_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_FINAL_PREF_NEEDS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_GROSS_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_GROSS_NEEDS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_INTERNAL_BENEFITS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_INTERNAL_BENEFITS_FP;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_INTERNAL_BENEFITS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_NET_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_NET_NEEDS_BUILDING;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_NET_NEEDS_FP;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_NET_NEEDS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_NET_NEEDS_FZ_KWH_BY_SURFACE;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_PROBA_COOL_INSTALLED;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_PROBA_COOL_INSTALLED_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_PRODUCTION_EFFICIENCY;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_REND_PROD;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_REND_PROD_NPREF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_REND_PROD_PREF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_SOLAR_BENEFITS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_SOLAR_BENEFITS_FP;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_SOLAR_BENEFITS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_SYSTEM_EFFICIENCY;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_SYSTEM_EFFICIENCY_RF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_TRANSMISSION_LOSS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_TRANSMISSION_LOSS_FP;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_TRANSMISSION_LOSS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_USE_RATE;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_USE_RATE_FP;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_VENTILATION_LOSS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_VENTILATION_LOSS_FP;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL_VENTILATION_LOSS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_COOL__FP;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_FCOOL_NPREF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.cool.Calculation_FCOOL_PREF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_ET_HEAT_POMP_FPS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_ET_HEAT_POMP_F_8;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_ET_HEAT_POMP_F_AHU;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_ET_HEAT_POMP_F_D8;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_ET_HEAT_POMP_F_DIM_GEN_HEAT;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_ET_HEAT_POMP_F_PUMPS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_ET_HEAT_POMP_F_THETA_EM;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_ET_HEAT_POMP_F_THETA_SOURCE;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_ET_HEAT_POMP_SCOP_INST;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_FHEAT_NPREF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_FHEAT_PREF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_BNE_BY_ACH;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_ETA_GLOBAL;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_FINAL_NPREF_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_FINAL_NPREF_NEEDS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_FINAL_NPREF_NEEDS_WITHOUT_FAS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_FINAL_PREF_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_FINAL_PREF_NEEDS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_FINAL_PREF_NEEDS_WITHOUT_FAS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_FINAL_TOTAL_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_FINAL_TOTAL_NEEDS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_FINAL_TOTAL_NEEDS_FZ_WITHOUT_FAS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_FINAL_TOTAL_NEEDS_WITHOUT_FAS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY_CF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_GEN_PREF_PRODUCTION_EFFICIENCY;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_GEN_PREF_PRODUCTION_EFFICIENCY_CF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_GROSS_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_GROSS_NEEDS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_INTERNAL_BENEFITS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_INTERNAL_BENEFITS_FP;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_INTERNAL_BENEFITS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_NET_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_NET_NEEDS_BUILDING;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_NET_NEEDS_FP;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_NET_NEEDS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_NET_NEEDS_LEVEL_X;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_NET_NEEDS_PASSIF_EXIGENCE;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_POMP_FPS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_POMP_F_8;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_POMP_F_AHU;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_POMP_F_D8;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_POMP_F_DIM_GEN_HEAT;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_POMP_F_PUMPS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_POMP_F_THETA_EM;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_POMP_F_THETA_EM_GAS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_POMP_F_THETA_SOURCE;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_POMP_F_THETA_SOURCE_GAS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_POMP_SAEF_HEAT;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_POMP_SCOP_INST;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_POMP_SCOP_ON;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_POMP_SGUE_HEAT;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_PRODUCTION_BRUT;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_PRODUCTION_BRUT_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_PRODUCTION_SOLAR_THERM;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_PRODUCTION_SOLAR_THERM_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_PRODUCTION_SOLAR_THERM_SOLARSYSTEM;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_REND_DISTRIBUTION;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_REND_EMISSION;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_REND_INST;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_REND_INST_ES;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_REND_PROD;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_REND_PROD_NEW_SYSTEM;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_REND_STOCKAGE;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_SOLAR_BENEFITS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_SOLAR_BENEFITS_FP;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_SOLAR_BENEFITS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_SYSTEM_EFFICIENCY;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_SYSTEM_EFFICIENCY_FOR_RESIDENTIALS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_TRANSMISSION_LOSS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_TRANSMISSION_LOSS_FP;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_TRANSMISSION_LOSS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_USE_RATE;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_USE_RATE_FP;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_VENTILATION_LOSS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_VENTILATION_LOSS_COEFF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_VENTILATION_LOSS_FP;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_HEAT_VENTILATION_LOSS_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_W_ELECTR_GEN_CPS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_W_ELECTR_GEN_HPS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.Calculation_W_THROTTLE_FANS_HPS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification.Calculation_HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification.Calculation_HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification.Calculation_HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification.Calculation_HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification.Calculation_HEAT_NET_NEEDS_FOR_HUMIDIFICATION;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification.Calculation_HEAT_NET_NEEDS_FOR_HUMIDIFICATION_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification.Calculation_HEAT_NET_NOSOLAR_FOR_HUMIDIFICATION;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification.Calculation_HEAT_NET_NOSOLAR_FOR_HUMIDIFICATION_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification.Calculation_HEAT_NET_SOLAR_FOR_HUMIDIFICATION;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification.Calculation_HEAT_NET_SOLAR_FOR_HUMIDIFICATION_FZ;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification.Calculation_HEAT_NET_SOLAR_FOR_HUMIDIFICATION_SOLARSYSTEM;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification.Calculation_HEAT_NPREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION;
import com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification.Calculation_HEAT_PREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION;
import com.quasara.peb.logic.calculation.result.adapter.elevel.light.Calculation_LIGHT_AUXILIAR_R;
import com.quasara.peb.logic.calculation.result.adapter.elevel.light.Calculation_LIGHT_COST_ELEC;
import com.quasara.peb.logic.calculation.result.adapter.elevel.light.Calculation_LIGHT_COST_ELEC_FP;
import com.quasara.peb.logic.calculation.result.adapter.elevel.light.Calculation_LIGHT_FINAL_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.pv.Calculation_PV_FINAL_ENERGY;
import com.quasara.peb.logic.calculation.result.adapter.elevel.pv.Calculation_PV_FINAL_ENERGY_PANEL;
import com.quasara.peb.logic.calculation.result.adapter.elevel.pv.Calculation_PV_FINAL_ENERGY_SP;
import com.quasara.peb.logic.calculation.result.adapter.elevel.pv.Calculation_RF_PV;
import com.quasara.peb.logic.calculation.result.adapter.elevel.required_space_heating_power.Calculation_INFILTRATION_LOSSES;
import com.quasara.peb.logic.calculation.result.adapter.elevel.required_space_heating_power.Calculation_REQUIRED_SPACE_HEATING_POWER;
import com.quasara.peb.logic.calculation.result.adapter.elevel.required_space_heating_power.Calculation_TRANSMISSION_LOSSES;
import com.quasara.peb.logic.calculation.result.adapter.elevel.required_space_heating_power.Calculation_VENTILATION_LOSSES;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_FINSUL_CIRC;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_FWATER_NPREF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_FWATER_PREF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_STOR_REND_PROD;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_BATHI_GROSS_R;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_BATHI_NET_R;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_ETA_GLOBAL;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_FINAL_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_FINAL_NEEDS_ECS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_FINAL_NEEDS_NPREF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_FINAL_NEEDS_NPREF_ECS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_FINAL_NEEDS_PREF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_FINAL_NEEDS_PREF_ECS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_FINAL_NEEDS_WITHOUT_FAS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_GEN_REND_CONDUITE;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_GEN_REND_NPREF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_GEN_REND_PREF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_GEN_STOR_REND_NPREF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_GEN_STOR_REND_PREF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_GROSS_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_GROSS_NEEDS_BATH_ONLY;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_GROSS_NEEDS_ECS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_GROSS_NOSOLAR;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_GROSS_NOSOLAR_ECS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_GROSS_RENEWABLE_ENERGY_ECS_BATH;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_GROSS_SOLAR;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_GROSS_SOLAR_ECS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_GROSS_SOLAR_SOLARSYSTEM;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_NET_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_NET_NEEDS_BUILDING;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_NET_NEEDS_ECS;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_REND_PROD;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_STOR_REND_NPREF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_STOR_REND_PREF;
import com.quasara.peb.logic.calculation.result.adapter.elevel.water.Calculation_WATER_SYSTEM_EFFICIENCY;
import com.quasara.peb.logic.calculation.result.adapter.general.Calculation_A_BOL;
import com.quasara.peb.logic.calculation.result.adapter.general.Calculation_FAS_HEAT_SOLARSYSTEM;
import com.quasara.peb.logic.calculation.result.adapter.general.Calculation_FAS_WATER_SOLARSYSTEM;
import com.quasara.peb.logic.calculation.result.adapter.general.Calculation_F_FORM;
import com.quasara.peb.logic.calculation.result.adapter.general.Calculation_F_FORM_FP;
import com.quasara.peb.logic.calculation.result.adapter.general.Calculation_F_PRIM_TR_FCTF;
import com.quasara.peb.logic.calculation.result.adapter.general.Calculation_F_TR_FCTF;
import com.quasara.peb.logic.calculation.result.adapter.general.Calculation_HEAT_CAPACITY_EFFECTIVE;
import com.quasara.peb.logic.calculation.result.adapter.general.Calculation_HEAT_CAPACITY_EFFECTIVE_FP;
import com.quasara.peb.logic.calculation.result.adapter.general.Calculation_HEAT_CAPACITY_EFFECTIVE_FZ;
import com.quasara.peb.logic.calculation.result.adapter.general.Calculation_HEAT_CAPACITY_EFFECTIVE_SO;
import com.quasara.peb.logic.calculation.result.adapter.general.Calculation_MEAL_NUMBER;
import com.quasara.peb.logic.calculation.result.adapter.general.Calculation_SOLAR_HEAT_SOLARSYSTEM;
import com.quasara.peb.logic.calculation.result.adapter.general.Calculation_WALL_DELTA_U_ECOULEMENT;
import com.quasara.peb.logic.calculation.result.adapter.general.Calculation_WALL_DELTA_U_FIXATION;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_ENERGETIC_CALCULATION_EXTRACT_NEW_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_ENERGETIC_CALCULATION_EXTRACT_RECYCLED_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_ENERGETIC_CALCULATION_SUPPLY_NEW_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_ENERGETIC_CALCULATION_SUPPLY_RECYCLED_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_CONCEPTION;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_FLOWLOCATION;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_MAX;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_MAX_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_MEASURED;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_MECH_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_MIN;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_NEW;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE_ONLY_MECHANICAL;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_NON_RESIDENTIAL_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_OPENING;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE_NOT_CAPPED;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_EXTRACT__INCL_RECYC_TRANSF_NON_RESIDENTIAL;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_CONCEPTION;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_FLOWLOCATION;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_INCL_RECYC_TRANSF_NON_RESIDENTIAL;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_MAX;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_MEASURED;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_MECH_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_MIN;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_NATURAL_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_NEW;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE_ONLY_MECHANICAL;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_NON_RESIDENTIAL_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_OPENING;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE_WITH_DIRTY_AIR;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_TOTAL_MIN_WITHOUT_NON_RESIDENTIAL_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_TRANSFER_NON_RESIDENTIAL_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_HYGIENIC_VENTILATION_TRANSFER_SPACE;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_PRESSURE_CONDITION_BUILDING;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_VENTILATION_DEBIT_DEFICIT_TWO_PERCENT;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_VENTILATION_DEBIT_REQUIRED_TWO_PERCENT;
import com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation.Calculation_VENTILATION_TWO_PERCENT;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_BUILDING_AT;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_BUILDING_AT_RECONST;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_BUILDING_AT_RENOV;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_DENSITY;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_DENSITY_FZ;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_FORM_EFFICIENCY;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_FORM_EFFICIENCY_FZ;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_FZ_AT;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_FZ_AT_K_FINE;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_FZ_AT_RECONST;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_FZ_AT_RENOV;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_FZ_RATIO_AT_REBUILT_OVER_AT_TOTAL;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_FZ_RATIO_AT_RENOVATED_PLUS_REBUILT_OVER_AT_TOTAL;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_HT_CONSTRUCTION_SECI_M;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_HT_JUNCTION_SECI_M;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_HT_SECI_M;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_LEVEL_K;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_LEVEL_K_FZ;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_LEVEL_SURFACE_LOST;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_POWER_B_FZ;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_PROTECTED_VOLUME_BUILDING;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_QT_CONSTRUC_FZ_OPTIM;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_QT_JUNCTION_FZ_OPTIM;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_QV_FZ_OPTIM;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_VALUE;
import com.quasara.peb.logic.calculation.result.adapter.klevel.Calculation_Valeur_U;
import com.quasara.peb.logic.calculation.result.adapter.overheat_risk.Calculation_OVERHEAT_RISK_ES;
import com.quasara.peb.logic.calculation.result.adapter.overheat_risk.Calculation_OVERHEAT_RISK_FZ;
import com.quasara.peb.logic.calculation.result.adapter.overheat_risk.Calculation_OVERHEAT_TIME_FRACTION;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_AMOUNT_OF_RENEWABLE_ENERGY;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_AMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_AMOUNT_OF_RENEWABLE_ENERGY_BIOMASS;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_AMOUNT_OF_RENEWABLE_ENERGY_EXTERNAL_ENERGY;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_AMOUNT_OF_RENEWABLE_ENERGY_HEATPUMP;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_AMOUNT_OF_RENEWABLE_ENERGY_PARTICIPATION;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_AMOUNT_OF_RENEWABLE_ENERGY_PHOTOVOLTAIC;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_AMOUNT_OF_RENEWABLE_ENERGY_SOLAR_SYSTEM;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_BIOMASS_RENEWAL_HEAT_GROSS_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_DELTA_VP;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_EW_VP;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_EW_VP_REQ;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_E_CHAR_REF_VP;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_E_CHAR_VP;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_E_SPEC_VP;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_HEATPUMP_RENEWAL_HEAT_GROSS_NEEDS;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_PERCENTAGE_RE_FZ;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_PERCENTAGE_RE_VP;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_PV_RENEW_PRIMARY_NEEDS_BY_SURFACE;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_PV_SELF_CONSUMPTION;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_PV_SELF_CONSUMPTION_INCREASE_BY_STORAGE;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_PV_SELF_CONSUMPTION_RATIO;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_SUBAMOUNT_OF_RENEWABLE_ENERGY;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_SUBAMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING_BY_SURFACE;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_SUBAMOUNT_OF_RENEWABLE_ENERGY_BY_SURFACE;
import com.quasara.peb.logic.calculation.result.adapter.renewal_energy.Calculation_SUBAMOUNT_OF_RENEWABLE_ENERGY_SUN;
import com.quasara.peb.logic.calculation.result.adapter.slevel.Calculation_COOL_NET_NEEDS_S_LEVEL_FZ;
import com.quasara.peb.logic.calculation.result.adapter.slevel.Calculation_COOL_TRANSMISSION_LOSS_S_LEVEL_FZ;
import com.quasara.peb.logic.calculation.result.adapter.slevel.Calculation_COOL_VENTILATION_LOSS_S_LEVEL_FZ;
import com.quasara.peb.logic.calculation.result.adapter.slevel.Calculation_HEAT_NET_NEEDS_S_LEVEL_FZ;
import com.quasara.peb.logic.calculation.result.adapter.slevel.Calculation_HEAT_TRANSMISSION_LOSS_S_LEVEL_FZ;
import com.quasara.peb.logic.calculation.result.adapter.slevel.Calculation_HEAT_VENTILATION_LOSS_S_LEVEL_FZ;
import com.quasara.peb.logic.calculation.result.adapter.slevel.Calculation_LEVEL_S;
import com.quasara.peb.logic.calculation.result.adapter.slevel.Calculation_NET_TOTAL_NEEDS_S_LEVEL_FZ_KWH;
import com.quasara.peb.logic.calculation.result.adapter.slevel.Calculation_NET_TOTAL_NEEDS_S_LEVEL_FZ_M;
import com.quasara.peb.logic.calculation.result.adapter.slevel.Calculation_PROTECTED_VOLUME_FZ;
import com.quasara.peb.logic.calculation.result.adapter.uvalue.Calculation_AG;
import com.quasara.peb.logic.calculation.result.adapter.uvalue.Calculation_A_UEQ_VALUE;
import com.quasara.peb.logic.calculation.result.adapter.uvalue.Calculation_B_UEQ_VALUE;
import com.quasara.peb.logic.calculation.result.adapter.uvalue.Calculation_F_IN_SITU;
import com.quasara.peb.logic.calculation.result.adapter.uvalue.Calculation_G;
import com.quasara.peb.logic.calculation.result.adapter.uvalue.Calculation_R_VALUE;
import com.quasara.peb.logic.calculation.result.adapter.uvalue.Calculation_UG_VALUE;
import com.quasara.peb.logic.calculation.result.adapter.uvalue.Calculation_UVALUE;
import com.quasara.peb.logic.calculation.result.adapter.uvalue.Calculation_UWINDOW_VALUE;
import com.quasara.peb.logic.calculation.result.adapter.uvalue.Calculation_U_AVERAGE_BUILDING;
import com.quasara.peb.logic.calculation.result.adapter.uvalue.Calculation_U_AVERAGE_FZ;
import com.quasara.peb.logic.calculation.result.adapter.uvalue.Calculation_U_AVERAGE_RBC;
import com.quasara.peb.logic.calculation.result.adapter.wind.Calculation_F_REDUC_HEAT;
import com.quasara.peb.logic.calculation.result.adapter.wind.Calculation_V_IN_FLOWLOCATION;
import com.quasara.peb.logic.calculation.result.adapter.wind.Calculation_V_OUT_FLOWLOCATION;
import com.quasara.peb.logic.calculation.result.adapter.wind.Calculation_WIND_FACT_MULTI;
import com.quasara.peb.logic.calculation.result.adapter.wind.Calculation_WIND_FACT_MULTI_COOLING;
import com.quasara.peb.logic.calculation.result.adapter.wind.Calculation_WIND_FACT_MULTI_OVERHEATING;
import com.quasara.peb.logic.calculation.result.adapter.wind.Calculation_WIND_FACT_REDUC_HEAT;
import com.quasara.peb.logic.calculation.result.adapter.wind.Calculation_WIND_FACT_REDUC_REFOI;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.result.Calculation;

import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;

/**
 * Every field is static, so the single object from getInstance exists only so callers have
 * something to call the three lookup methods on. Static fields and the static block run in source
 * order: records, then log, then the three maps, then the static block, then instance. The block
 * depends on that order, because it writes the maps and getSubclass logs through log. Moving the
 * block, or any map, above the maps' declarations would make it meet null references.
 */
public class CalculationRecords {

	/**
	 * Pairs one Calculation key with one adapter and keeps the adapter's applicable class. Record
	 * does not override equals or hashCode, so the HashSet in constructRecords compares records by
	 * identity. Two records with the same key would both be kept. The adapter left in
	 * adapterPerCalculation would then depend on HashSet iteration order, and getApplicableClass
	 * would return whichever record it met first.
	 */
	private static class Record {
		/**
		 * The lookup key. The static block adds it to the set of every expanded class, and
		 * getApplicableClass compares against it with equals.
		 */
		Calculation calculation;
		/**
		 * Read only by the static block, where it picks the element classes that receive this
		 * record's key. getApplicableClass does not read this field and asks the adapter again.
		 */
		Class<?> applicableClass;
		/**
		 * The adapter object itself. The static block stores it as the value for calculation, so
		 * every caller of getAdapter for that key receives this same instance.
		 */
		AbstractCalculationAdapter<?> calculationAdapter;

		/**
		 * Calls getApplicableClass on the adapter immediately. The adapter must therefore be able
		 * to report its class as soon as it is constructed, while CalculationRecords is still
		 * being initialized. A null adapter throws NullPointerException here, and any exception
		 * aborts class initialization.
		 */
		private Record(Calculation calculation, AbstractCalculationAdapter<?> calculationAdapter) {
			super();
			this.calculation = calculation;
			// Captured once, when the record is built. The static block uses this value, not a
			// later call, to decide where the key goes.
			this.applicableClass = calculationAdapter.getApplicableClass();
			this.calculationAdapter = calculationAdapter;
		}

	}

	/**
	 * Initialized by constructRecords before any other static field of this class exists. For that
	 * reason constructRecords must not use log or the maps, which are still null while it runs.
	 * The set is not changed afterwards. Its iteration order follows identity hash codes, not the
	 * order of the add calls.
	 */
	private static final Set<Record> records = constructRecords();

	/**
	 * Assigned after records, so it is still null during constructRecords but ready when the
	 * static block calls getSubclass. It is used only in getSubclass, to trace scans and cache
	 * hits at debug level.
	 */
	protected static Logger log = LogManager.getLogger(CalculationRecords.class);

	/**
	 * Cache from a scanned target type to the set getSubclass built for it. A type that many
	 * records share, such as an abstract base, is therefore scanned only once. Only types that
	 * pass the scan condition are stored; any other type is rebuilt as a one-element set on every
	 * call. On a hit the cached set object itself is returned, not a copy.
	 */
	private static final Map<Class<?>, Set<Class<?>>> subclassesPerClass = Collections
			.synchronizedMap(new HashMap<Class<?>, Set<Class<?>>>());

	/**
	 * Maps each element class to the calculations that apply to it. Keys are exact classes:
	 * filterCalculationForClass looks clazz up directly and never walks superclasses. The subclass
	 * expansion in the static block is therefore the only way a subclass receives a record
	 * declared on its parent. Values are TreeSets ordered by Calculation's natural order.
	 */
	private static final Map<Class<?>, Set<Calculation>> calculationsPerElement = Collections
			.synchronizedMap(new HashMap<Class<?>, Set<Calculation>>());

	/**
	 * One adapter per Calculation key, written in the static block and read by getAdapter. A key
	 * with no record has no entry. The synchronized wrapper makes single get and put calls atomic.
	 * Writes happen only during class initialization, which the JVM runs once under its
	 * class-initialization lock.
	 */
	private static final Map<Calculation, AbstractCalculationAdapter<?>> adapterPerCalculation = Collections
			.synchronizedMap(new HashMap<Calculation, AbstractCalculationAdapter<?>>());

	static {

		// Visits records in HashSet order, which depends on identity hash codes and can differ
		// between runs. While each key appears in only one record the outcome is the same in every
		// run: the per-class sets are TreeSets, and each key maps to a single adapter.
		for (  Record loopRecord : records) {
			// getSubclass always includes applicableClass itself, so this inner loop runs at least
			// once and every record reaches adapterPerCalculation. For example, a record whose
			// applicable class is abstract and has scanned concrete subclasses S1 and S2 adds its
			// key to three entries: the abstract type, S1 and S2.
			for (Class<?> applicableClass : getSubclass(loopRecord.applicableClass)) {
				// When two records expand to the same class, the second one finds the set the
				// first one created and adds to it. Each class therefore collects every key whose
				// applicable type covers it.
				Set<Calculation> calculations = calculationsPerElement.get(applicableClass);
				if (calculations == null) {
					// A TreeSet with no comparator orders by Calculation's natural order.
					// Calculation must therefore be Comparable, or the first add throws
					// ClassCastException.
					calculations = new TreeSet<Calculation>();
				}
				// Adding a key that is already present leaves the set unchanged. This happens when
				// two different applicable types both expand to the same class for one key.
				calculations.add(loopRecord.calculation);
				// Writing the set back matters only for a newly created set. For an existing one
				// it replaces the entry with the same object.
				calculationsPerElement.put(applicableClass, calculations);
				// Runs once per expanded class, but for a given key it always writes the same
				// adapter, so the repeats leave the map unchanged.
				adapterPerCalculation.put(loopRecord.calculation, loopRecord.calculationAdapter);
			}
		}
	}

	/**
	 * Returns targetType plus, when it qualifies for scanning, every class under
	 * com/quasara/peb/model that the scanner finds assignable to it. It qualifies when it is
	 * abstract, is an interface, or is Paroi, WaterElement or a supertype of either. Otherwise the
	 * result is only {targetType}. In that case a subclass of a concrete applicable class gets no
	 * calculations from that record, because lookups are by exact class. Scanned results are
	 * cached per target type. Any class that cannot be loaded aborts with a RuntimeException.
	 */
	private static Set<Class<?>> getSubclass(Class<?> targetType) {
		// A fresh set is built on every call. On a cache hit below this one is discarded and the
		// cached set is returned instead.
		Set<Class<?>> assignableClasses = new HashSet<>();
		assignableClasses.add(targetType);
		// Modifier.isAbstract is also true for interfaces, because Java marks interfaces abstract.
		// isAssignableFrom(Paroi.class) is true when targetType is Paroi itself or any superclass
		// or interface of Paroi, Object included; the same holds for WaterElement. A record whose
		// applicable class is Object would therefore scan and match every candidate under the
		// model package.
		if (Modifier.isAbstract(targetType.getModifiers()) || targetType.isAssignableFrom(Paroi.class)
				|| targetType.isAssignableFrom(WaterElement.class)) {

			// Logged before the cache check, so each call that takes this branch leaves one trace,
			// whether or not it hits the cache.
			log.debug("try to get all subclass for :{}", targetType);
			// The cache is consulted only inside this branch, so types that do not qualify never
			// reach it. containsKey and get are two separate calls. No other writer can run
			// between them, because getSubclass is private and is called only from the static
			// block, which runs on one thread.
			if (subclassesPerClass.containsKey(targetType)) {
				log.debug("returning all subclass from cache for :{}", targetType);
				// Returns the shared cached set. Callers in this class only iterate it. Adding to
				// it would change the result for every later record with the same target type.
				return subclassesPerClass.get(targetType);
			}
			// Reached once per qualifying target type, on the first record that names it. The
			// classpath scan that follows is the costly part of class initialization.
			log.debug("lookup all subclass for :{}", targetType);

			// Passing true keeps Spring's default include filters, which match component-annotated
			// classes. Include filters are combined with OR, so such annotated classes in the
			// package are returned together with the assignable ones. By default the provider also
			// returns only concrete, independent classes (top-level or static nested). Abstract
			// subtypes and interfaces below targetType are therefore not added, although
			// targetType itself always is.
			ClassPathScanningCandidateComponentProvider provider = new ClassPathScanningCandidateComponentProvider(true);

			// The filter accepts any class assignable to targetType. The slash-separated package
			// is scanned with all its subpackages. A subclass outside com/quasara/peb/model is
			// never found, even if it extends targetType.
			provider.addIncludeFilter(new AssignableTypeFilter(targetType));

			// Find classes in the given package (or subpackages)
			Set<BeanDefinition> components = provider.findCandidateComponents("com/quasara/peb/model");
			// Declared outside the loop and reassigned for each component. It always holds the
			// most recently loaded candidate.
			Class<?> subClass;

			// Each BeanDefinition carries only a class name read from the scanned class file. The
			// class is loaded in the next step.
			for (BeanDefinition component : components) {
				try {
					// Class.forName with one argument loads through this class's own loader and
					// runs the loaded class's static initializers. Scanning therefore initializes
					// every matched model class while CalculationRecords is itself still
					// initializing.
					subClass = Class.forName(component.getBeanClassName());
				} catch (ClassNotFoundException e) {
					// The exception leaves the static block, so the JVM wraps it in
					// ExceptionInInitializerError and CalculationRecords stays unusable for the
					// rest of the run. Later uses get NoClassDefFoundError. Nothing is cached for
					// targetType, because the put below is never reached.
					throw new RuntimeException(
							"cannot continue because cannot find class" + component.getBeanClassName(), e);
				}
				// One debug line per class found. With debug enabled, the log lists every class
				// that will receive this record's key.
				log.debug("found subclass: {}", subClass);
				// Duplicates collapse in the HashSet. If targetType is concrete and lies in the
				// package, it is found again here and stays a single entry.
				assignableClasses.add(subClass);

			}
			// Stored only after the whole scan has succeeded, so the cache never holds a partial
			// set.
			subclassesPerClass.put(targetType, assignableClasses);

		}
		// For a type that does not qualify, the result is just {targetType}. A concrete element
		// class named as an adapter's applicable class yields only that class, and its subclasses
		// get nothing from that record.
		return assignableClasses;
	}

	/**
	 * Private, so the only object is the one in the instance field. Its methods read static state
	 * only.
	 */
	private CalculationRecords() {

	}

	/**
	 * Creates a new adapter object for each record, so every adapter's constructor runs during
	 * class initialization, and a failure in any of them makes the class unusable. A key left out
	 * of this method has no adapter: getAdapter returns null for it, filterCalculationForClass
	 * drops it from every result, and getApplicableClass throws.
	 */
	private static Set<Record> constructRecords() {
		// The order of the add calls below has no effect on the maps built from this set. Records
		// are compared by identity and iterated in hash order.
		Set<Record> recordSet = new HashSet<>();
		// Each line pairs a key with a new adapter instance. The key names the entry, and the
		// adapter's getApplicableClass decides which element classes receive that key.
		recordSet.add(new Record(Calculation.PERCENTAGE_RE_VP, new Calculation_PERCENTAGE_RE_VP()));
		recordSet.add(new Record(Calculation.DELTA_VP, new Calculation_DELTA_VP()));
		recordSet.add(new Record(Calculation.PERCENTAGE_RE_FZ, new Calculation_PERCENTAGE_RE_FZ()));

		// The key and the adapter class have different names. They are linked only by this line,
		// so a search for the key's name will not find the adapter class.
		recordSet.add(new Record(Calculation.COOL_EXTERNAL_FP, new Calculation_COOL__FP()));

		// E_CHAR and its variants below are separate keys with separate adapters. Registering one
		// does not register any variant; each needs its own line.
		recordSet.add(new Record(Calculation.E_CHAR, new Calculation_E_CHAR()));
		recordSet.add(new Record(Calculation.E_CHAR_GROSS, new Calculation_E_CHAR_GROSS()));
		// The key says CONTEXT while the adapter class says CONCEPT. The pairing exists only here.
		recordSet.add(new Record(Calculation.E_CHAR_NO_CONTEXT_INNOVATION, new Calculation_E_CHAR_NO_CONCEPT_INNOVATION()));

		recordSet.add(new Record(Calculation.E_CHAR_KWH, new Calculation_E_CHAR_KWH()));
		recordSet.add(new Record(Calculation.E_CHAR_M, new Calculation_E_CHAR_M()));
		recordSet.add(new Record(Calculation.E_CHAR_M_PEN, new Calculation_E_CHAR_M_PEN()));
		// The REF keys have their own adapter instances. Their applicable class comes from each
		// REF adapter and need not match that of the non-REF counterpart.
		recordSet.add(new Record(Calculation.E_CHAR_REF, new Calculation_E_CHAR_REF()));
		recordSet.add(new Record(Calculation.E_CHAR_M_PEN_REF, new Calculation_E_CHAR_M_PEN_REF()));
		recordSet.add(new Record(Calculation.E_CHAR_REF_HEAT, new Calculation_E_CHAR_REF_HEAT()));
		recordSet.add(new Record(Calculation.E_CHAR_REF_WATER, new Calculation_E_CHAR_REF_WATER()));
		recordSet.add(new Record(Calculation.E_CHAR_REF_AUX, new Calculation_E_CHAR_REF_AUX()));
		recordSet.add(new Record(Calculation.E_CHAR_SURFACE, new Calculation_E_CHAR_SURFACE()));
		recordSet.add(new Record(Calculation.E_CHAR_SURFACE_RB, new Calculation_E_CHAR_SURFACE_RB()));
		recordSet.add(new Record(Calculation.E_CHAR_SURFACE_RB_STANDARD, new Calculation_E_CHAR_SURFACE_RB_STANDARD()));
		recordSet.add(new Record(Calculation.E_CHAR_SURFACE_RB_MJ, new Calculation_E_CHAR_SURFACE_RB_MJ()));
		// The VP keys are registered next to the E_CHAR family, but their adapters come from the
		// renewal_energy package. Package has no effect here; only the adapter's reported class
		// does.
		recordSet.add(new Record(Calculation.EW_VP, new Calculation_EW_VP()));
		recordSet.add(new Record(Calculation.E_CHAR_VP, new Calculation_E_CHAR_VP()));
		recordSet.add(new Record(Calculation.E_CHAR_REF_VP, new Calculation_E_CHAR_REF_VP()));
		recordSet.add(new Record(Calculation.EW_VP_REQ, new Calculation_EW_VP_REQ()));
		recordSet.add(new Record(Calculation.E_SPEC_VP, new Calculation_E_SPEC_VP()));
		recordSet.add(new Record(Calculation.WATER_PRIMARY_NEEDS, new Calculation_WATER_PRIMARY_NEEDS()));
		recordSet.add(new Record(Calculation.WATER_PRIMARY_NEEDS_REF, new Calculation_WATER_PRIMARY_NEEDS_REF()));
		// The key ends in CERTIFICAT and the adapter class in CERTIFICATE. Only this line connects
		// them.
		recordSet.add(new Record(Calculation.WATER_PRIMARY_NEEDS_CERTIFICAT_RW,
				new Calculation_WATER_PRIMARY_NEEDS_CERTIFICATE_RW()));
		recordSet.add(new Record(Calculation.LEVEL_E, new Calculation_LEVEL_E()));
		// The key is LEVEL_E_EXIGENCE and the adapter class is named LEVEL_NE_EXIGENCE.
		// getAdapter(LEVEL_E_EXIGENCE) returns an instance of the latter.
		recordSet.add(new Record(Calculation.LEVEL_E_EXIGENCE, new Calculation_LEVEL_NE_EXIGENCE()));
		recordSet.add(new Record(Calculation.HEAT_PRIMARY_NEEDS, new Calculation_HEAT_PRIMARY_NEEDS()));
		recordSet.add(new Record(Calculation.HEAT_PRIMARY_NEEDS_REF, new Calculation_HEAT_PRIMARY_NEEDS_REF()));
		recordSet.add(new Record(Calculation.LIGHT_PRIMARY_NEEDS, new Calculation_LIGHT_PRIMARY_NEEDS()));
		recordSet.add(new Record(Calculation.LIGHT_PRIMARY_NEEDS_REF, new Calculation_LIGHT_PRIMARY_NEEDS_REF()));
		recordSet.add(new Record(Calculation.LIGHT_PRIMARY_NEEDS_BUILDING, new Calculation_LIGHT_PRIMARY_NEEDS_BUILDING()));
		recordSet.add(new Record(Calculation.COOL_PRIMARY_NEEDS, new Calculation_COOL_PRIMARY_NEEDS()));
		recordSet.add(new Record(Calculation.COOL_PRIMARY_NEEDS_REF, new Calculation_COOL_PRIMARY_NEEDS_REF()));
		// The PV primary-need and connection records are registered separately from the PV
		// final-energy records further down. Each is looked up on its own.
		recordSet.add(new Record(Calculation.PV_PRIMARY_NEEDS, new Calculation_PV_PRIMARY_NEEDS()));
		recordSet.add(new Record(Calculation.PV_FINAL_ENERGY_CONNECTION, new Calculation_PV_FINAL_ENERGY_CONNECTION()));
		recordSet.add(new Record(Calculation.AUX_PRIMARY_NEEDS, new Calculation_AUX_PRIMARY_NEEDS()));
		recordSet.add(new Record(Calculation.AUX_PRIMARY_NEEDS_REF, new Calculation_AUX_PRIMARY_NEEDS_REF()));
		recordSet.add(new Record(Calculation.AUX_PRIMARY_NEEDS_BUILDING, new Calculation_AUX_PRIMARY_NEEDS_BUILDING()));
		recordSet.add(new Record(Calculation.AS_HEAT_PRIMARY_NEEDS, new Calculation_AS_HEAT_PRIMARY_NEEDS()));
		recordSet.add(new Record(Calculation.AS_WATER_PRIMARY_NEEDS, new Calculation_AS_WATER_PRIMARY_NEEDS()));
		recordSet.add(new Record(Calculation.COGEN_PRIMARY_NEEDS, new Calculation_COGEN_PRIMARY_NEEDS()));
		// Both WALL_DELTA_U adapters come from the general package. The element classes they reach
		// are set by their getApplicableClass, not by where they live.
		recordSet.add(new Record(Calculation.WALL_DELTA_U_FIXATION, new Calculation_WALL_DELTA_U_FIXATION()));
		recordSet.add(new Record(Calculation.WALL_DELTA_U_ECOULEMENT, new Calculation_WALL_DELTA_U_ECOULEMENT()));
		// FZ, plain, FP and BUILDING variants of one quantity are distinct keys. Each adapter
		// reports its own applicable class, so variants of the same quantity can attach to
		// different element types.
		recordSet.add(new Record(Calculation.HEAT_GROSS_NEEDS_FZ, new Calculation_HEAT_GROSS_NEEDS_FZ()));
		recordSet.add(new Record(Calculation.HEAT_GROSS_NEEDS, new Calculation_HEAT_GROSS_NEEDS()));
		recordSet.add(new Record(Calculation.HEAT_FINAL_PREF_NEEDS_FZ, new Calculation_HEAT_FINAL_PREF_NEEDS_FZ()));
		recordSet.add(new Record(Calculation.HEAT_FINAL_PREF_NEEDS, new Calculation_HEAT_FINAL_PREF_NEEDS()));
		// Each WITHOUT_FAS variant is a separate key with a separate adapter, looked up
		// independently of its counterpart.
		recordSet.add(new Record(Calculation.HEAT_FINAL_PREF_NEEDS_WITHOUT_FAS,
				new Calculation_HEAT_FINAL_PREF_NEEDS_WITHOUT_FAS()));
		recordSet.add(new Record(Calculation.HEAT_FINAL_NPREF_NEEDS_FZ, new Calculation_HEAT_FINAL_NPREF_NEEDS_FZ()));
		recordSet.add(new Record(Calculation.HEAT_FINAL_NPREF_NEEDS, new Calculation_HEAT_FINAL_NPREF_NEEDS()));
		recordSet.add(new Record(Calculation.HEAT_FINAL_NPREF_NEEDS_WITHOUT_FAS,
				new Calculation_HEAT_FINAL_NPREF_NEEDS_WITHOUT_FAS()));
		// There are four final total heat keys: FZ and plain, each with and without FAS. Four
		// adapter objects serve them.
		recordSet.add(new Record(Calculation.HEAT_FINAL_TOTAL_NEEDS_FZ, new Calculation_HEAT_FINAL_TOTAL_NEEDS_FZ()));
		recordSet.add(new Record(Calculation.HEAT_FINAL_TOTAL_NEEDS_FZ_WITHOUT_FAS,
				new Calculation_HEAT_FINAL_TOTAL_NEEDS_FZ_WITHOUT_FAS()));
		recordSet.add(new Record(Calculation.HEAT_FINAL_TOTAL_NEEDS, new Calculation_HEAT_FINAL_TOTAL_NEEDS()));
		recordSet.add(new Record(Calculation.HEAT_FINAL_TOTAL_NEEDS_WITHOUT_FAS,
				new Calculation_HEAT_FINAL_TOTAL_NEEDS_WITHOUT_FAS()));
		// The passive requirement and LEVEL_X keys join the net-need family. Each needs its own
		// record to be found by getAdapter.
		recordSet.add(new Record(Calculation.HEAT_NET_NEEDS_PASSIF_EXIGENCE, new Calculation_HEAT_NET_NEEDS_PASSIF_EXIGENCE()));
		recordSet.add(new Record(Calculation.HEAT_NET_NEEDS_LEVEL_X, new Calculation_HEAT_NET_NEEDS_LEVEL_X()));
		recordSet.add(new Record(Calculation.HEAT_NET_NEEDS_FZ, new Calculation_HEAT_NET_NEEDS_FZ()));
		recordSet.add(new Record(Calculation.HEAT_NET_NEEDS, new Calculation_HEAT_NET_NEEDS()));
		recordSet.add(new Record(Calculation.HEAT_NET_NEEDS_FP, new Calculation_HEAT_NET_NEEDS_FP()));
		recordSet.add(new Record(Calculation.HEAT_NET_NEEDS_BUILDING, new Calculation_HEAT_NET_NEEDS_BUILDING()));

		// The internal-gain, solar-gain, transmission and ventilation keys follow the same FZ,
		// plain and FP pattern, with a separate adapter each.
		recordSet.add(new Record(Calculation.HEAT_INTERNAL_BENEFITS_FZ, new Calculation_HEAT_INTERNAL_BENEFITS_FZ()));
		recordSet.add(new Record(Calculation.HEAT_INTERNAL_BENEFITS, new Calculation_HEAT_INTERNAL_BENEFITS()));
		recordSet.add(new Record(Calculation.HEAT_INTERNAL_BENEFITS_FP, new Calculation_HEAT_INTERNAL_BENEFITS_FP()));
		recordSet.add(new Record(Calculation.HEAT_SOLAR_BENEFITS_FZ, new Calculation_HEAT_SOLAR_BENEFITS_FZ()));
		recordSet.add(new Record(Calculation.HEAT_SOLAR_BENEFITS, new Calculation_HEAT_SOLAR_BENEFITS()));
		recordSet.add(new Record(Calculation.HEAT_SOLAR_BENEFITS_FP, new Calculation_HEAT_SOLAR_BENEFITS_FP()));
		recordSet.add(new Record(Calculation.HEAT_TRANSMISSION_LOSS_FZ, new Calculation_HEAT_TRANSMISSION_LOSS_FZ()));
		recordSet.add(new Record(Calculation.HEAT_TRANSMISSION_LOSS, new Calculation_HEAT_TRANSMISSION_LOSS()));
		recordSet.add(new Record(Calculation.HEAT_TRANSMISSION_LOSS_FP, new Calculation_HEAT_TRANSMISSION_LOSS_FP()));
		recordSet.add(new Record(Calculation.HEAT_VENTILATION_LOSS_FZ, new Calculation_HEAT_VENTILATION_LOSS_FZ()));
		recordSet.add(new Record(Calculation.HEAT_VENTILATION_LOSS, new Calculation_HEAT_VENTILATION_LOSS()));
		recordSet.add(new Record(Calculation.HEAT_VENTILATION_LOSS_FP, new Calculation_HEAT_VENTILATION_LOSS_FP()));
		recordSet.add(new Record(Calculation.HEAT_VENTILATION_LOSS_COEFF, new Calculation_HEAT_VENTILATION_LOSS_COEFF()));
		// The heating REND keys each have their own adapter. None of them is derived here from
		// another record.
		recordSet.add(new Record(Calculation.HEAT_REND_EMISSION, new Calculation_HEAT_REND_EMISSION()));
		recordSet.add(new Record(Calculation.HEAT_REND_DISTRIBUTION, new Calculation_HEAT_REND_DISTRIBUTION()));
		recordSet.add(new Record(Calculation.HEAT_REND_STOCKAGE, new Calculation_HEAT_REND_STOCKAGE()));
		recordSet.add(new Record(Calculation.HEAT_REND_INST, new Calculation_HEAT_REND_INST()));
		recordSet.add(new Record(Calculation.HEAT_REND_INST_ES, new Calculation_HEAT_REND_INST_ES()));

		// This lighting record sits among the heating records. Placement does not matter, because
		// records has no insertion order.
		recordSet.add(new Record(Calculation.LIGHT_COST_ELEC_FP, new Calculation_LIGHT_COST_ELEC_FP()));
		// The HEAT_POMP and ET_HEAT_POMP keys below have parallel names but separate adapter
		// classes. Changing one family's adapters leaves the other family unchanged.
		recordSet.add(new Record(Calculation.HEAT_POMP_F_8, new Calculation_HEAT_POMP_F_8()));
		recordSet.add(new Record(Calculation.HEAT_POMP_F_D8, new Calculation_HEAT_POMP_F_D8()));
		recordSet.add(new Record(Calculation.HEAT_POMP_F_PUMPS, new Calculation_HEAT_POMP_F_PUMPS()));
		recordSet.add(new Record(Calculation.HEAT_POMP_F_AHU, new Calculation_HEAT_POMP_F_AHU()));
		recordSet.add(new Record(Calculation.HEAT_POMP_FPS, new Calculation_HEAT_POMP_FPS()));
		recordSet.add(new Record(Calculation.HEAT_POMP_F_THETA_EM, new Calculation_HEAT_POMP_F_THETA_EM()));
		recordSet.add(new Record(Calculation.HEAT_POMP_F_THETA_SOURCE, new Calculation_HEAT_POMP_F_THETA_SOURCE()));
		recordSet.add(new Record(Calculation.HEAT_POMP_F_DIM_GEN_HEAT, new Calculation_HEAT_POMP_F_DIM_GEN_HEAT()));
		recordSet.add(new Record(Calculation.HEAT_POMP_SCOP_ON, new Calculation_HEAT_POMP_SCOP_ON()));
		recordSet.add(new Record(Calculation.HEAT_POMP_SCOP_INST, new Calculation_HEAT_POMP_SCOP_INST()));
		recordSet.add(new Record(Calculation.HEAT_POMP_SGUE_HEAT, new Calculation_HEAT_POMP_SGUE_HEAT()));
		recordSet.add(new Record(Calculation.HEAT_POMP_SAEF_HEAT, new Calculation_HEAT_POMP_SAEF_HEAT()));
		// The GAS variants are separate keys with their own adapters next to the plain THETA keys.
		recordSet.add(new Record(Calculation.HEAT_POMP_F_THETA_EM_GAS, new Calculation_HEAT_POMP_F_THETA_EM_GAS()));
		recordSet.add(new Record(Calculation.HEAT_POMP_F_THETA_SOURCE_GAS, new Calculation_HEAT_POMP_F_THETA_SOURCE_GAS()));

		// The ET_HEAT_POMP records mirror the HEAT_POMP set above, with nine keys here.
		recordSet.add(new Record(Calculation.ET_HEAT_POMP_F_8, new Calculation_ET_HEAT_POMP_F_8()));
		recordSet.add(new Record(Calculation.ET_HEAT_POMP_F_PUMPS, new Calculation_ET_HEAT_POMP_F_PUMPS()));
		recordSet.add(new Record(Calculation.ET_HEAT_POMP_F_D8, new Calculation_ET_HEAT_POMP_F_D8()));
		recordSet.add(new Record(Calculation.ET_HEAT_POMP_F_THETA_EM, new Calculation_ET_HEAT_POMP_F_THETA_EM()));
		recordSet.add(new Record(Calculation.ET_HEAT_POMP_F_THETA_SOURCE, new Calculation_ET_HEAT_POMP_F_THETA_SOURCE()));
		recordSet.add(new Record(Calculation.ET_HEAT_POMP_F_DIM_GEN_HEAT, new Calculation_ET_HEAT_POMP_F_DIM_GEN_HEAT()));
		recordSet.add(new Record(Calculation.ET_HEAT_POMP_SCOP_INST, new Calculation_ET_HEAT_POMP_SCOP_INST()));
		recordSet.add(new Record(Calculation.ET_HEAT_POMP_F_AHU, new Calculation_ET_HEAT_POMP_F_AHU()));
		recordSet.add(new Record(Calculation.ET_HEAT_POMP_FPS, new Calculation_ET_HEAT_POMP_FPS()));

		// The E_ETECH records pair keys with adapters from the e_tech package. Each key is looked
		// up independently.
		recordSet.add(new Record(Calculation.E_ETECH_HEAT_POMP_FPS, new Calculation_E_ETECH_HEAT_POMP_FPS()));
		recordSet.add(new Record(Calculation.E_ETECH_HEAT_POMP_ETA, new Calculation_E_ETECH_HEAT_POMP_ETA()));
		recordSet.add(new Record(Calculation.E_ETECH_BOILER_ETA_INST, new Calculation_E_ETECH_BOILER_ETA_INST()));
		recordSet.add(new Record(Calculation.E_ETECH_DIRECT_ELECTRICAL, new Calculation_E_ETECH_DIRECT_ELECTRICAL()));
		// The key is spelled C00LING with zeros, while the adapter class uses COOLING. The two are
		// linked only by this line.
		recordSet.add(new Record(Calculation.E_ETECH_C00LING_ETA_INST, new Calculation_E_ETECH_COOLING_ETA_INST()));
		recordSet.add(new Record(Calculation.E_ETECH_W_EQUIV, new Calculation_E_ETECH_W_EQUIV()));
		recordSet.add(new Record(Calculation.E_ETECH_VENTILATION_ETA_HR, new Calculation_E_ETECH_VENTILATION_ETA_HR()));
		recordSet.add(new Record(Calculation.E_ETECH_CIRC_SEGMENT_R_J, new Calculation_E_ETECH_CIRC_SEGMENT_R_J()));
		recordSet.add(new Record(Calculation.E_ETECH_CIRC_SEGMENT_R_J_MIN, new Calculation_E_ETECH_CIRC_SEGMENT_R_J_MIN()));

		// The system-level E_ETECH keys are registered separately from the factor keys that
		// follow.
		recordSet.add(new Record(Calculation.E_ETECH_ETA_SYS, new Calculation_E_ETECH_ETA_SYS()));

		recordSet.add(new Record(Calculation.E_ETECH_F_SYS, new Calculation_E_ETECH_F_SYS()));

		// The heating factor keys F_DIM, F_INSTALL, F_ADJ and F_CONTROL each have their own
		// adapter object.
		recordSet.add(new Record(Calculation.E_ETECH_F_DIM, new Calculation_E_ETECH_F_DIM()));
		recordSet.add(new Record(Calculation.E_ETECH_F_INSTALL, new Calculation_E_ETECH_F_INSTALL()));
		recordSet.add(new Record(Calculation.E_ETECH_F_ADJ, new Calculation_E_ETECH_F_ADJ()));
		recordSet.add(new Record(Calculation.E_ETECH_F_CONTROL, new Calculation_E_ETECH_F_CONTROL()));

		// The cooling factor keys reuse the factor naming with a COOL suffix but have distinct
		// adapter classes.
		recordSet.add(new Record(Calculation.E_ETECH_F_DIM_COOL, new Calculation_E_ETECH_F_DIM_COOL()));
		recordSet.add(new Record(Calculation.E_ETECH_F_INSTALL_COOL, new Calculation_E_ETECH_F_INSTALL_COOL()));
		recordSet.add(new Record(Calculation.E_ETECH_F_ADJ_COOL, new Calculation_E_ETECH_F_ADJ_COOL()));

		// The ventilation factor keys each carry their own adapter, F_SYS included.
		recordSet.add(new Record(Calculation.E_ETECH_F_DIM_VENTILATION, new Calculation_E_ETECH_F_DIM_VENTILATION()));
		recordSet.add(new Record(Calculation.E_ETECH_F_INSTALL_VENTILATION, new Calculation_E_ETECH_F_INSTALL_VENTILATION()));
		recordSet.add(new Record(Calculation.E_ETECH_F_ADJ_VENTILATION, new Calculation_E_ETECH_F_ADJ_VENTILATION()));
		recordSet.add(new Record(Calculation.E_ETECH_F_CONTROL_VENTILATION, new Calculation_E_ETECH_F_CONTROL_VENTILATION()));
		recordSet.add(new Record(Calculation.E_ETECH_F_SYS_VENTILATION, new Calculation_E_ETECH_F_SYS_VENTILATION()));

		// The ventilation segment keys mirror the circuit segment keys above, with their own
		// adapters.
		recordSet.add(new Record(Calculation.E_ETECH_VENTILATION_SEGMENT_R_J,
				new Calculation_E_ETECH_VENTILATION_SEGMENT_R_J()));
		recordSet.add(new Record(Calculation.E_ETECH_VENTILATION_SEGMENT_R_J_MIN,
				new Calculation_E_ETECH_VENTILATION_SEGMENT_R_J_MIN()));

		recordSet.add(new Record(Calculation.E_ETECH_LOW_TEMP, new Calculation_E_ETECH_LOW_TEMP()));

		// As above, the key uses zeros in C00LING and the adapter class does not.
		recordSet.add(new Record(Calculation.E_ETECH_C00LING_ETA_SYS, new Calculation_E_ETECH_COOLING_ETA_SYS()));

		// The protected-volume keys here and further down, ES, FZ and BUILDING, are three separate
		// records.
		recordSet.add(new Record(Calculation.PROTECTED_VOLUME_ES, new Calculation_PROTECTED_VOLUME_ES()));

		// The water REND and efficiency keys begin here. PREF and NPREF are separate keys
		// throughout this group.
		recordSet.add(new Record(Calculation.WATER_GEN_REND_PREF, new Calculation_WATER_GEN_REND_PREF()));
		recordSet.add(new Record(Calculation.WATER_GEN_REND_NPREF, new Calculation_WATER_GEN_REND_NPREF()));
		recordSet.add(new Record(Calculation.WATER_GEN_REND_CONDUITE, new Calculation_WATER_GEN_REND_CONDUITE()));
		recordSet.add(new Record(Calculation.WATER_SYSTEM_EFFICIENCY, new Calculation_WATER_SYSTEM_EFFICIENCY()));
		recordSet.add(new Record(Calculation.WATER_GROSS_NEEDS, new Calculation_WATER_GROSS_NEEDS()));
		// The key WATER_GROSS_NEEDS_BATH is served by the adapter named BATH_ONLY.
		recordSet.add(new Record(Calculation.WATER_GROSS_NEEDS_BATH, new Calculation_WATER_GROSS_NEEDS_BATH_ONLY()));
		recordSet.add(new Record(Calculation.WATER_FINAL_NEEDS, new Calculation_WATER_FINAL_NEEDS()));
		recordSet.add(new Record(Calculation.WATER_FINAL_NEEDS_WITHOUT_FAS, new Calculation_WATER_FINAL_NEEDS_WITHOUT_FAS()));
		recordSet.add(new Record(Calculation.WATER_FINAL_NEEDS_PREF, new Calculation_WATER_FINAL_NEEDS_PREF()));
		recordSet.add(new Record(Calculation.WATER_FINAL_NEEDS_NPREF, new Calculation_WATER_FINAL_NEEDS_NPREF()));
		recordSet.add(new Record(Calculation.WATER_NET_NEEDS, new Calculation_WATER_NET_NEEDS()));
		recordSet.add(new Record(Calculation.WATER_NET_NEEDS_BUILDING, new Calculation_WATER_NET_NEEDS_BUILDING()));
		recordSet.add(new Record(Calculation.WATER_GROSS_SOLAR, new Calculation_WATER_GROSS_SOLAR()));
		recordSet.add(new Record(Calculation.WATER_GROSS_NOSOLAR, new Calculation_WATER_GROSS_NOSOLAR()));
		recordSet.add(new Record(Calculation.WATER_GROSS_RENEWABLE_ENERGY_ECS_BATH,
				new Calculation_WATER_GROSS_RENEWABLE_ENERGY_ECS_BATH()));
		recordSet.add(new Record(Calculation.WATER_BATHI_NET_R, new Calculation_WATER_BATHI_NET_R()));
		recordSet.add(new Record(Calculation.WATER_BATHI_GROSS_R, new Calculation_WATER_BATHI_GROSS_R()));

		// The ECS keys below form a parallel set to the water keys above. Each has its own adapter
		// instance.
		recordSet.add(new Record(Calculation.WATER_GROSS_NEEDS_ECS, new Calculation_WATER_GROSS_NEEDS_ECS()));
		recordSet.add(new Record(Calculation.WATER_FINAL_NEEDS_ECS, new Calculation_WATER_FINAL_NEEDS_ECS()));
		recordSet.add(new Record(Calculation.WATER_FINAL_NEEDS_PREF_ECS, new Calculation_WATER_FINAL_NEEDS_PREF_ECS()));
		recordSet.add(new Record(Calculation.WATER_FINAL_NEEDS_NPREF_ECS, new Calculation_WATER_FINAL_NEEDS_NPREF_ECS()));
		recordSet.add(new Record(Calculation.WATER_NET_NEEDS_ECS, new Calculation_WATER_NET_NEEDS_ECS()));
		recordSet.add(new Record(Calculation.WATER_GROSS_SOLAR_ECS, new Calculation_WATER_GROSS_SOLAR_ECS()));
		recordSet.add(new Record(Calculation.WATER_GROSS_NOSOLAR_ECS, new Calculation_WATER_GROSS_NOSOLAR_ECS()));
		recordSet.add(new Record(Calculation.WATER_REND_PROD, new Calculation_WATER_REND_PROD()));
		// STOR_REND_PROD has no WATER prefix in either the key or the adapter class, unlike its
		// neighbours.
		recordSet.add(new Record(Calculation.STOR_REND_PROD, new Calculation_STOR_REND_PROD()));
		recordSet.add(new Record(Calculation.WATER_STOR_REND_PREF, new Calculation_WATER_STOR_REND_PREF()));
		recordSet.add(new Record(Calculation.WATER_STOR_REND_NPREF, new Calculation_WATER_STOR_REND_NPREF()));
		recordSet.add(new Record(Calculation.WATER_GEN_STOR_REND_PREF, new Calculation_WATER_GEN_STOR_REND_PREF()));
		recordSet.add(new Record(Calculation.WATER_GEN_STOR_REND_NPREF, new Calculation_WATER_GEN_STOR_REND_NPREF()));

		// The SOLARSYSTEM key sits just before the wind records. Placement has no effect.
		recordSet.add(new Record(Calculation.WATER_GROSS_SOLAR_SOLARSYSTEM, new Calculation_WATER_GROSS_SOLAR_SOLARSYSTEM()));
		// The wind-factor keys come from the wind package. Each reports its own applicable class.
		recordSet.add(new Record(Calculation.WIND_FACT_MULTI, new Calculation_WIND_FACT_MULTI()));
		recordSet.add(new Record(Calculation.WIND_FACT_MULTI_COOLING, new Calculation_WIND_FACT_MULTI_COOLING()));
		recordSet.add(new Record(Calculation.WIND_FACT_MULTI_OVERHEATING, new Calculation_WIND_FACT_MULTI_OVERHEATING()));
		recordSet.add(new Record(Calculation.WIND_FACT_REDUC_HEAT, new Calculation_WIND_FACT_REDUC_HEAT()));
		recordSet.add(new Record(Calculation.WIND_FACT_REDUC_REFOI, new Calculation_WIND_FACT_REDUC_REFOI()));
		recordSet.add(new Record(Calculation.F_REDUC_HEAT, new Calculation_F_REDUC_HEAT()));
		recordSet.add(new Record(Calculation.V_IN_FLOWLOCATION, new Calculation_V_IN_FLOWLOCATION()));
		recordSet.add(new Record(Calculation.V_OUT_FLOWLOCATION, new Calculation_V_OUT_FLOWLOCATION()));
		// These general factor and solar-system keys are each registered once here.
		recordSet.add(new Record(Calculation.FACTOR_PRECOOL, new Calculation_FACTOR_PRECOOL()));
		recordSet.add(new Record(Calculation.SOLAR_HEAT_SOLARSYSTEM, new Calculation_SOLAR_HEAT_SOLARSYSTEM()));
		recordSet.add(new Record(Calculation.FAS_HEAT_SOLARSYSTEM, new Calculation_FAS_HEAT_SOLARSYSTEM()));
		recordSet.add(new Record(Calculation.FAS_WATER_SOLARSYSTEM, new Calculation_FAS_WATER_SOLARSYSTEM()));
		recordSet.add(new Record(Calculation.P_PUMPS_AS, new Calculation_P_PUMPS_AS()));
		// The renewable-energy amounts below are separate keys for each source, plus the totals.
		// Each adapter is looked up on its own.
		recordSet.add(new Record(Calculation.PV_RENEW_PRIMARY_NEEDS_BY_SURFACE,
				new Calculation_PV_RENEW_PRIMARY_NEEDS_BY_SURFACE()));
		recordSet.add(new Record(Calculation.BIOMASS_RENEWAL_HEAT_GROSS_NEEDS,
				new Calculation_BIOMASS_RENEWAL_HEAT_GROSS_NEEDS()));
		recordSet.add(new Record(Calculation.HEATPUMP_RENEWAL_HEAT_GROSS_NEEDS,
				new Calculation_HEATPUMP_RENEWAL_HEAT_GROSS_NEEDS()));
		recordSet.add(new Record(Calculation.AMOUNT_OF_RENEWABLE_ENERGY_EXTERNAL_ENERGY,
				new Calculation_AMOUNT_OF_RENEWABLE_ENERGY_EXTERNAL_ENERGY()));
		recordSet.add(new Record(Calculation.AMOUNT_OF_RENEWABLE_ENERGY_BIOMASS,
				new Calculation_AMOUNT_OF_RENEWABLE_ENERGY_BIOMASS()));
		recordSet.add(new Record(Calculation.AMOUNT_OF_RENEWABLE_ENERGY_HEATPUMP,
				new Calculation_AMOUNT_OF_RENEWABLE_ENERGY_HEATPUMP()));
		recordSet.add(new Record(Calculation.AMOUNT_OF_RENEWABLE_ENERGY_PHOTOVOLTAIC,
				new Calculation_AMOUNT_OF_RENEWABLE_ENERGY_PHOTOVOLTAIC()));
		recordSet.add(new Record(Calculation.AMOUNT_OF_RENEWABLE_ENERGY_SOLAR_SYSTEM,
				new Calculation_AMOUNT_OF_RENEWABLE_ENERGY_SOLAR_SYSTEM()));
		recordSet.add(new Record(Calculation.SUBAMOUNT_OF_RENEWABLE_ENERGY, new Calculation_SUBAMOUNT_OF_RENEWABLE_ENERGY()));
		recordSet.add(new Record(Calculation.SUBAMOUNT_OF_RENEWABLE_ENERGY_BY_SURFACE,
				new Calculation_SUBAMOUNT_OF_RENEWABLE_ENERGY_BY_SURFACE()));
		// The key is written SUB_AMOUNT with an underscore and the adapter class SUBAMOUNT without
		// one. Only this line pairs them.
		recordSet.add(new Record(Calculation.SUB_AMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING_BY_SURFACE,
				new Calculation_SUBAMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING_BY_SURFACE()));
		recordSet.add(new Record(Calculation.AMOUNT_OF_RENEWABLE_ENERGY_PARTICIPATION,
				new Calculation_AMOUNT_OF_RENEWABLE_ENERGY_PARTICIPATION()));
		recordSet.add(new Record(Calculation.AMOUNT_OF_RENEWABLE_ENERGY, new Calculation_AMOUNT_OF_RENEWABLE_ENERGY()));
		recordSet.add(new Record(Calculation.SUBAMOUNT_OF_RENEWABLE_ENERGY_SUN,
				new Calculation_SUBAMOUNT_OF_RENEWABLE_ENERGY_SUN()));
		recordSet.add(new Record(Calculation.AMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING,
				new Calculation_AMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING()));
		// The three PV self-consumption keys have separate adapters. None is derived from another
		// inside this class.
		recordSet.add(new Record(Calculation.PV_SELF_CONSUMPTION, new Calculation_PV_SELF_CONSUMPTION()));
		recordSet.add(new Record(Calculation.PV_SELF_CONSUMPTION_INCREASE_BY_STORAGE,
				new Calculation_PV_SELF_CONSUMPTION_INCREASE_BY_STORAGE()));
		recordSet.add(new Record(Calculation.PV_SELF_CONSUMPTION_RATIO, new Calculation_PV_SELF_CONSUMPTION_RATIO()));

		// The CO2 keys each have their own adapter, the total and by-surface totals included.
		recordSet.add(new Record(Calculation.CO2_CHAUFFAGE, new Calculation_CO2_CHAUFFAGE()));
		recordSet.add(new Record(Calculation.CO2_REFROIDISSEMENT, new Calculation_CO2_REFROIDISSEMENT()));
		recordSet.add(new Record(Calculation.CO2_ECLAIRAGE, new Calculation_CO2_ECLAIRAGE()));
		recordSet.add(new Record(Calculation.CO2_AUX, new Calculation_CO2_AUX()));
		recordSet.add(new Record(Calculation.CO2_PV, new Calculation_CO2_PV()));
		recordSet.add(new Record(Calculation.CO2_COGENERATION, new Calculation_CO2_COGENERATION()));
		recordSet.add(new Record(Calculation.CO2_TOTAL, new Calculation_CO2_TOTAL()));
		recordSet.add(new Record(Calculation.CO2_WATER, new Calculation_CO2_WATER()));
		recordSet.add(new Record(Calculation.CO2_TOTAL_BYSURFACE, new Calculation_CO2_TOTAL_BYSURFACE()));

		// The space-heating power keys pair the three loss terms and the required power with
		// separate adapters.
		recordSet.add(new Record(Calculation.TRANSMISSION_LOSSES, new Calculation_TRANSMISSION_LOSSES()));
		recordSet.add(new Record(Calculation.INFILTRATION_LOSSES, new Calculation_INFILTRATION_LOSSES()));
		recordSet.add(new Record(Calculation.VENTILATION_LOSSES, new Calculation_VENTILATION_LOSSES()));
		recordSet.add(new Record(Calculation.REQUIRED_SPACE_HEATING_POWER, new Calculation_REQUIRED_SPACE_HEATING_POWER()));

		// The production efficiency keys come in PREF and NPREF forms, each with and without CF,
		// giving four records.
		recordSet.add(new Record(Calculation.HEAT_GEN_PREF_PRODUCTION_EFFICIENCY,
				new Calculation_HEAT_GEN_PREF_PRODUCTION_EFFICIENCY()));
		recordSet.add(new Record(Calculation.HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY,
				new Calculation_HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY()));
		recordSet.add(new Record(Calculation.HEAT_GEN_PREF_PRODUCTION_EFFICIENCY_CF,
				new Calculation_HEAT_GEN_PREF_PRODUCTION_EFFICIENCY_CF()));
		recordSet.add(new Record(Calculation.HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY_CF,
				new Calculation_HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY_CF()));
		recordSet.add(new Record(Calculation.HEAT_SYSTEM_EFFICIENCY_FOR_RESIDENTIALS,
				new Calculation_HEAT_SYSTEM_EFFICIENCY_FOR_RESIDENTIALS()));
		recordSet.add(new Record(Calculation.HEAT_SYSTEM_EFFICIENCY, new Calculation_HEAT_SYSTEM_EFFICIENCY()));

		// HEAT_USE_RATE and its FP form are separate records.
		recordSet.add(new Record(Calculation.HEAT_USE_RATE, new Calculation_HEAT_USE_RATE()));
		recordSet.add(new Record(Calculation.HEAT_USE_RATE_FP, new Calculation_HEAT_USE_RATE_FP()));

		// The humidification keys below follow the FZ and plain pattern, with separate PREF and
		// NPREF entries.
		recordSet.add(new Record(Calculation.HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION_FZ,
				new Calculation_HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION_FZ()));
		recordSet.add(new Record(Calculation.HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION,
				new Calculation_HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION()));
		recordSet.add(new Record(Calculation.HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION_FZ,
				new Calculation_HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION_FZ()));
		recordSet.add(new Record(Calculation.HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION,
				new Calculation_HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION()));
		recordSet.add(new Record(Calculation.HEAT_NET_NEEDS_FOR_HUMIDIFICATION_FZ,
				new Calculation_HEAT_NET_NEEDS_FOR_HUMIDIFICATION_FZ()));
		recordSet.add(new Record(Calculation.HEAT_NET_NEEDS_FOR_HUMIDIFICATION, new Calculation_HEAT_NET_NEEDS_FOR_HUMIDIFICATION()));

		recordSet.add(new Record(Calculation.HEAT_PREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION,
				new Calculation_HEAT_PREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION()));
		recordSet.add(new Record(Calculation.HEAT_NPREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION,
				new Calculation_HEAT_NPREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION()));

		// HEAT_REND_PROD and its NEW_SYSTEM form each have an adapter.
		recordSet.add(new Record(Calculation.HEAT_REND_PROD, new Calculation_HEAT_REND_PROD()));
		recordSet.add(new Record(Calculation.HEAT_REND_PROD_NEW_SYSTEM, new Calculation_HEAT_REND_PROD_NEW_SYSTEM()));

		// The humidification solar and non-solar keys again come as FZ, plain and SOLARSYSTEM
		// forms.
		recordSet.add(new Record(Calculation.HEAT_NET_NOSOLAR_FOR_HUMIDIFICATION,
				new Calculation_HEAT_NET_NOSOLAR_FOR_HUMIDIFICATION()));
		recordSet.add(new Record(Calculation.HEAT_NET_SOLAR_FOR_HUMIDIFICATION,
				new Calculation_HEAT_NET_SOLAR_FOR_HUMIDIFICATION()));
		recordSet.add(new Record(Calculation.HEAT_NET_NOSOLAR_FOR_HUMIDIFICATION_FZ,
				new Calculation_HEAT_NET_NOSOLAR_FOR_HUMIDIFICATION_FZ()));
		recordSet.add(new Record(Calculation.HEAT_NET_SOLAR_FOR_HUMIDIFICATION_FZ,
				new Calculation_HEAT_NET_SOLAR_FOR_HUMIDIFICATION_FZ()));
		recordSet.add(new Record(Calculation.HEAT_NET_SOLAR_FOR_HUMIDIFICATION_SOLARSYSTEM,
				new Calculation_HEAT_NET_SOLAR_FOR_HUMIDIFICATION_SOLARSYSTEM()));

		// The production keys for solar thermal and gross heat follow, each in plain, FZ and, for
		// solar thermal, SOLARSYSTEM form.
		recordSet.add(new Record(Calculation.FP_PROD, new Calculation_FP_PROD()));
		recordSet.add(new Record(Calculation.HEAT_PRODUCTION_SOLAR_THERM, new Calculation_HEAT_PRODUCTION_SOLAR_THERM()));
		recordSet.add(new Record(Calculation.HEAT_PRODUCTION_BRUT, new Calculation_HEAT_PRODUCTION_BRUT()));
		recordSet.add(new Record(Calculation.HEAT_PRODUCTION_SOLAR_THERM_FZ,
				new Calculation_HEAT_PRODUCTION_SOLAR_THERM_FZ()));
		recordSet.add(new Record(Calculation.HEAT_PRODUCTION_SOLAR_THERM_SOLARSYSTEM,
				new Calculation_HEAT_PRODUCTION_SOLAR_THERM_SOLARSYSTEM()));
		recordSet.add(new Record(Calculation.HEAT_PRODUCTION_BRUT_FZ, new Calculation_HEAT_PRODUCTION_BRUT_FZ()));
		recordSet.add(new Record(Calculation.COGEN_PRIMARY_ENERGY, new Calculation_COGEN_PRIMARY_ENERGY()));

		// LIGHT_FINAL_NEEDS stands alone among the auxiliary records that follow.
		recordSet.add(new Record(Calculation.LIGHT_FINAL_NEEDS, new Calculation_LIGHT_FINAL_NEEDS()));

		// Each auxiliary key below has its own adapter from the auxi package.
		recordSet.add(new Record(Calculation.AUX_PILOT, new Calculation_AUX_PILOT()));
		recordSet.add(new Record(Calculation.AUX_CIRC, new Calculation_AUX_CIRC()));
		recordSet.add(new Record(Calculation.AUX_PUMP, new Calculation_AUX_PUMP()));
		recordSet.add(new Record(Calculation.AUX_FANS, new Calculation_AUX_FANS()));
		recordSet.add(new Record(Calculation.AUX_DIS, new Calculation_AUX_DIS()));
		recordSet.add(new Record(Calculation.AUX_GEN, new Calculation_AUX_GEN()));
		recordSet.add(new Record(Calculation.AUX_PUMP_SOLAR, new Calculation_AUX_PUMP_SOLAR()));
		recordSet.add(new Record(Calculation.AUX_PRECOOLING, new Calculation_AUX_PRECOOLING()));
		recordSet.add(new Record(Calculation.AUX_COOLING, new Calculation_AUX_COOLING()));
		recordSet.add(new Record(Calculation.AUX_FREECHILLING, new Calculation_AUX_FREECHILLING()));
		recordSet.add(new Record(Calculation.AUX_FREECHILLING_PER, new Calculation_AUX_FREECHILLING_PER()));
		// The PV final-energy keys cover plain, SP and PANEL forms with separate adapters.
		recordSet.add(new Record(Calculation.PV_FINAL_ENERGY, new Calculation_PV_FINAL_ENERGY()));
		recordSet.add(new Record(Calculation.PV_FINAL_ENERGY_SP, new Calculation_PV_FINAL_ENERGY_SP()));
		recordSet.add(new Record(Calculation.PV_FINAL_ENERGY_PANEL, new Calculation_PV_FINAL_ENERGY_PANEL()));
		// The cooling records follow the same FZ, plain, FP and BUILDING pattern as the heating
		// ones.
		recordSet.add(new Record(Calculation.COOL_FINAL_NEEDS, new Calculation_COOL_FINAL_NEEDS()));
		recordSet.add(new Record(Calculation.COOL_FINAL_NEEDS_FZ, new Calculation_COOL_FINAL_NEEDS_FZ()));
		recordSet.add(new Record(Calculation.COOL_GROSS_NEEDS_FZ, new Calculation_COOL_GROSS_NEEDS_FZ()));
		recordSet.add(new Record(Calculation.COOL_GROSS_NEEDS, new Calculation_COOL_GROSS_NEEDS()));
		recordSet.add(new Record(Calculation.COOL_FINAL_PREF_NEEDS_FZ, new Calculation_COOL_FINAL_PREF_NEEDS_FZ()));
		recordSet.add(new Record(Calculation.COOL_FINAL_PREF_NEEDS, new Calculation_COOL_FINAL_PREF_NEEDS()));
		recordSet.add(new Record(Calculation.COOL_FINAL_NPREF_NEEDS_FZ, new Calculation_COOL_FINAL_NPREF_NEEDS_FZ()));
		recordSet.add(new Record(Calculation.COOL_FINAL_NPREF_NEEDS, new Calculation_COOL_FINAL_NPREF_NEEDS()));
		recordSet.add(new Record(Calculation.COOL_NET_NEEDS_FZ, new Calculation_COOL_NET_NEEDS_FZ()));
		recordSet.add(new Record(Calculation.COOL_NET_NEEDS_FZ_KWH_BY_SURFACE,
				new Calculation_COOL_NET_NEEDS_FZ_KWH_BY_SURFACE()));
		recordSet.add(new Record(Calculation.COOL_NET_NEEDS, new Calculation_COOL_NET_NEEDS()));
		recordSet.add(new Record(Calculation.COOL_NET_NEEDS_FP, new Calculation_COOL_NET_NEEDS_FP()));
		recordSet.add(new Record(Calculation.COOL_NET_NEEDS_BUILDING, new Calculation_COOL_NET_NEEDS_BUILDING()));
		recordSet.add(new Record(Calculation.COOL_INTERNAL_BENEFITS_FZ, new Calculation_COOL_INTERNAL_BENEFITS_FZ()));
		recordSet.add(new Record(Calculation.COOL_INTERNAL_BENEFITS, new Calculation_COOL_INTERNAL_BENEFITS()));
		recordSet.add(new Record(Calculation.COOL_INTERNAL_BENEFITS_FP, new Calculation_COOL_INTERNAL_BENEFITS_FP()));
		recordSet.add(new Record(Calculation.COOL_SOLAR_BENEFITS_FZ, new Calculation_COOL_SOLAR_BENEFITS_FZ()));
		recordSet.add(new Record(Calculation.COOL_SOLAR_BENEFITS, new Calculation_COOL_SOLAR_BENEFITS()));
		recordSet.add(new Record(Calculation.COOL_SOLAR_BENEFITS_FP, new Calculation_COOL_SOLAR_BENEFITS_FP()));
		recordSet.add(new Record(Calculation.COOL_TRANSMISSION_LOSS_FZ, new Calculation_COOL_TRANSMISSION_LOSS_FZ()));
		recordSet.add(new Record(Calculation.COOL_TRANSMISSION_LOSS, new Calculation_COOL_TRANSMISSION_LOSS()));
		recordSet.add(new Record(Calculation.COOL_TRANSMISSION_LOSS_FP, new Calculation_COOL_TRANSMISSION_LOSS_FP()));
		recordSet.add(new Record(Calculation.COOL_VENTILATION_LOSS_FZ, new Calculation_COOL_VENTILATION_LOSS_FZ()));
		recordSet.add(new Record(Calculation.COOL_VENTILATION_LOSS, new Calculation_COOL_VENTILATION_LOSS()));
		recordSet.add(new Record(Calculation.COOL_VENTILATION_LOSS_FP, new Calculation_COOL_VENTILATION_LOSS_FP()));
		// The cooling probability, efficiency and use-rate keys each have their own adapter.
		recordSet.add(new Record(Calculation.COOL_PROBA_COOL_INSTALLED, new Calculation_COOL_PROBA_COOL_INSTALLED()));
		recordSet.add(new Record(Calculation.COOL_PROBA_COOL_INSTALLED_FZ, new Calculation_COOL_PROBA_COOL_INSTALLED_FZ()));
		recordSet.add(new Record(Calculation.COOL_PRODUCTION_EFFICIENCY, new Calculation_COOL_PRODUCTION_EFFICIENCY()));
		recordSet.add(new Record(Calculation.COOL_SYSTEM_EFFICIENCY, new Calculation_COOL_SYSTEM_EFFICIENCY()));
		recordSet.add(new Record(Calculation.COOL_SYSTEM_EFFICIENCY_RF, new Calculation_COOL_SYSTEM_EFFICIENCY_RF()));
		recordSet.add(new Record(Calculation.COOL_USE_RATE, new Calculation_COOL_USE_RATE()));
		recordSet.add(new Record(Calculation.COOL_USE_RATE_FP, new Calculation_COOL_USE_RATE_FP()));
		recordSet.add(new Record(Calculation.COOL_REND_PROD_PREF, new Calculation_COOL_REND_PROD_PREF()));
		recordSet.add(new Record(Calculation.COOL_REND_PROD_NPREF, new Calculation_COOL_REND_PROD_NPREF()));
		recordSet.add(new Record(Calculation.COOL_REND_PROD, new Calculation_COOL_REND_PROD()));
		// Lighting and ECS circulation keys are grouped here, but grouping has no effect.
		recordSet.add(new Record(Calculation.LIGHT_AUXILIAR_R, new Calculation_LIGHT_AUXILIAR_R()));
		recordSet.add(new Record(Calculation.LIGHT_COST_ELEC, new Calculation_LIGHT_COST_ELEC()));
		recordSet.add(new Record(Calculation.ECS_REND_CIRC, new Calculation_ECS_REND_CIRC()));
		recordSet.add(new Record(Calculation.ECS_DISTRIBUTOR_REND_CIRC, new Calculation_ECS_DISTRIBUTOR_REND_CIRC()));
		recordSet.add(new Record(Calculation.ECS_DISTRIBUTOR_PRIM_SEC_REND_CIRC,
				new Calculation_ECS_DISTRIBUTOR_PRIM_SEC_REND_CIRC()));
		// The klevel keys start here with density and form efficiency in plain and FZ forms.
		recordSet.add(new Record(Calculation.DENSITY, new Calculation_DENSITY()));
		recordSet.add(new Record(Calculation.DENSITY_FZ, new Calculation_DENSITY_FZ()));

		recordSet.add(new Record(Calculation.FORM_EFFICIENCY, new Calculation_FORM_EFFICIENCY()));
		recordSet.add(new Record(Calculation.FORM_EFFICIENCY_FZ, new Calculation_FORM_EFFICIENCY_FZ()));
		recordSet.add(new Record(Calculation.LEVEL_K, new Calculation_LEVEL_K()));
		recordSet.add(new Record(Calculation.LEVEL_K_FZ, new Calculation_LEVEL_K_FZ()));
		// LEVEL_VALUER_U is paired with Calculation_Valeur_U, and the two LEVEL_ keys after it
		// drop the LEVEL_ prefix in their adapter names. The link exists only in these lines.
		recordSet.add(new Record(Calculation.LEVEL_VALUER_U, new Calculation_Valeur_U()));
		recordSet.add(new Record(Calculation.LEVEL_VALEUR_Um_FZ, new Calculation_VALEUR_Um_FZ()));
		recordSet.add(new Record(Calculation.LEVEL_SURFACE_LOST, new Calculation_LEVEL_SURFACE_LOST()));
		recordSet.add(new Record(Calculation.LEVEL_VALUE, new Calculation_VALUE()));
		// The HT keys come as SECI_M and FZ pairs for the total, construction and junction values.
		recordSet.add(new Record(Calculation.HT_SECI_M, new Calculation_HT_SECI_M()));
		recordSet.add(new Record(Calculation.HT_SECI_FZ, new Calculation_HT_SECI_FZ()));
		recordSet.add(new Record(Calculation.HT_CONSTRUCTION_SECI_M, new Calculation_HT_CONSTRUCTION_SECI_M()));
		recordSet.add(new Record(Calculation.HT_CONSTRUCTION_FZ, new Calculation_HT_CONSTRUCTION_FZ()));
		recordSet.add(new Record(Calculation.HT_JUNCTION_SECI_M, new Calculation_HT_JUNCTION_SECI_M()));
		recordSet.add(new Record(Calculation.HT_JUNCTION_FZ, new Calculation_HT_JUNCTION_FZ()));
		// The U-value keys start here. Several keys below reuse an adapter class under another
		// key.
		recordSet.add(new Record(Calculation.UVALUE, new Calculation_UVALUE()));
		recordSet.add(new Record(Calculation.A_UEQ_VALUE, new Calculation_A_UEQ_VALUE()));
		recordSet.add(new Record(Calculation.AG, new Calculation_AG()));
		recordSet.add(new Record(Calculation.G, new Calculation_G()));
		recordSet.add(new Record(Calculation.B_UEQ_VALUE, new Calculation_B_UEQ_VALUE()));
		recordSet.add(new Record(Calculation.UG_VALUE, new Calculation_UG_VALUE()));
		// Utp_VALUE reuses the UG_VALUE adapter class through a second, separate instance.
		// getAdapter(UG_VALUE) and getAdapter(Utp_VALUE) return different objects of the same
		// class, and both keys land on the element classes that class reports.
		recordSet.add(new Record(Calculation.Utp_VALUE, new Calculation_UG_VALUE()));

		// Url_VALUE reuses the UVALUE adapter class with its own instance, in the same way.
		recordSet.add(new Record(Calculation.Url_VALUE, new Calculation_UVALUE()));
		recordSet.add(new Record(Calculation.U_AVERAGE_RBC, new Calculation_U_AVERAGE_RBC()));
		recordSet.add(new Record(Calculation.UWINDOW_VALUE, new Calculation_UWINDOW_VALUE()));
		recordSet.add(new Record(Calculation.R_VALUE, new Calculation_R_VALUE()));
		recordSet.add(new Record(Calculation.F_IN_SITU, new Calculation_F_IN_SITU()));
		recordSet.add(new Record(Calculation.U_AVERAGE_BUILDING, new Calculation_U_AVERAGE_BUILDING()));
		recordSet.add(new Record(Calculation.U_AVERAGE_FZ, new Calculation_U_AVERAGE_FZ()));
		// The hygienic ventilation records below pair every supply, extract and transfer key with
		// its own adapter.
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_MIN()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_TOTAL_MIN_WITHOUT_NON_RESIDENTIAL_SPACE,
				new Calculation_HYGIENIC_VENTILATION_TOTAL_MIN_WITHOUT_NON_RESIDENTIAL_SPACE()));

		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_MAX()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_MIN()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_MAX,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_MAX()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_FLOWLOCATION,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_FLOWLOCATION()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_FLOWLOCATION,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_FLOWLOCATION()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_NATURAL_SPACE,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_NATURAL_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_NON_RESIDENTIAL_SPACE,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_NON_RESIDENTIAL_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_NON_RESIDENTIAL_SPACE,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_NON_RESIDENTIAL_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_MAX_SPACE,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_MAX_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_MECH_SPACE,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_MECH_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_MECH_SPACE,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_MECH_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_OPENING,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_OPENING()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_OPENING,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_OPENING()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE,
				new Calculation_HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE()));
		// Each ENERGETIC_CALCULATION key sits next to its HYGIENIC_VENTILATION counterpart but has
		// its own adapter class.
		recordSet.add(new Record(Calculation.ENERGETIC_CALCULATION_SUPPLY_NEW_SPACE,
				new Calculation_ENERGETIC_CALCULATION_SUPPLY_NEW_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE()));
		recordSet.add(new Record(Calculation.ENERGETIC_CALCULATION_SUPPLY_RECYCLED_SPACE,
				new Calculation_ENERGETIC_CALCULATION_SUPPLY_RECYCLED_SPACE()));
		// The key carries WITH_VL_DIRTY_AIR while the adapter class ends in WITH_DIRTY_AIR.
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE_WITH_VL_DIRTY_AIR,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE_WITH_DIRTY_AIR()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE()));
		recordSet.add(new Record(Calculation.ENERGETIC_CALCULATION_EXTRACT_NEW_SPACE,
				new Calculation_ENERGETIC_CALCULATION_EXTRACT_NEW_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE()));
		recordSet.add(new Record(Calculation.ENERGETIC_CALCULATION_EXTRACT_RECYCLED_SPACE,
				new Calculation_ENERGETIC_CALCULATION_EXTRACT_RECYCLED_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE()));
		// The NOT_CAPPED extract key is a separate record from the capped one above.
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE_NOT_CAPPED,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE_NOT_CAPPED()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE,
				new Calculation_HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE,
				new Calculation_HYGIENIC_VENTILATION_TRANSFER_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_TRANSFER_NON_RESIDENTIAL_SPACE,
				new Calculation_HYGIENIC_VENTILATION_TRANSFER_NON_RESIDENTIAL_SPACE()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_NEW()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_INCL_RECYC_TRANSF_NON_RESIDENTIAL,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_INCL_RECYC_TRANSF_NON_RESIDENTIAL()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_MEASURED,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_MEASURED()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_NEW()));
		// The adapter class name has a double underscore before INCL; the key has a single one.
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_INCL_RECYC_TRANSF_NON_RESIDENTIAL,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT__INCL_RECYC_TRANSF_NON_RESIDENTIAL()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_MEASURED,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_MEASURED()));
		// The building pressure-condition key is registered among the ventilation records.
		recordSet.add(new Record(Calculation.PRESSURE_CONDITION_BUILDING,
				new Calculation_PRESSURE_CONDITION_BUILDING()));
		// The overheating keys each have a single adapter.
		recordSet.add(new Record(Calculation.OVERHEAT_RISK_ES, new Calculation_OVERHEAT_RISK_ES()));
		recordSet.add(new Record(Calculation.OVERHEAT_RISK_FZ, new Calculation_OVERHEAT_RISK_FZ()));
		recordSet.add(new Record(Calculation.OVERHEAT_TIME_FRACTION, new Calculation_OVERHEAT_TIME_FRACTION()));

		// The effective heat capacity keys come in plain, SO, FP and FZ forms.
		recordSet.add(new Record(Calculation.HEAT_CAPACITY_EFFECTIVE, new Calculation_HEAT_CAPACITY_EFFECTIVE()));
		recordSet.add(new Record(Calculation.HEAT_CAPACITY_EFFECTIVE_SO, new Calculation_HEAT_CAPACITY_EFFECTIVE_SO()));
		recordSet.add(new Record(Calculation.HEAT_CAPACITY_EFFECTIVE_FP, new Calculation_HEAT_CAPACITY_EFFECTIVE_FP()));
		recordSet.add(new Record(Calculation.HEAT_CAPACITY_EFFECTIVE_FZ, new Calculation_HEAT_CAPACITY_EFFECTIVE_FZ()));

		// The OPTIM keys and POWER_B_FZ are registered as a group of four.
		recordSet.add(new Record(Calculation.QT_CONSTRUC_FZ_OPTIM, new Calculation_QT_CONSTRUC_FZ_OPTIM()));
		recordSet.add(new Record(Calculation.QT_JUNCTION_FZ_OPTIM, new Calculation_QT_JUNCTION_FZ_OPTIM()));
		recordSet.add(new Record(Calculation.QV_FZ_OPTIM, new Calculation_QV_FZ_OPTIM()));
		recordSet.add(new Record(Calculation.POWER_B_FZ, new Calculation_POWER_B_FZ()));

		// The by-surface net-need keys, RW included, are separate records.
		recordSet.add(new Record(Calculation.HEAT_NET_NEEDS_BY_SURFACE_RW, new Calculation_HEAT_NET_NEEDS_BY_SURFACE_RW()));
		recordSet.add(new Record(Calculation.HEAT_NET_NEEDS_BY_SURFACE, new Calculation_HEAT_NET_NEEDS_BY_SURFACE()));
		recordSet.add(new Record(Calculation.COOL_NET_NEEDS_BY_SURFACE, new Calculation_COOL_NET_NEEDS_BY_SURFACE()));
		recordSet.add(new Record(Calculation.NET_NEEDS_BY_SURFACE, new Calculation_NET_NEEDS_BY_SURFACE()));

		// The FZ area and volume keys follow, each with its own adapter.
		recordSet.add(new Record(Calculation.V50_FZ, new Calculation_V50_FZ()));
		recordSet.add(new Record(Calculation.GROSS_AREA_FZ_VL, new Calculation_GROSS_AREA_FZ_VL()));
		recordSet.add(new Record(Calculation.TRANSPARENT_AREA_FZ, new Calculation_TRANSPARENT_AREA_FZ()));
		recordSet.add(new Record(Calculation.TRANSPARENT_GROSS_AREA_RATIO_FZ,
				new Calculation_TRANSPARENT_GROSS_AREA_RATIO_FZ()));
		recordSet.add(new Record(Calculation.TOTAL_SPACE_AREA_FZ_VL, new Calculation_TOTAL_SPACE_AREA_FZ_VL()));
		recordSet.add(new Record(Calculation.FZ_AT, new Calculation_FZ_AT()));
		recordSet.add(new Record(Calculation.FZ_AT_RECONST, new Calculation_FZ_AT_RECONST()));
		recordSet.add(new Record(Calculation.FZ_AT_RENOV, new Calculation_FZ_AT_RENOV()));

		// The two ratio keys are separate from the FZ_AT keys they are named after.
		recordSet.add(new Record(Calculation.FZ_RATIO_AT_REBUILT_OVER_AT_TOTAL,
				new Calculation_FZ_RATIO_AT_REBUILT_OVER_AT_TOTAL()));
		recordSet.add(new Record(Calculation.FZ_RATIO_AT_RENOVATED_PLUS_REBUILT_OVER_AT_TOTAL,
				new Calculation_FZ_RATIO_AT_RENOVATED_PLUS_REBUILT_OVER_AT_TOTAL()));

		// FZ_AT_K_FINE is registered apart from the other FZ_AT keys.
		recordSet.add(new Record(Calculation.FZ_AT_K_FINE, new Calculation_FZ_AT_K_FINE()));

		recordSet.add(new Record(Calculation.PROTECTED_VOLUME_FZ, new Calculation_PROTECTED_VOLUME_FZ()));

		// The BUILDING_AT keys mirror the FZ_AT set, with plain, RENOV and RECONST forms.
		recordSet.add(new Record(Calculation.BUILDING_AT, new Calculation_BUILDING_AT()));
		recordSet.add(new Record(Calculation.BUILDING_AT_RENOV, new Calculation_BUILDING_AT_RENOV()));
		recordSet.add(new Record(Calculation.BUILDING_AT_RECONST, new Calculation_BUILDING_AT_RECONST()));

		recordSet.add(new Record(Calculation.PROTECTED_VOLUME_BUILDING, new Calculation_PROTECTED_VOLUME_BUILDING()));
		// HEAT_BNE_BY_ACH is one record with its own adapter.
		recordSet.add(new Record(Calculation.HEAT_BNE_BY_ACH, new Calculation_HEAT_BNE_BY_ACH()));

		// The global ETA keys for heat and water are separate records.
		recordSet.add(new Record(Calculation.HEAT_ETA_GLOBAL, new Calculation_HEAT_ETA_GLOBAL()));
		recordSet.add(new Record(Calculation.WATER_ETA_GLOBAL, new Calculation_WATER_ETA_GLOBAL()));

		// The key name starts with a lowercase n, as does its adapter class.
		recordSet.add(new Record(Calculation.n50_FZ, new Calculation_n50_FZ()));

		// RF_PV is registered separately from the other PV records.
		recordSet.add(new Record(Calculation.RF_PV, new Calculation_RF_PV()));

		// AWO_SECI, LEVEL_S and A_BOL each have a single record.
		recordSet.add(new Record(Calculation.AWO_SECI, new Calculation_AWO_SECI()));
		recordSet.add(new Record(Calculation.LEVEL_S, new Calculation_LEVEL_S()));
		recordSet.add(new Record(Calculation.A_BOL, new Calculation_A_BOL()));

		// The S-level keys each have their own adapter from the slevel package.
		recordSet.add(new Record(Calculation.COOL_TRANSMISSION_LOSS_S_LEVEL_FZ, new Calculation_COOL_TRANSMISSION_LOSS_S_LEVEL_FZ()));
		recordSet.add(new Record(Calculation.COOL_VENTILATION_LOSS_S_LEVEL_FZ, new Calculation_COOL_VENTILATION_LOSS_S_LEVEL_FZ()));
		recordSet.add(new Record(Calculation.HEAT_TRANSMISSION_LOSS_S_LEVEL_FZ, new Calculation_HEAT_TRANSMISSION_LOSS_S_LEVEL_FZ()));
		recordSet.add(new Record(Calculation.HEAT_VENTILATION_LOSS_S_LEVEL_FZ, new Calculation_HEAT_VENTILATION_LOSS_S_LEVEL_FZ()));
		recordSet.add(new Record(Calculation.HEAT_NET_NEEDS_S_LEVEL_FZ, new Calculation_HEAT_NET_NEEDS_S_LEVEL_FZ()));
		recordSet.add(new Record(Calculation.COOL_NET_NEEDS_S_LEVEL_FZ, new Calculation_COOL_NET_NEEDS_S_LEVEL_FZ()));
		recordSet.add(new Record(Calculation.NET_TOTAL_NEEDS_S_LEVEL_FZ_M, new Calculation_NET_TOTAL_NEEDS_S_LEVEL_FZ_M()));
		recordSet.add(new Record(Calculation.NET_TOTAL_NEEDS_S_LEVEL_FZ_KWH, new Calculation_NET_TOTAL_NEEDS_S_LEVEL_FZ_KWH()));

		// The form and transfer-factor keys, plus the electric and throttle keys, are registered
		// here.
		recordSet.add(new Record(Calculation.F_FORM, new Calculation_F_FORM()));
		recordSet.add(new Record(Calculation.F_FORM_FP, new Calculation_F_FORM_FP()));
		recordSet.add(new Record(Calculation.F_TR_FCTF, new Calculation_F_TR_FCTF()));
		recordSet.add(new Record(Calculation.F_PRIM_TR_FCTF, new Calculation_F_PRIM_TR_FCTF()));
		recordSet.add(new Record(Calculation.W_ELECTR_GEN_HPS, new Calculation_W_ELECTR_GEN_HPS()));
		recordSet.add(new Record(Calculation.W_ELECTR_GEN_CPS, new Calculation_W_ELECTR_GEN_CPS()));
		recordSet.add(new Record(Calculation.W_THROTTLE_FANS_HPS, new Calculation_W_THROTTLE_FANS_HPS()));
		// MEAL_NUMBER is registered among the factor keys.
		recordSet.add(new Record(Calculation.MEAL_NUMBER, new Calculation_MEAL_NUMBER()));

		// The PREF and NPREF factor keys come in pairs for heat, water and cooling. Each is looked
		// up on its own, so adding one side does not add the other.
		recordSet.add(new Record(Calculation.FHEAT_PREF, new Calculation_FHEAT_PREF()));
		recordSet.add(new Record(Calculation.FHEAT_NPREF, new Calculation_FHEAT_NPREF()));

		recordSet.add(new Record(Calculation.FWATER_PREF, new Calculation_FWATER_PREF()));
		recordSet.add(new Record(Calculation.FWATER_NPREF, new Calculation_FWATER_NPREF()));

		recordSet.add(new Record(Calculation.FCOOL_PREF, new Calculation_FCOOL_PREF()));
		recordSet.add(new Record(Calculation.FCOOL_NPREF, new Calculation_FCOOL_NPREF()));

		// FINSUL_CIRC has one record.
		recordSet.add(new Record(Calculation.FINSUL_CIRC, new Calculation_FINSUL_CIRC()));

		// The key has a HYGIENIC_ prefix that the adapter class names for these three records
		// lack.
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_DEBIT_DEFICIT_TWO_PERCENT,
				new Calculation_VENTILATION_DEBIT_DEFICIT_TWO_PERCENT()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_DEBIT_REQUIRED_TWO_PERCENT,
				new Calculation_VENTILATION_DEBIT_REQUIRED_TWO_PERCENT()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_TWO_PERCENT,
				new Calculation_VENTILATION_TWO_PERCENT()));
		// The CONCEPTION keys pair with adapters of the same names.
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_CONCEPTION,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_CONCEPTION()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_CONCEPTION,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_CONCEPTION()));
		// The ONLY_MECHANICAL keys are separate from the NEW_SPACE keys registered earlier.
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE_ONLY_MECHANICAL,
				new Calculation_HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE_ONLY_MECHANICAL()));
		recordSet.add(new Record(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE_ONLY_MECHANICAL,
				new Calculation_HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE_ONLY_MECHANICAL()));

		// The returned set becomes records and is not modified afterwards.
		return recordSet;
	}

	/**
	 * Intersects the requested calculations with those registered for exactly clazz. Example: if
	 * clazz has {A, B, C} and calculations is {B, D}, the copy {A, B, C} keeps only B and {B} is
	 * returned. The result is always a new HashSet the caller may change, and the TreeSet order of
	 * the registered set is lost.
	 */
	public Set<Calculation> filterCalculationForClass(Set<Calculation> calculations, Class<?> clazz) {
		// The lookup uses the exact class. A class that was not among the expanded classes gets an
		// empty set, even if a superclass has calculations.
		if (calculationsPerElement.containsKey(clazz)) {
			Set<Calculation> calculationSet = calculationsPerElement.get(clazz);
			// The copy is required because retainAll changes the set it is called on. Calling it
			// on the map's TreeSet would remove calculations from the registry for every later
			// caller.
			Set<Calculation> toReturn = new HashSet<>(calculationSet);// we add this in order to start with all
																		// possible calculations
			toReturn.retainAll(calculations);// filter the result to keep only the one that are necessary
			// Reached only after retainAll. A null calculations argument makes retainAll throw
			// NullPointerException, but only for a registered clazz.
			return toReturn;
		} else {
			// A fresh empty set, so the caller may add to it without affecting other callers.
			return new HashSet<>();
		}
	}

	/**
	 * Returns the shared adapter registered for the key, the same object on every call. It returns
	 * null for a key with no record, including a null key.
	 */
	public AbstractCalculationAdapter<?> getAdapter(Calculation calculation) {
		return adapterPerCalculation.get(calculation);
	}

	/**
	 * Scans the records one by one rather than using a map, and returns the adapter's declared
	 * class without the subclass expansion done in the static block. Unlike getAdapter, an unknown
	 * key ends in a RuntimeException rather than null. A null key never matches, because equals is
	 * called on the record's key.
	 */
	public Class<?> getApplicableClass(Calculation calculation) {
		for ( Record loopRecord : records) {
			// Uses the first matching record in HashSet order. While each key appears in only one
			// record that is the only match.
			if (loopRecord.calculation.equals(calculation)) {
				// Asks the adapter again rather than reading the applicableClass field that the
				// record captured.
				return loopRecord.calculationAdapter.getApplicableClass();
			}
		}

		// The message includes the key, so an unregistered calculation is named in the exception.
		throw new RuntimeException("cannot find an adapter (and then applicable class) for calculation: " + calculation);
	}

	/**
	 * Created last in static initialization, after the maps are filled. Its lookups therefore see
	 * the complete registry.
	 */
	private static final CalculationRecords instance = new CalculationRecords();

	/**
	 * Every call returns the same object, whose methods only read static state.
	 */
	public static CalculationRecords getInstance() {
		return instance;
	}

}
