/*
 * Models one heat generator (boiler, heat pump, stove, cogenerator, external heat supply and
 * others) as a replicable element whose answers are held in attribute fields. Most answers are
 * read back by attribute key through getAttributeValue. Most predicates branch on the active rule
 * set from VersionDependantValues. In isSystems2017 mode, the generator's context (heating, ECS,
 * humidification) comes from its MixedProductionSystem and that system's project connections, and
 * this class caches the system in a transient field. Otherwise the context comes from the parent
 * installation or combilus found through getOneContextHolder. The classifiers (isCombustion,
 * isHeatPump, isCondensationIfKnown and the table checks) feed getAttachmentAttributes, which
 * lists the attributes needing a supporting attachment.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.Combined.ICombined;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.IReplicableElementContainer;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.SearchOptions;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.ref.AbstractDefaultRendementRefData;
import com.quasara.peb.model.ref.DefaultRendementRefDataHeatProductionSystem;
import com.quasara.peb.model.services.AbstractEcoDesignService;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.LibraryUtils;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.HeatProductionSystemService;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.services.systems.systems2017.MixedProductionSystemProducerService;
import com.quasara.peb.model.util.FuelTypeClassifier;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * represents a heat production systemType object
 */

public class HeatProductionSystem extends AbstractReplicableElement<MixedProductionSystem>
        implements ICogen, IGenerator, AttachmentHolder {
    @XStreamOmitField
    Boolean GENERATOR_HAS_PILOT;

    /******************************************************************************************************************/
    /* 1. ATTRIBUTES
     ******************************************************************************************************************/
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes GENERATOR_TYPE;

    /**
     * Read by isElectricalHeatPump, isGazAbsorptionHeatPump and isGazEngineHeatPump, but only
     * after GENERATOR_TYPE has been checked to be a heat pump, so a stale value left on another
     * generator type is ignored.
     */
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes HEAT_PUMP_TECHNOLOGY_TYPE;

    @XStreamOmitField
    Double GENERATOR_NEQUIV_DH;

    /**
     * Read by isUsingBiomass only when the fuel question is visible; in isSystems2017 mode the
     * fuel is read from the MixedProductionSystem instead of from this field.
     */
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes GENERATOR_FUEL_TYPE;

    /**
     * Summed across the generators of a collective installation in the private
     * isPowerOrStorageInRangeForTableusage, where a total above 70 selects table use, and compared
     * against 50 in considerLocalAuxiliary for pellet stoves.
     */
    @XStreamOmitField
    Double GENERATOR_POWER;

    @XStreamOmitField
    Double GENERATOR_N30;

    @XStreamOmitField
    Boolean GENERATOR_CHAUDIERE_PERMANENT_EN_TEMPERATURE;

    @XStreamOmitField
    Boolean GENERATOR_TEMPERATURE_OBTAINED_BY_AIR_MIX;

    @XStreamOmitField
    Double GENERATOR_THETA_30;

    @XStreamOmitField
    Boolean GENERATOR_THETA_RETURN_DESIGN_DEFAULT;

    @XStreamOmitField
    Double GENERATOR_THETA_RETURN_DESIGN;

    @XStreamOmitField
    Boolean GENERATOR_CHAUDIERE_IS_INTEGRATED_VENTILATOR;

    @XStreamOmitField
    Boolean GENERATOR_CHAUDIERE_IS_ELECTRONIC;

    @XStreamOmitField
    Double RENDEMENT_PRODUCTION;

    @XStreamOmitField
    Double ELECTRICAL_POWER;

    @XStreamOmitField
    Double PUMPING_SYSTEM_COP_TEST;

    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes SOURCE_CHALLEUR;

    @Enumerated(EnumType.STRING)
    @XStreamOmitField
    ElementAttributes EMISSION_HEAT_MODE;

    @XStreamOmitField
    Double GENERATOR_DELTA_THETA_TEST;

    @XStreamOmitField
    Double PUMPING_SYSTEM_POWER_PHP;

    @XStreamOmitField
    Double PUMPING_SYSTEM_VTEST;

    @XStreamOmitField
    Double PUMPING_SYSTEM_VMAX;

    @XStreamOmitField
    Boolean THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN;

    @XStreamOmitField
    Double THETA_DESIGN_SUPPLY;

    @XStreamOmitField
    Boolean GENERATOR_DELTA_THETA_CONDITIONS_KNOWN;

    @XStreamOmitField
    Double GENERATOR_DELTA_THETA_DESIGN;

    @XStreamOmitField
    Boolean PUMPING_SYSTEM_HAS_PUMP_FOR_HEAT_TOWARDS_EVAPORATOR;

    @XStreamOmitField
    Boolean PUMPING_SYSTEM_POWER_KNOWN;

    @XStreamOmitField
    Double PUMPING_SYSTEM_POWER;

    @XStreamOmitField
    Boolean PUMPING_SYSTEM_V_CONDITIONS_KNOWN;

    @XStreamOmitField
    Double PUMPING_SYSTEM_VSUPPLY;

    @XStreamOmitField
    Double PUMPING_SYSTEM_VEXTR;

    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes GENERATOR_BURNER_MODULATION_TYPE;

    @XStreamOmitField
    Boolean HEAT_PUMP_COMBINED_WTIH_RESISTANCE;

    @XStreamOmitField
    Boolean THETA_DESIGN_SUPPLY_SATURATION_KNOWN;

    @XStreamOmitField
    Double THETA_DESIGN_SUPPLY_SATURATION;
    @XStreamOmitField
    Double THETA_DESIGN_SUPPLY_TEST;
    /**
     * Listed as attachments, together with FUEL_OTHER_COEF_EMISSION_CO2, when FuelTypeClassifier
     * reports a bio gas or bio liquid fuel outside isSystems2017 mode.
     */
    @XStreamOmitField
    Double FUEL_OTHER_RAPPORT_PCI_PCS;
    @XStreamOmitField
    Double FUEL_OTHER_COEF_EMISSION_CO2;
    @XStreamOmitField
    Double FUEL_OTHER_FP;

    // Cogenerator fields
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes XM_DEVICE_ID;

    @XStreamOmitField
    Double V_STOR_COGEN;

    @XStreamOmitField
    Double DELTA_THETA_COGEN_THETA_RETURN;

    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes COGENERATOR_TECHNOLOGY_TYPE;

    @XStreamOmitField
    Boolean ELECTRICAL_POWER_KNOWN;

    // ---------------MFF---------------
    @XStreamOmitField
    Boolean ON_MARKET_ON_SEPTEMBER_2015;

    @XStreamOmitField
    Boolean ON_MARKET_ON_JANUARY_2013;

    @XStreamOmitField
    Boolean FUEL_MAINLY_BIOMASS;

    @XStreamOmitField
    Boolean B1_TYPE;

    @XStreamOmitField
    Boolean POWER_BIGGER_THAN_12KW;

    @XStreamOmitField
    Boolean POWER_BIGGER_THAN_10KW;

    @XStreamOmitField
    Boolean POWER_BIGGER_THAN_30KW;

    @XStreamOmitField
    Boolean POWER_BIGGER_THAN_400KW;

    @XStreamOmitField
    Boolean POWER_BIGGER_THAN_500KW;

    @XStreamOmitField
    Boolean GENERATOR_SPECIFIC_TO_USED_GAZ_LIQUID_PRODUCT;

    @XStreamOmitField
    Boolean SOLID_FUEL;

    @XStreamOmitField
    Boolean ELECTRICAL_POWER_ABOVE_50;

    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributesExtend STORAGE_EXCHANGER_CONFIGURATION;

    @XStreamOmitField
    Boolean SYSTEM_COLLECTIF;

    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributesExtend POWER_RANGE;

    @XStreamOmitField
    Boolean STORAGE_ABOVE_500L;

    @XStreamOmitField
    Boolean STORAGE_SEPARATE_OR_EXTERNAL;

    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributesExtend STORAGE_CAPACITY_RANGE;

    @XStreamOmitField
    Boolean ECODESIGN_INFO;

    @XStreamOmitField
    Boolean DEFAULT_EFFICIENCY;

    @XStreamOmitField
    Boolean HEATPUMP_SOURCE_AIR_NEW_EXTERIEUR;

    /**
     * A true value lets STORAGE_CAPACITY_HEATING count toward the storage total; an explicit false
     * can make the condensation question visible.
     */
    @XStreamOmitField
    Boolean GENERATOR_HAS_HEAT_STORAGE;

    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes HEATPUMP_TYPE;

    // ------------------ ECS -------------------
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributesExtend STORAGE_CONFIGURATION;

    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributesExtend LOAD_PROFILE;

    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributesExtend ENERGETIC_CLASS;

    @XStreamOmitField
    Boolean ECO_DESIGN_PROPERTIES_KNOWN;

    @XStreamOmitField
    Boolean LOAD_PROFILE_KNOWN;

    @XStreamOmitField
    Boolean ENERGY_EFFICIENCY_KNOWN;

    @XStreamOmitField
    Double ENERGY_EFFICIENCY;

    @XStreamOmitField
    Boolean EFFICIENCY_AT_NOMINAL_THERMICAL_POWER_KNOWN;

    @XStreamOmitField
    Boolean EFFICIENCY_INTEGRED_RESITANCE;

    @XStreamOmitField
    Boolean ENERGETIC_CLASS_KNOWN;

    @XStreamOmitField
    Boolean STORAGE_INCLUDED;

    // ----Powers and Losses ---

    @XStreamOmitField
    Boolean STATIC_LOSS_KNOWN;

    @XStreamOmitField
    Double STATIC_LOSS;

    @XStreamOmitField
    Double EFFICIENCY_AT_NOMINAL_THERMICAL_POWER;
    @XStreamOmitField
    Double POWER_TO;

    @XStreamOmitField
    Double POWER_CCH;

    @XStreamOmitField
    Double POWER_OFF;

    @XStreamOmitField
    Double POWER_SB;

    @XStreamOmitField
    Boolean HAS_VENTILATOR;

    /**
     * Returned by isCondensationIfKnown only while isCondensationQuestionVisible is true;
     * otherwise that method answers null for generator types that are not water boilers.
     */
    @XStreamOmitField
    Boolean CONDENSATION_QUESTION;

    // --------------- Storage

    @XStreamOmitField
    Boolean STOCKAGE_DIRECTEMENT_CHAUFFE;

    @XStreamOmitField
    Double STORAGE_THICKNESS_ISOLATION;

    @XStreamOmitField
    Boolean STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM;
    /**
     * Added to the storage total of a collective installation, or replacing it when the storage
     * configuration is common (see the private range check).
     */
    @XStreamOmitField
    Double STORAGE_CAPACITY_HEATING;

    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributesExtend TEMPERATURE_RANGE;

    @XStreamOmitField
    Double SGUE_HEAT_35C;

    @XStreamOmitField
    Double ETA_S_35C;

    @XStreamOmitField
    Double SGUE_HEAT_55C;

    @XStreamOmitField
    Double ETA_S_55C;
    
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributesExtend SOURCE_CHALEUR_TEST;

    @XStreamOmitField
    Double SCOP_ON;

    @XStreamOmitField
    Double SCOP_ON_35C;

    @XStreamOmitField
    Double SCOP_ON_55C;
    
    /**
     * Three-valued: true marks a local stove and false a central stove in isCentralStove; null
     * makes isCentralStove answer false, and in isSystems2017 mode isLocalStove treats it as not
     * local.
     */
    @XStreamOmitField
    Boolean LOCAL_STOVE;

    @XStreamOmitField
    Boolean IS_CURRENT_TAB_HUMIDIFICATION;

    @XStreamOmitField
    Boolean GENERATOR_VOOR_1_JANUARY_2018;

    @XStreamOmitField
    Boolean GENERATOR_VOOR_1_JANUARY_2020;
    

    //PER 2019
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributesExtend PAC_AIR_AIR_POWER;

    @XStreamOmitField
    Boolean POWER_BIGGER_THAN_50KW;

    @Enumerated(EnumType.STRING)
    @XStreamOmitField
    ElementAttributesExtend SCOP_ON_ENCODING;

    @Enumerated(EnumType.STRING)
    @XStreamOmitField
    ElementAttributesExtend SGUE_HEAT_ENCODING;

    @XStreamOmitField
    Double SCOP;

    @XStreamOmitField
    Boolean LOCAL_ETA_S_KNOWN;

    @XStreamOmitField
    Double  PER_D_MINUS_7_35C;

    @XStreamOmitField
    Double  PER_D_PLUS_2_35C;

    @XStreamOmitField
    Double  PER_D_PLUS_7_35C;

    @XStreamOmitField
    Double  PER_D_PLUS_12_35C;

    @XStreamOmitField
    Double  PER_D_MINUS_7_55C;

    @XStreamOmitField
    Double  PER_D_PLUS_2_55C;

    @XStreamOmitField
    Double  PER_D_PLUS_7_55C;

    @XStreamOmitField
    Double  PER_D_PLUS_12_55C;

    @XStreamOmitField
    Double LOCAL_ETA_S;

    @XStreamOmitField
    Boolean WITH_OPEN_FOYER;

    @XStreamOmitField
    Boolean HEAT_PUMP_WITH_DOUBLE_CONDUIT;

    @XStreamOmitField
    Boolean ACTIVE_COOLING;

    /**
     * Offered as an attachment for external heat supply generators when the attribute dependency
     * shows it as visible and editable.
     */
    @XStreamOmitField
    Double PART_OF_EXTERNAL_RENEWAL_ENERGY;

    //REV2017

    @Transient
    private boolean isHeatingTypeNone2017Systems;

    /**
     * Lazy cache filled by getOneContextHolder in isSystems2017 mode; a null lookup is not cached,
     * so the search repeats until it finds a system. It is kept out of Java serialization, XStream
     * output and JPA, so a loaded or copied object starts empty and looks the system up again.
     */
    @XStreamOmitField
    @Transient
    private transient MixedProductionSystem mixedProductionSystem;

    /******************************************************************************************************************/
    /* 3. MAPPING
     ******************************************************************************************************************/
    @Override
    public void initMapping() {
        // Registers every attribute key with the converter, pairing it with the same-named field
        // above. Keys come from two enums, ElementAttributes and ElementAttributesExtend, and each
        // key is registered under the enum that the accessors in this class use for it.
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_HAS_PILOT);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_TYPE);
        converter.mapFieldAttributte(ElementAttributes.HEAT_PUMP_TECHNOLOGY_TYPE);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_NEQUIV_DH);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_FUEL_TYPE);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_POWER);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_N30);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_CHAUDIERE_PERMANENT_EN_TEMPERATURE);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_THETA_30);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_CHAUDIERE_IS_INTEGRATED_VENTILATOR);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_CHAUDIERE_IS_ELECTRONIC);
        converter.mapFieldAttributte(ElementAttributes.RENDEMENT_PRODUCTION);
        converter.mapFieldAttributte(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018);
        converter.mapFieldAttributte(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2020);
        converter.mapFieldAttributte(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015);
        converter.mapFieldAttributte(ElementAttributesExtend.ON_MARKET_ON_JANUARY_2013);
        converter.mapFieldAttributte(ElementAttributesExtend.FUEL_MAINLY_BIOMASS);
        converter.mapFieldAttributte(ElementAttributesExtend.B1_TYPE);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_BIGGER_THAN_12KW);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_BIGGER_THAN_10KW);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_BIGGER_THAN_30KW);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_BIGGER_THAN_50KW);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_BIGGER_THAN_400KW);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_BIGGER_THAN_500KW);
        converter.mapFieldAttributte(ElementAttributesExtend.SOLID_FUEL);
        converter.mapFieldAttributte(ElementAttributesExtend.ELECTRICAL_POWER_ABOVE_50);
        converter.mapFieldAttributte(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION);
        converter.mapFieldAttributte(ElementAttributesExtend.SYSTEM_COLLECTIF);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_RANGE);
        converter.mapFieldAttributte(ElementAttributesExtend.STORAGE_ABOVE_500L);
        converter.mapFieldAttributte(ElementAttributesExtend.STORAGE_SEPARATE_OR_EXTERNAL);
        converter.mapFieldAttributte(ElementAttributesExtend.STORAGE_CAPACITY_RANGE);
        converter.mapFieldAttributte(ElementAttributesExtend.ECODESIGN_INFO);
        converter.mapFieldAttributte(ElementAttributes.DEFAULT_EFFICIENCY);
        converter.mapFieldAttributte(ElementAttributes.HEATPUMP_SOURCE_AIR_NEW_EXTERIEUR);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE);
        converter.mapFieldAttributte(ElementAttributes.HEATPUMP_TYPE);

        converter.mapFieldAttributte(ElementAttributesExtend.STORAGE_CONFIGURATION);
        converter.mapFieldAttributte(ElementAttributesExtend.PAC_AIR_AIR_POWER);

        converter.mapFieldAttributte(ElementAttributesExtend.ECO_DESIGN_PROPERTIES_KNOWN);
        converter.mapFieldAttributte(ElementAttributesExtend.EFFICIENCY_AT_NOMINAL_THERMICAL_POWER_KNOWN);
        converter.mapFieldAttributte(ElementAttributesExtend.EFFICIENCY_AT_NOMINAL_THERMICAL_POWER);
        converter.mapFieldAttributte(ElementAttributesExtend.LOAD_PROFILE_KNOWN);
        converter.mapFieldAttributte(ElementAttributesExtend.LOAD_PROFILE);
        converter.mapFieldAttributte(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN);
        converter.mapFieldAttributte(ElementAttributesExtend.ENERGY_EFFICIENCY);
        converter.mapFieldAttributte(ElementAttributesExtend.EFFICIENCY_INTEGRED_RESITANCE);
        converter.mapFieldAttributte(ElementAttributesExtend.ENERGETIC_CLASS_KNOWN);
        converter.mapFieldAttributte(ElementAttributesExtend.ENERGETIC_CLASS);
        converter.mapFieldAttributte(ElementAttributesExtend.STORAGE_INCLUDED);

        converter.mapFieldAttributte(ElementAttributesExtend.STATIC_LOSS_KNOWN);
        converter.mapFieldAttributte(ElementAttributesExtend.STATIC_LOSS);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_TO);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_CCH);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_OFF);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_SB);
        converter.mapFieldAttributte(ElementAttributesExtend.HAS_VENTILATOR);
        converter.mapFieldAttributte(ElementAttributes.CONDENSATION_QUESTION);

        converter.mapFieldAttributte(ElementAttributes.ELECTRICAL_POWER);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_COP_TEST);
        converter.mapFieldAttributte(ElementAttributes.SOURCE_CHALLEUR);
        converter.mapFieldAttributte(ElementAttributes.EMISSION_HEAT_MODE);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_DELTA_THETA_TEST);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_POWER_PHP);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_VTEST);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_VMAX);

        converter.mapFieldAttributte(ElementAttributes.THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN);
        converter.mapFieldAttributte(ElementAttributes.THETA_DESIGN_SUPPLY);

        converter.mapFieldAttributte(ElementAttributes.GENERATOR_DELTA_THETA_CONDITIONS_KNOWN);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_DELTA_THETA_DESIGN);

        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_POWER_KNOWN);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_POWER);

        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_V_CONDITIONS_KNOWN);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_VSUPPLY);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_VEXTR);

        converter.mapFieldAttributte(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE);
        converter.mapFieldAttributte(ElementAttributes.THETA_DESIGN_SUPPLY_SATURATION_KNOWN);
        converter.mapFieldAttributte(ElementAttributes.THETA_DESIGN_SUPPLY_SATURATION);
        converter.mapFieldAttributte(ElementAttributes.THETA_DESIGN_SUPPLY_TEST);

        converter.mapFieldAttributte(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS);
        converter.mapFieldAttributte(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2);
        converter.mapFieldAttributte(ElementAttributes.FUEL_OTHER_FP);

        converter.mapFieldAttributte(ElementAttributes.XM_DEVICE_ID);
        converter.mapFieldAttributte(ElementAttributes.V_STOR_COGEN);
        converter.mapFieldAttributte(ElementAttributes.DELTA_THETA_COGEN_THETA_RETURN);
        converter.mapFieldAttributte(ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE);
        converter.mapFieldAttributte(ElementAttributes.ELECTRICAL_POWER_KNOWN);

        converter.mapFieldAttributte(ElementAttributes.STORAGE_CAPACITY_HEATING);
        converter.mapFieldAttributte(ElementAttributes.STOCKAGE_DIRECTEMENT_CHAUFFE);
        converter.mapFieldAttributte(ElementAttributes.STORAGE_THICKNESS_ISOLATION);
        converter.mapFieldAttributte(ElementAttributes.STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM);
        converter.mapFieldAttributte(ElementAttributesExtend.TEMPERATURE_RANGE);
        converter.mapFieldAttributte(ElementAttributesExtend.SGUE_HEAT_35C);
        converter.mapFieldAttributte(ElementAttributesExtend.ETA_S_35C);
        converter.mapFieldAttributte(ElementAttributesExtend.SGUE_HEAT_55C);
        converter.mapFieldAttributte(ElementAttributesExtend.ETA_S_55C);
        converter.mapFieldAttributte(ElementAttributesExtend.SOURCE_CHALEUR_TEST);

        converter.mapFieldAttributte(ElementAttributesExtend.SCOP_ON);
        converter.mapFieldAttributte(ElementAttributesExtend.SCOP_ON_35C);
        converter.mapFieldAttributte(ElementAttributesExtend.SCOP_ON_55C);

        converter.mapFieldAttributte(ElementAttributesExtend.SCOP_ON_ENCODING);
        converter.mapFieldAttributte(ElementAttributesExtend.SGUE_HEAT_ENCODING);
        converter.mapFieldAttributte(ElementAttributesExtend.SCOP);

        converter.mapFieldAttributte(ElementAttributesExtend.PER_D_MINUS_7_35C);
        converter.mapFieldAttributte(ElementAttributesExtend.PER_D_PLUS_2_35C);
        converter.mapFieldAttributte(ElementAttributesExtend.PER_D_PLUS_7_35C);
        converter.mapFieldAttributte(ElementAttributesExtend.PER_D_PLUS_12_35C);

        converter.mapFieldAttributte(ElementAttributesExtend.PER_D_MINUS_7_55C);
        converter.mapFieldAttributte(ElementAttributesExtend.PER_D_PLUS_2_55C);
        converter.mapFieldAttributte(ElementAttributesExtend.PER_D_PLUS_7_55C);
        converter.mapFieldAttributte(ElementAttributesExtend.PER_D_PLUS_12_55C);
        converter.mapFieldAttributte(ElementAttributesExtend.LOCAL_ETA_S_KNOWN);
        converter.mapFieldAttributte(ElementAttributesExtend.LOCAL_ETA_S);
        converter.mapFieldAttributte(ElementAttributesExtend.WITH_OPEN_FOYER);

        converter.mapFieldAttributte(ElementAttributesExtend.LOCAL_STOVE);
        converter.mapFieldAttributte(ElementAttributesExtend.IS_CURRENT_TAB_HUMIDIFICATION);

        converter.mapFieldAttributte(ElementAttributesExtend.HEAT_PUMP_WITH_DOUBLE_CONDUIT);
        converter.mapFieldAttributte(ElementAttributesExtend.ACTIVE_COOLING);
        converter.mapFieldAttributte(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY);
    }

    /**
     * In isSystems2017 mode, context holders are resolved through the MixedProductionSystem rather
     * than the element tree. The system itself is looked up once and then served from the cache.
     * Heating, ECS and humidification installations are the first element of that type connected
     * to the system, returned only when this generator plays that role in it and null otherwise.
     * Any other class, or any lookup without a system or outside that mode, goes to the inherited
     * lookup.
     */
    @Override
    public <T extends IContextHolder> T getOneContextHolder(Class<T> clazz) {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            if (clazz.equals(MixedProductionSystem.class)) {
                if (mixedProductionSystem == null) {
                    mixedProductionSystem = super.getOneContextHolder(MixedProductionSystem.class);
                }
                // The cast is unchecked but matches clazz, because this branch is only taken when
                // clazz is MixedProductionSystem.
                return (T) mixedProductionSystem;
            }
            // When no mixed production system exists, heating, ECS and humidification requests
            // fall through to the inherited lookup instead of answering null.
            if (getMixedProductionSystem() != null) {
                if (clazz.equals(InstallationHeating.class)) {
                    if (isHeating()) {
                        return (T) getMixedProductionSystem().getProjectConnectionsService().getFirst(InstallationHeating.class);
                    }
                    return null;
                }
                if (clazz.equals(InstallationECS.class)) {
                    if (isEcs()) {
                        return (T) getMixedProductionSystem().getProjectConnectionsService().getFirst(InstallationECS.class);
                    } else {
                        return null;
                    }
                }
                if (clazz.equals(HumidificationSystem.class)) {
                    if (isHumidification()) {
                        return (T) getMixedProductionSystem().getProjectConnectionsService().getFirst(HumidificationSystem.class);
                    }
                    return null;
                }
            }
        }
        return super.getOneContextHolder(clazz);
    }

    /**
     * A generator flagged as heating type "none" is never treated as a library definition,
     * whatever the inherited rule says; the flag is read directly, so this holds even outside
     * isSystems2017 mode.
     */
    @Override
    public boolean isLibraryDefinition(EditorContext context) {
        if (isHeatingTypeNone2017Systems) {
            return false;
        }
        return super.isLibraryDefinition(context);
    }

    /**
     * The decision is made by further hierarchical information, i.e. what does a HeatProductionSystem produce
     */
    @Override
    public boolean isCogenerator(ServiceOptions... serviceOptions) {
        // In project context under the older rules, the answer depends on the generator type and
        // on whether a cold production system owns this generator. In library context or
        // isSystems2017 mode, the decision is delegated to the mixed production system, and false
        // is returned when there is none.
        if (!ServiceOptions.isLibraryContext(serviceOptions) && !VersionDependantValues.getInstance().isSystems2017()) {
            ColdProductionSystem coldProductionSystem = getOneContextHolder(ColdProductionSystem.class);
            if (coldProductionSystem == null && (ServiceOptions.isLibraryContext(serviceOptions) || VersionDependantValues.getInstance().isSystems2017())) {
                return getMixedProductionSystem() != null && getMixedProductionSystem().isCogenerator(serviceOptions);
            }
            // A generator owned by a cold production system counts as a cogenerator only when that
            // system is indirect absorption; with no cold production system, the generator type
            // alone decides.
            if (coldProductionSystem == null || SystemServices.isIndirectAbsorption(coldProductionSystem)) {
                ElementAttributes generatorType = getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
                return generatorType == ElementAttributes.GENERATOR_TYPE_COGENERATION_SUR_SITE || generatorType == ElementAttributes.GENERATOR_TYPE_HUMIDIFICATION_SUPPLIED_BY_COGENERATION;
            }
            // Under any other cold production system, the generator is never a cogenerator,
            // whatever its type.
            return false;
        } else {
            return getMixedProductionSystem() != null && getMixedProductionSystem().isCogenerator(serviceOptions);
        }
    }

    public boolean isElectricalResistanceHeating(){
        ElementAttributes generatorType = getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        return generatorType == ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE;
    }

    /**
     * True only for a heat pump whose technology is electrical; for example, a heat pump with gas
     * absorption technology gives false here and true in isGazAbsorptionHeatPump.
     */
    @Override
    public boolean isElectricalHeatPump(ServiceOptions... serviceOptions) {
        final boolean isHeatPump = isHeatPump(serviceOptions);
        if (!isHeatPump) {
            return false;
        }
        ElementAttributes heatPumpType = getAttributeValue(ElementAttributes.HEAT_PUMP_TECHNOLOGY_TYPE, ElementAttributes.class, serviceOptions);
        return heatPumpType == ElementAttributes.HEAT_PUMP_TYPE_ELECTRICAL;
    }

    /**
     * Combines the absorption and engine variants; either one being true is enough.
     */
    @Override
    public boolean isGazHeatPump(ServiceOptions... serviceOptions) {
        return isGazAbsorptionHeatPump(serviceOptions) || isGazEngineHeatPump(serviceOptions);
    }

    @Override
    public boolean isGazAbsorptionHeatPump(ServiceOptions... serviceOptions) {
        if (!isHeatPump(serviceOptions)) {
            return false;
        }
        ElementAttributes heatPumpType = getAttributeValue(ElementAttributes.HEAT_PUMP_TECHNOLOGY_TYPE, ElementAttributes.class, serviceOptions);
        return heatPumpType == ElementAttributes.HEAT_PUMP_TYPE_GAZ_ABSOPTION;
    }

    /**
     * Besides the stored technology, the gas engine option must be among the types HeatPumpService
     * currently offers for this generator, so a stored gas engine value that is no longer offered
     * gives false.
     */
    public boolean isGazEngineHeatPump(ServiceOptions... serviceOptions) {
        if (isHeatPump(serviceOptions)) {
            if (HeatPumpService.getHeatingPumpType(this, true).contains(ElementAttributes.HEAT_PUMP_TYPE_GAZ_ENGINE)) { //TODO review second boolean
                ElementAttributes heatPumpType = getAttributeValue(ElementAttributes.HEAT_PUMP_TECHNOLOGY_TYPE, ElementAttributes.class, serviceOptions);
                return heatPumpType == ElementAttributes.HEAT_PUMP_TYPE_GAZ_ENGINE;
            }
        }
        return false;
    }

    @Override
    public boolean isHeatPump(ServiceOptions... serviceOptions) {
        ElementAttributes generatorType = getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class, serviceOptions);
        return generatorType == ElementAttributes.GENERATOR_TYPE_HEAT_PUMP;
    }

    /**
     * A generator counts here when its type is set and it is neither a cogenerator nor an
     * electrical heat pump; cogeneration is judged with this element's own service options.
     */
    public boolean isGenerator() {
        ElementAttributes generatorType = getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        return generatorType != null && !isCogenerator(getServiceOptions()) && !isElectricalHeatPump();
    }

    /**
     * Seven stove types count as combustion only in library context or isSystems2017 mode; the
     * generic combustion appliance and both water boiler types count in every mode, and any other
     * or null type gives false.
     */
    public boolean isCombustion(ServiceOptions... serviceOptions) {
        ElementAttributes generatorType = getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);

        // stoves only count as combustion in library context or for the 2017 systems
        if (ServiceOptions.isLibraryContext(serviceOptions) || VersionDependantValues.getInstance().isSystems2017()) {
            if ((generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_BOIS
                    || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_CHARBON
                    || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_GAZ
                    || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG
                    || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_PELLET
                    || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_MAZOUT
                    || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AUTRE_COMBUSTIBLE
            )) {
                return true;
            }
        }
        return (
                generatorType == ElementAttributes.GENERATOR_TYPE_APPAREIL_A_COMBUSTION
                        || generatorType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION
                        || generatorType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION
        );
    }

    /**
     * @return true or false depending on the generator type, the answer to the condensation question when it is
     * visible, null if the condensation is unknown
     */
    @Override
    public Boolean isCondensationIfKnown() {
        //PER 2019
        if (VersionDependantValues.getInstance().isSystems2017()) {
            if (getMixedProductionSystem() != null) {
                return getMixedProductionSystem().isCondensationIfKnown();
            } else {
                if (isHeatingTypeNone2017Systems()) {
                    log.warn("Heating Type None, method shouldn't be called.");
                    // A generator flagged as heating type "none" answers false after logging a
                    // warning.
                    return false;
                } else if (!ServiceOptions.isLibraryContext(getServiceOptions())) {
                    log.warn("Post-2019 Non-Library generator without MixedProductionSystem. Case should not be possible."); //TODO decide cardinality and handle accordingly
                    return false;
                }
                //else continue
            }
        } else if (ServiceOptions.isLibraryContext(getServiceOptions()) && getMixedProductionSystem() != null) {
            return getMixedProductionSystem().isCondensationIfKnown();
        }


        ElementAttributes generatorType = getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);

        if (generatorType != null) {
            switch (generatorType) {
                case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION:
                    return true;
                case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:
                    return false;
                default:
                    // For example, a wood stove with a visible question answers whatever was
                    // stored in CONDENSATION_QUESTION, while the same stove with the question
                    // hidden answers null.
                    if (isCondensationQuestionVisible()) {
                        return getAttributeBooleanValue(ElementAttributes.CONDENSATION_QUESTION);
                    }
                    // The value is null if the answer isn't known
                    return null;
            }


        }
        // Reached only when GENERATOR_TYPE is unset, so an untyped generator reports no
        // condensation rather than an unknown one.
        return false;

    }

    /**
     * Indicates if the condensation question should be visible
     */
    public boolean isCondensationQuestionVisible(ServiceOptions... serviceOptions) {

        ElementAttributes generatorType = getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);

        if (generatorType != null) {
            InstallationECS installationECS = null;
            CombilusInstallation combilusInstallation = getOneContextHolder(CombilusInstallation.class);

            if (VersionDependantValues.getInstance().isSystems2017()) {
                if (getMixedProductionSystem() != null) {
                    // In isSystems2017 mode the ECS installation is the first one connected to the
                    // mixed production system, taken only when this generator is its ECS producer.
                    installationECS = isEcs() ? getMixedProductionSystem().getProjectConnectionsService().getFirst(InstallationECS.class) : null;
                }
            } else {
                installationECS = getOneContextHolder(InstallationECS.class);
            }


            // Because && binds tighter than ||, the isEqualOrAfterMC2021 check limits only the RW
            // gas heat pump branch; non-boiler combustion generators pass this test under any rule
            // set.
            if ((isCombustion(serviceOptions) && !(
                    generatorType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION
                            || generatorType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION))

                    ||

                    (isRW() && isGazHeatPump()) && !VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {

                if ((installationECS != null || isEditedForECS())
                        && (
                        (installationECS != null && installationECS.isShared()) || combilusInstallation != null
                                || isEditedForECS()
                                || installationECS.getAttributeValue(ElementAttributes.ECS_TYPE, ElementAttributes.class) == ElementAttributes.ECS_TYPE_COLLECTIF
                )
                        && !(isRB())
                        && (generatorType != ElementAttributes.GENERATOR_TYPE_APPAREIL_A_COMBUSTION || !VersionDependantValues.getInstance().isSystems2017())
                        && (installationECS != null || combilusInstallation != null || isEditedForECS())) {

                    if (couldTableUsedForPowerBigger70KWorStorageBigger300L_GUI()) {

                        Boolean hasHeatStorage = getAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class);
                        Boolean directStorage = getAttributeValue(ElementAttributes.STOCKAGE_DIRECTEMENT_CHAUFFE, Boolean.class);

                        if (!getEcoDesignService().isECSUnderEcoDesignRegulation()) {
                            // Under the older rules, the power and storage totals of the parent
                            // combined installation must also exceed their limits; isSystems2017
                            // mode skips that check, which would throw there.
                            if (VersionDependantValues.getInstance().isSystems2017() || isPowerOrStorageInRangeForTableusage()) {
                                // Null answers do not count, so the question stays hidden until at
                                // least one of the two storage questions has been answered false.
                                return hasHeatStorage != null && !hasHeatStorage || directStorage != null && !directStorage;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * @return true if the HeatProductionSystemType has a Heating Generator Type to Extern Supply
     */
    @Override
    public boolean isExternalHeating(ServiceOptions... serviceOptions) {
        return getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class, serviceOptions) == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE;
    }

    /**
     * With a mixed production system, library context asks whether this generator plays the
     * heating or the ECS role, while project context needs both usage flags of the system set.
     * Without one, a combilus parent, or a combined parent connected to a combilus, gives true. An
     * ECS parent in the listed conditions answers its SAME_GENERATORS_USE_IN_HEATING value, which
     * may be null. Otherwise the replicator's reference system decides with both flags, and false
     * is returned without a replicator.
     */
    @Override
    public Boolean isUsedForHeatingAndEcs(ServiceOptions... serviceOptions) {
        MixedProductionSystem mixedProductionSystem = getOneContextHolder(MixedProductionSystem.class);
        if (mixedProductionSystem != null) {
            if (ServiceOptions.isLibraryContext(getServiceOptions())) {
                return mixedProductionSystem.isHeating(this) || mixedProductionSystem.isECS(this);
            } else {
                return mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)
                        && mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS);
            }
        } else {
            ISystemContainer<? extends AbstractSystem> parentInstallation = getParentInstallation();
            if (parentInstallation != null && ((parentInstallation instanceof CombilusInstallation) || (parentInstallation instanceof ICombined && ((ICombined) parentInstallation).isConnectedToCombilus()))) {
                return true;
            } else if (((getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class) != null && getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class).booleanValue()) || VersionDependantValues.getInstance().isECSEcoDesignApplicable()) && !isConnectedToCombilus() && !VersionDependantValues.getInstance().isPEN2017() && (parentInstallation instanceof InstallationECS))
                    return parentInstallation.getAttributeValue(ElementAttributes.SAME_GENERATORS_USE_IN_HEATING, Boolean.class);
            else {

                Replicator<MixedProductionSystem> replicator = getReplicator();
                if (replicator != null && !(replicator instanceof NullReplicator)) {
                    final MixedProductionSystem reference = replicator.getReference();
                    return reference.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)
                            && reference.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS);
                } else
                    return false;

            }
        }

    }

    /******************************************************************************************************************/
    /* 4. SERVICE ********************************************************************************************************/
    @Override
    public HeatProductionSystemService getService(ServiceOptions... serviceOptions) {
        return new HeatProductionSystemService(this, serviceOptions);


    }

    /**
     * Wrapper to handle method for getModelDefinitionService without continous rewriting the compare
     *
     * @return boolean
     */
    public boolean couldTableUsedForPowerBigger70KWorStorageBigger300L_GUI() {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            MixedProductionSystem mixedProductionSystem = getOneContextHolder(MixedProductionSystem.class);
            if (mixedProductionSystem != null && mixedProductionSystem.isECS(this)) {
                HeatProductionSystem ecsHPSFromMPS = mixedProductionSystem.getEcs();
                return ecsHPSFromMPS != null || LibraryUtils.isInLibraryContext(this);
            } else {
                return false;
            }
        } else if (VersionDependantValues.getInstance().isPEN2017()) {
            MixedProductionSystem mixedProductionSystem = getOneContextHolder(MixedProductionSystem.class);
            if (mixedProductionSystem != null && mixedProductionSystem.isECS(this)) {
                HeatProductionSystem ecsHPSFromMPS = mixedProductionSystem.getEcs();
                return ecsHPSFromMPS.isTypeCollectif() || LibraryUtils.isInLibraryContext(this);
            } else {
                return mixedProductionSystem == null && getOneContextHolder(CombilusInstallation.class) != null;
            }
        } else {
            InstallationECS ecs = getOneContextHolder(InstallationECS.class);
            CombilusInstallation combilusInstallation = getOneContextHolder(CombilusInstallation.class);
            return (combilusInstallation != null || (ecs != null && (ecs.isShared() || (ecs.getAttributeValue(ElementAttributes.ECS_TYPE, ElementAttributes.class)) == ElementAttributes.ECS_TYPE_COLLECTIF)));
        }
    }

    /**
     * Checks actual table use, not just its possibility. In isSystems2017 mode, ECS under
     * eco-design regulation always gives false. So does a mixed production system used in exactly
     * one functional zone whose first connected ECS is residential. Otherwise an ECS parent has
     * its generators checked against the limits. Older rules run the range check on the generators
     * of the ECS installation, or of the combilus when there is none, but only for collective
     * setups.
     */
    public boolean isTableUsedForPowerBigger70KWorStorageBigger300l(ISystemContainer<HeatProductionSystem> parent) {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            if (!getEcoDesignService(ServiceOptions.SOURCE_CALCULATION).isECSUnderEcoDesignRegulation()) {
                List<InstallationECS> allConnectedEcs = getMixedProductionSystem().getProjectConnectionsService().getAllConnectedElementsOut(InstallationECS.class);
                if (getMixedProductionSystem().isUsedInExactlyOne(FunctionalZone.class)
                        && !allConnectedEcs.isEmpty() && allConnectedEcs.getFirst().isResidential())
                    return false;
                else if (parent instanceof InstallationECS)
                    return isPowerOrStorageInRangeForTableusage(((InstallationECS) parent).getHeatProductionSystems());
                else return false;
            }
        } else {
            InstallationECS ecs = getOneContextHolder(InstallationECS.class);
            CombilusInstallation combilusInstallation = getOneContextHolder(CombilusInstallation.class);
            boolean isCollectif = (combilusInstallation != null || (ecs != null && (ecs.isShared() || (ecs.getAttributeValue(ElementAttributes.ECS_TYPE, ElementAttributes.class)) == ElementAttributes.ECS_TYPE_COLLECTIF)));
            if (isCollectif) {
                if (ecs != null) {
                    return isPowerOrStorageInRangeForTableusage(ecs.getHeatProductionSystems());
                } else {
                    return isPowerOrStorageInRangeForTableusage(combilusInstallation.getHeatProductionSystems());
                }
            }
        }
        return false;
    }


    /**
     * Older rules only; it throws in isSystems2017 mode. With a mixed production system, it is
     * true as soon as any associated generator sits in a combined installation whose systems
     * exceed the limits. Without one, only a combined parent installation is checked, and any
     * other parent gives false.
     */
    public boolean isPowerOrStorageInRangeForTableusage() {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            throw new UnsupportedOperationException("this method must not be used for the new systems (2019)");
        }
        ISystemContainer<HeatProductionSystem> parentInstallation = getParentInstallation();
        final MixedProductionSystem mixedProductionSystem = getMixedProductionSystem();
        if (mixedProductionSystem != null) {
            for (AbstractReplicableElement elem : mixedProductionSystem.getAllAssociatedInstallationsWithSharedSystems()) {
                if (elem instanceof HeatProductionSystem) {
                    final ISystemContainer<HeatProductionSystem> associatedParentInstallation = ((HeatProductionSystem) elem).getParentInstallation();
                    if (associatedParentInstallation instanceof ICombined) {
                        if (isPowerOrStorageInRangeForTableusage(associatedParentInstallation.getSystems())) {
                            return true;
                        }
                    }
                }
            }

        } else {
            if (parentInstallation instanceof ICombined) {
                return isPowerOrStorageInRangeForTableusage(parentInstallation.getSystems());
            }
        }
        return false;

    }
    /**
     * Visible only when ECS eco-design applies and this generator is edited for ECS or combilus.
     * It then also needs either an ECS or combilus installation answering true to
     * INSTALLATION_HAS_SEVERAL_GENERATOR, or a mixed production system.
     */
    public boolean isStorageConfigurationVisible(){
        if(VersionDependantValues.getInstance().isECSEcoDesignApplicable() && isEditedforEcsOrCombilus()){
            final AbstractSystem installationECSOrCombilus = getInstallationECSOrCombilus();

            return (installationECSOrCombilus != null && installationECSOrCombilus.getAttributeBooleanValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR))
                    || getMixedProductionSystem() != null;
        }
        return false;

    }


    /**
     * Sums power and storage over the combustion generators, RW gas heat pumps and, from
     * isEqualOrAfterMC2021, all heat pumps in the list; untyped generators are skipped. For
     * example, 40 kW plus 35 kW gives 75, above 70, so true; exactly 70 gives false. Separate
     * storages of 200 L and 200 L give 400, above the 300 L limit but not the 500 L limit used by
     * isPER2016.
     */
    private boolean isPowerOrStorageInRangeForTableusage(List<HeatProductionSystem> heatProductionSystemList) {
        double power = 0;
        double storageCapacityHeating = 0;

        for (HeatProductionSystem heatProductionSystem : heatProductionSystemList) {
            ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
            if (generatorType != null &&
                    (heatProductionSystem.isCombustion(heatProductionSystem.getServiceOptions()) || heatProductionSystem.isRW() && heatProductionSystem.isGazHeatPump(ServiceOptions.SOURCE_CALCULATION) || VersionDependantValues.getInstance().isEqualOrAfterMC2021() && heatProductionSystem.isHeatPump(ServiceOptions.SOURCE_CALCULATION))
                    ) {
                Double valuePower = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);
                if (valuePower != null) {
                    power += valuePower;
                }

                Boolean hasECSStorage = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class);
                if (hasECSStorage != null && hasECSStorage) {

                    // Visibility of the storage configuration is judged on this generator, while
                    // the configuration value comes from each listed generator.
                    boolean commonStorage = isStorageConfigurationVisible() && (heatProductionSystem.getAttributeValue(ElementAttributesExtend.STORAGE_CONFIGURATION, IElementAttributes.class) == ElementAttributesExtend.STORAGE_COMMON);
                    Double valueStorageCapacityHeating = heatProductionSystem.getAttributeValue(ElementAttributes.STORAGE_CAPACITY_HEATING, Double.class);


                    // Separate storages add up; a common storage overwrites the running total with
                    // its own capacity instead, so with several common entries the last one
                    // processed sets the value.
                    if (valueStorageCapacityHeating != null && !commonStorage) {
                        storageCapacityHeating += valueStorageCapacityHeating;
                    } else if (valueStorageCapacityHeating != null) {
                        storageCapacityHeating = valueStorageCapacityHeating;
                    }
                }
            }
        }

        double storageLimit = 300;
        if (VersionDependantValues.getInstance().isPER2016()) {
            storageLimit = 500;
        }

        return storageCapacityHeating > storageLimit || power > 70;
    }



    /******************************************************************************************************************/
    /* 10. GETTERS / SETTERS */

    public boolean isConnectedToVRF() {
        final EnergeticSector es = getOneContextHolder(EnergeticSector.class);
        if (es != null) {
            if (isElectricalHeatPump() && es.getInstallation(InstallationCooling.class) != null) {
                for (ColdProductionSystem coldProductionSystem : es.getInstallation(InstallationCooling.class).getColdProductionSystems()) {
                    if (coldProductionSystem.isVRFSystem() && coldProductionSystem.getHeatProductionSystems().contains(this)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Collective here means the production type attribute is PRODUCTION_MIXED; any other value or
     * null gives false.
     */
    @Override
    public boolean isTypeCollectif() {
        IElementAttributes heatingType = getAttributeValue(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.class);
        return heatingType == ElementAttributes.PRODUCTION_MIXED;
    }

    /**
     * Pellet and wood stove types count as biomass directly. Other types depend on the fuel
     * answer, which is read only while the fuel question is visible: from this generator under the
     * older rules, or from the mixed production system in isSystems2017 mode. Only pellets or wood
     * fuel count, and a hidden question or a null type gives false.
     */
    public boolean isUsingBiomass() {
        boolean isUsingBiomass = false;
        IElementAttributes generatorType = getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        MixedProductionSystem mps = null;
        AttributeDependency<MixedProductionSystem> attributeDependency = null;

        if(getMixedProductionSystem() != null && VersionDependantValues.getInstance().isSystems2017()){
            mps = getMixedProductionSystem();
            attributeDependency = AttributeDependency.attributeDependencyFactory(mps);
            // In isSystems2017 mode with a mixed production system, the producer type stored on
            // that system replaces this generator's own type for the comparisons below.
            generatorType = mps.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributes.class);
        }

        if (generatorType != null) {
            if (generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_PELLET || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_BOIS) {
                isUsingBiomass = true;
            } else {
                boolean isFuelVisibleBefore2019 = ServicesFacade.getInstance().getSystemServices().isFuelTypeQuestionVisible(this) && !VersionDependantValues.getInstance().isSystems2017();
                boolean isFuelVisibleAfter2019 = mps != null && attributeDependency != null
                        && attributeDependency.isVisible(ElementAttributes.GENERATOR_FUEL_TYPE) && VersionDependantValues.getInstance().isSystems2017();

                ElementAttributes generatorFuel = null;
                if (isFuelVisibleBefore2019) {
                    generatorFuel = getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
                } else if (isFuelVisibleAfter2019) {
                    generatorFuel = mps.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
                }

                isUsingBiomass = generatorFuel == ElementAttributes.FUEL_PELLETS || generatorFuel == ElementAttributes.FUEL_WOOD;
            }
        }

        return isUsingBiomass;
    }

    /**
     * Under the older rules, any ECS or combilus parent is enough. Otherwise this generator must
     * be the ECS producer of its mixed production system, and in project context that system's ECS
     * usage flag must also be set.
     */
    public Boolean isUsedForEcsOrCombilus(ServiceOptions... serviceOptions) {
        final MixedProductionSystem mixedProductionSystem = getMixedProductionSystem();
        if (!VersionDependantValues.getInstance().isSystems2017() && getInstallationECSOrCombilus() != null) {
            return true;
        } else if (mixedProductionSystem != null && mixedProductionSystem.isECS(this)) {
            return ServiceOptions.isLibraryContext(serviceOptions) || mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS);
        }
        return false;
    }

    /**
     * An ECS installation found in context wins outright; otherwise ECS-producer status in a mixed
     * production system counts, gated by the ECS usage flag outside library context.
     */
    public boolean isUsedForECS() {
        MixedProductionSystem mixedProductionSystem = getOneContextHolder(MixedProductionSystem.class);
        InstallationECS installationECS = getOneContextHolder(InstallationECS.class);

        if (installationECS != null) {
            return true;
        } else if (mixedProductionSystem != null && mixedProductionSystem.isECS(this)) {
            return ServiceOptions.isLibraryContext(getServiceOptions()) || mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS);
        }
        return false;

    }


    /**
     * isSystems2017 mode asks only whether this generator is the ECS producer of its mixed
     * production system; older rules also accept an ECS or combilus parent.
     */
    public Boolean isEditedforEcsOrCombilus() {
        //PER 2019
        if (VersionDependantValues.getInstance().isSystems2017()) {
            // This branch uses getMixedProductionSystem(), which fills the cached field when it
            // is still empty.
            final MixedProductionSystem mixedProductionSystem = getMixedProductionSystem();
            return mixedProductionSystem != null && mixedProductionSystem.isECS(this);
        }

        final MixedProductionSystem mixedProductionSystem = getMixedProductionSystem();
        return (getInstallationECSOrCombilus() != null || (mixedProductionSystem != null && mixedProductionSystem.isECS(this)));
    }


    /**
     * Unlike isUsedForECS, this ignores the system's ECS usage flag: being the ECS producer, or
     * sitting under an ECS installation under the older rules, is enough.
     */
    public boolean isEditedForECS() {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            final MixedProductionSystem mixedProductionSystem = getMixedProductionSystem();
            return mixedProductionSystem != null && mixedProductionSystem.isECS(this);

        } else {
            MixedProductionSystem mixedProductionSystem = getOneContextHolder(MixedProductionSystem.class);
            InstallationECS installationECS = getOneContextHolder(InstallationECS.class);

            return installationECS != null || (mixedProductionSystem != null && mixedProductionSystem.isECS(this));
        }
    }

    /**
     * Checks heating, ECS, humidification and cooling in that order and returns true on the first
     * role that this generator plays while the mixed production system has the matching usage flag
     * set; no system gives false.
     */
    public boolean isInMixproductionActivatedTab(){
        MixedProductionSystem mixedProductionSystem = getOneContextHolder(MixedProductionSystem.class);
        if(mixedProductionSystem != null){
            if(mixedProductionSystem.isHeating(this) && mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)){
                return true;
            }
            else if(mixedProductionSystem.isECS(this) && mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS)){
                return true;
            }
            else if(mixedProductionSystem.isHumidification(this) && mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION)){
                return true;
            }
            else if(mixedProductionSystem.isCooling(this) && mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING)){
                return true;
            }
        }
        return false;
    }

    /**
     * A heating installation in context wins outright; otherwise heating-producer status in a
     * mixed production system counts, gated by the heating usage flag outside library context.
     */
    public boolean isUsedForHeating(ServiceOptions... serviceOptions) {
        MixedProductionSystem mixedProductionSystem = getOneContextHolder(MixedProductionSystem.class);
        InstallationHeating installationHeating = getOneContextHolder(InstallationHeating.class);

        if (installationHeating != null) {
            return true;
        } else if (mixedProductionSystem != null && mixedProductionSystem.isHeating(this)) {
            return ServiceOptions.isLibraryContext(serviceOptions) || mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING);
        }
        return false;

    }

    /**
     * Like isEditedForECS, but for the heating role; the system's heating usage flag is not
     * consulted.
     */
    public boolean isEditedForHeating() {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            final MixedProductionSystem mixedProductionSystem = getMixedProductionSystem();
            return mixedProductionSystem != null && mixedProductionSystem.isHeating(this);

        } else {
            MixedProductionSystem mixedProductionSystem = getOneContextHolder(MixedProductionSystem.class);
            InstallationHeating installationHeating = getOneContextHolder(InstallationHeating.class);

            return installationHeating != null || (mixedProductionSystem != null && mixedProductionSystem.isHeating(this));
        }
    }


    /**
     * A humidification system in context wins outright; otherwise the humidification role counts,
     * gated by its usage flag outside library context.
     */
    public boolean isUsedForHumidification() {
        MixedProductionSystem mixedProductionSystem = getOneContextHolder(MixedProductionSystem.class);
        HumidificationSystem humidificationSystem = getOneContextHolder(HumidificationSystem.class);

        if (humidificationSystem != null) {
            return true;
        } else if (mixedProductionSystem != null && mixedProductionSystem.isHumidification(this)) {
            return ServiceOptions.isLibraryContext(getServiceOptions()) || mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION);
        }
        return false;
    }

    /**
     * Like isEditedForHeating, but for the humidification role.
     */
    public boolean isEditedForHumidification() {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            final MixedProductionSystem mixedProductionSystem = getMixedProductionSystem();
            return mixedProductionSystem != null && mixedProductionSystem.isHumidification(this);
        } else {
            MixedProductionSystem mixedProductionSystem = getOneContextHolder(MixedProductionSystem.class);
            HumidificationSystem humidificationSystem = getOneContextHolder(HumidificationSystem.class);
            return (humidificationSystem != null || (mixedProductionSystem != null && mixedProductionSystem.isHumidification(this)));
        }
    }

    /**
     * False when there is no mixed production system or it has no producer service; otherwise that
     * service decides whether the producer is an external heat supply.
     */
    public boolean isExternalHeat2017(){
        return Optional.ofNullable(getMixedProductionSystem())
                .map(m -> m.getProducerService())
                .map(MixedProductionSystemProducerService::isExternalHeatSupplySystems2017)
                .orElse(false);
    }


    /**
     * In isSystems2017 mode this goes through the cache in getOneContextHolder; in other modes
     * each call performs a fresh lookup.
     */
    public MixedProductionSystem getMixedProductionSystem() {
        return getOneContextHolder(MixedProductionSystem.class);
    }

    /**
     * A mixed production system in context is enough. Under the older rules, a collective
     * generator that has a replicator also counts.
     */
    public boolean isFromMixedProductionSystem() {
        return getOneContextHolder(MixedProductionSystem.class) != null || (!VersionDependantValues.getInstance().isSystems2017() && isTypeCollectif() && hasReplicator());
    }


    /**
     * An ECS installation takes precedence over a combilus; null when neither is in context.
     */
    public AbstractSystem getInstallationECSOrCombilus() {
        InstallationECS ECS = getOneContextHolder(InstallationECS.class);
        return (ECS != null) ? ECS : getOneContextHolder(CombilusInstallation.class);
    }

    /**
     * Asks the parent heating, humidification or ECS installation whether it is of central type;
     * no parent or any other parent gives false.
     */
    public boolean isParentCentralSystem() {
        AbstractSystem parentSystem = (AbstractSystem) getParentInstallation();

        if (parentSystem instanceof InstallationHeating) {
            return ((InstallationHeating) parentSystem).isHeatingTypeCentral();
        } else if (parentSystem instanceof HumidificationSystem) {
            return ((HumidificationSystem) parentSystem).isHumidificationTypeCentral();
        } else if (parentSystem instanceof InstallationECS) {
            return ((InstallationECS) parentSystem).isECSTypeCentral();
        }
        return false;
    }

    /**
     * Like isParentCentralSystem, but for collective type; a combilus parent is always collective.
     */
    public boolean isParentCollectifSystem() {
        AbstractSystem parentSystem = (AbstractSystem) getParentInstallation();
        if (parentSystem instanceof InstallationHeating) {
            return ((InstallationHeating) parentSystem).isHeatingTypeCollectif();
        } else if (parentSystem instanceof HumidificationSystem) {
            return ((HumidificationSystem) parentSystem).isHumidificationTypeCollectif();
        } else if (parentSystem instanceof InstallationECS) {
            return ((InstallationECS) parentSystem).isECSTypeCollectif();
        }
        else return parentSystem instanceof CombilusInstallation;
    }

    /**
     * Parents are tried in a fixed order: heating, then ECS, then humidification, then combilus. A
     * generator placed under both heating and ECS therefore reports the heating installation.
     */
    public ISystemContainer<HeatProductionSystem> getParentInstallation() {
        InstallationHeating heating = getOneContextHolder(InstallationHeating.class);
        if (heating != null)
            return heating;
        else {
            InstallationECS ecs = getOneContextHolder(InstallationECS.class);
            if (ecs != null)
                return ecs;
            else {
                HumidificationSystem humidification = getOneContextHolder(HumidificationSystem.class);
                if (humidification != null)
                    return humidification;
                else
                    return getOneContextHolder(CombilusInstallation.class);
            }
        }
    }

    /**
     * Resolved through getOneContextHolder, so in isSystems2017 mode this follows the inherited
     * lookup.
     */
    @Override
    public IReplicableElementContainer getReplicaElementContainer() {
        return getOneContextHolder(IReplicableElementContainer.class);

    }

    /**
     * Retrieve the {@link CombilusInstallation} to which the current {@link HeatProductionSystem} is usedIn by
     * calling <code>getOneContextHolder(ICombined.class)</code>
     */
    public CombilusInstallation getConnectedCombilus() {
        // Combilus links do not exist in isSystems2017 mode, so null is returned there and every
        // combilus-based method below sees no connection.
        if (VersionDependantValues.getInstance().isSystems2017()) {
            return null;
        }
        ICombined combined = getOneContextHolder(ICombined.class);
        return combined != null ? combined.getCombilusInstallation() : null;
    }

    /******************************************************************************************************************/
    /* 4. SERVICE
     ******************************************************************************************************************/
    @Override
    public EcoDesignService<HeatProductionSystem> getEcoDesignService(ServiceOptions... serviceOptions) {
        // A new eco-design service is built on each call, so getAttachmentAttributes builds
        // several for one result.
        return new EcoDesignService<HeatProductionSystem>(this, serviceOptions);
    }

    @Override
    public AbstractDefaultRendementRefData<HeatProductionSystem> getDefaultRendementRefData() {
        return new DefaultRendementRefDataHeatProductionSystem();
    }

    public Boolean isConnectedToCombilus() {
        return getConnectedCombilus() != null;
    }

    /**
     * Collects, in the heating and ECS installations associated to the connected combilus, the heat production
     * systems having the same name as this one
     *
     * @return the list of coupled HeatProductionSystemsType
     */
    public List<HeatProductionSystem> getAllAssociatedInstallationsViaCombilus() {
        // Returns an empty list when not connected to a combilus. Matching is by equal name across
        // every heating and ECS installation associated with the combilus, so several generators
        // with the same name are all collected.
        List<HeatProductionSystem> toReturn = new ArrayList<HeatProductionSystem>();
        if (!isConnectedToCombilus()) {
            return toReturn;
        } else {
            for (AbstractReplicableElement parent : getConnectedCombilus().getAllAssociatedInstallations()) {
                if (parent instanceof InstallationHeating) {
                    for (HeatProductionSystem heatProductionSystem : ((InstallationHeating) parent).getHeatProductionSystems()) {
                        if (getName().equals(heatProductionSystem.getName())) {
                            toReturn.add(heatProductionSystem);
                        }
                    }
                } else if (parent instanceof InstallationECS) {
                    for (HeatProductionSystem heatProductionSystem : ((InstallationECS) parent).getHeatProductionSystems()) {
                        if (getName().equals(heatProductionSystem.getName())) {
                            toReturn.add(heatProductionSystem);
                        }
                    }
                }
            }
            return toReturn;
        }
    }

    /**
     * Gets the reference generator for heating: the generator of the connected combilus with the same name, or for
     * the 2017 systems the heating generator of the mixed production system
     *
     * @return a HeatProductionSystemType
     */
    public HeatProductionSystem getHeatReferenceFromCombilus() {
        // Under the older rules, returns the first combilus generator whose name equals this one,
        // or null. In isSystems2017 mode it returns the heating generator of the mixed production
        // system.
        if (!VersionDependantValues.getInstance().isSystems2017()) {
            if (!isConnectedToCombilus()) {
                return null;
            }
            for (HeatProductionSystem heatProductionSystem : getConnectedCombilus().getHeatProductionSystems()) {
                if (getName().equals(heatProductionSystem.getName())) {
                    return heatProductionSystem;
                }
            }
        } else {
            if (getMixedProductionSystem() != null) {
                return getMixedProductionSystem().getHeating();
            }
        }

        return null;
    }


    /**
     * Gets the reference generator for ECS: the generator of the connected combilus with the same name, or for
     * the 2017 systems the ECS generator of the mixed production system
     *
     * @return a HeatProductionSystemType
     */
    public HeatProductionSystem getEcsReferenceFromCombilus() {
        // Under the older rules this performs the same name match as getHeatReferenceFromCombilus
        // and returns the same generator; only isSystems2017 mode differs, returning the ECS
        // generator of the mixed production system.
        if (!VersionDependantValues.getInstance().isSystems2017()) {
            if (!isConnectedToCombilus()) {
                return null;
            }
            for (HeatProductionSystem heatProductionSystem : getConnectedCombilus().getHeatProductionSystems()) {
                if (getName().equals(heatProductionSystem.getName())) {
                    return heatProductionSystem;
                }
            }
        } else {
            if (getMixedProductionSystem() != null) {
                return getMixedProductionSystem().getEcs();
            }
        }
        return null;
    }

    /**
     * Checks that the current element is neither used for ECS in a mixed production system, nor in an ECS installation
     *
     * @return a boolean
     */
    public boolean isNotECSContext() {
        // A mixed production system decides when present, even if an ECS installation is also in
        // context; only without a system does the ECS parent matter.
        MixedProductionSystem mixedProductionSystem = getOneContextHolder(MixedProductionSystem.class);
        if (mixedProductionSystem != null) {
            return !mixedProductionSystem.isECS(this);
        } else {
            InstallationECS installationECS = getOneContextHolder(InstallationECS.class);
            return installationECS == null;
        }
    }

    @Override
    public boolean isVRFSystem() {
        // A VRF system must first qualify as multi-split, and only then be found under a VRF cold
        // production system.
        return isMultiSplitSystem() && isConnectedToVRF();
    }


    @Override
    public boolean isMultiSplitSystem() {
        // Needs HeatPumpService to allow multi-split and a coolant transport medium; from
        // isEqualOrAfterMC2019 the IS_MULTISPLIT_OR_VRF answer must also be true.
        return new HeatPumpService(this).isAllowedAsMultiSplit() && transportMediumIsCoolantFluid()
                && (!VersionDependantValues.getInstance().isEqualOrAfterMC2019() ||
                getAttributeBooleanValue(ElementAttributesExtend.IS_MULTISPLIT_OR_VRF));
    }

    public ProjectSystem getFirstVRFProjectSystem() {
        final MixedProductionSystem mixedProductionSystem = getMixedProductionSystem();
        if (mixedProductionSystem != null) {
            // Only direct outgoing connections are searched, in connection order. The first
            // distributor whose project system carries coolant fluid wins, unless its class is
            // exactly CoolingDistributor, because the check compares classes rather than using
            // instanceof.
            for (IConnectable iConnectable : mixedProductionSystem.getProjectConnectionsService().getDirectConnectedElementsOut((SearchOptions.IGNORE_NULL_OBJECTS))) {
                if (iConnectable.isDistributor() //distributor not cooling distributor
                        && ((Distributor) iConnectable).getProjectSystem().transportMediumIsCoolantFluid()
                        && iConnectable.getClass() != CoolingDistributor.class) {
                    return ((Distributor) iConnectable).getProjectSystem();
                }
            }
        }
        return null;
    }


    /**
     * From isEqualOrAfterMC2019 a coolant distributor reachable from the mixed production system
     * is required; earlier rules ask the heating parent installation, and no parent gives false.
     */
    private boolean transportMediumIsCoolantFluid() {
        if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
            return getFirstVRFProjectSystem() != null;
        } else {
            final InstallationHeating installationHeating = getOneContextHolder(InstallationHeating.class);
            return installationHeating != null && installationHeating.transportMediumIsCoolantFluid();
        }

    }

    /**
     * These three role checks ask the mixed production system; without one they all give false,
     * whatever parent installation exists.
     */
    public boolean isEcs() {
        return getMixedProductionSystem() != null && getMixedProductionSystem().isECS(this);
    }

    public boolean isHeating() {
        final MixedProductionSystem mixedProductionSystem = getMixedProductionSystem();
        return (mixedProductionSystem != null && mixedProductionSystem.isHeating(this));
    }

    public boolean isHumidification() {
        final MixedProductionSystem mixedProductionSystem = getMixedProductionSystem();
        return (mixedProductionSystem != null && mixedProductionSystem.isHumidification(this));
    }

    /**
     * Only library context or isSystems2017 mode can yield true. The mixed production system's
     * producer type must be set and equal to the stove type, and LOCAL_STOVE must be answered
     * false. An unanswered LOCAL_STOVE gives false here and is not treated as local by
     * isLocalStove in isSystems2017 mode either.
     */
    public boolean isCentralStove(ServiceOptions... serviceOptions) {
        if (ServiceOptions.isLibraryContext(serviceOptions) || VersionDependantValues.getInstance().isSystems2017()) {
            if (getMixedProductionSystem() != null) {
                if (getMixedProductionSystem().getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE) != null) {
                    if (getMixedProductionSystem().getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE) != ElementAttributesExtend.THERMAL_PRODUCER_TYPE_STOVE) {
                        return false;
                    }
                    if (getAttributeValue(ElementAttributesExtend.LOCAL_STOVE, Boolean.class) != null) {
                        Boolean localStove = getAttributeValue(ElementAttributesExtend.LOCAL_STOVE, Boolean.class);
                        return !localStove;
                    }


                }
            }
        }

        return false;
    }

    /**
     * Generators under heating eco-design regulation always count. Otherwise coal and wood stoves
     * count, and pellet stoves count only with a stored power of at most 50, so 50 counts and 50.5
     * does not.
     */
    public boolean considerLocalAuxiliary() {
        if(getEcoDesignService().isHeatingUnderEcoDesignRegulation()){
            return true;
        }
        ElementAttributes generatorType = getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        if (generatorType != null) {
            return (generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_CHARBON
                    || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_BOIS
                    || ((generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_PELLET)
                                && (
                                getAttributeValue(ElementAttributes.GENERATOR_POWER, ElementAttributes.class) != null && getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class).doubleValue() <= 50
                                    )
                        )
                    );
        }
        return false;
    }

    /**
     * True only for the six listed electrical room heater types; null or any other type gives
     * false.
     */
    public boolean isLocalElectric() {
        ElementAttributes generatorType = getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        if (generatorType != null) {
            return (generatorType == ElementAttributes.GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_AVEC_REGULATEUR_ELECTRONIQUE
                    || generatorType == ElementAttributes.GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_SANS_REGULATEUR_ELECTRONIQUE
                    || generatorType == ElementAttributes.GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_AVEC_CAPTEUR_EXTERNE
                    || generatorType == ElementAttributes.GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_SANS_CAPTEUR_EXTERNE
                    || generatorType == ElementAttributes.GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_RESISTANCE_INCORPORE
                    || generatorType == ElementAttributes.GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_SLAVE_HEATER
            );

        }
        return false;
    }


    /**
     * Under the older rules every stove type is local. In isSystems2017 mode LOCAL_STOVE must be
     * true, and a false or unanswered value gives false.
     */
    public boolean isLocalStove() {
        boolean local = getAttributeBooleanValue(ElementAttributesExtend.LOCAL_STOVE) || !VersionDependantValues.getInstance().isSystems2017();
        ElementAttributes generatorType = getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        if (generatorType != null && local) {
            return (generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_BOIS
                    || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_CHARBON
                    || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_GAZ
                    || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG
                    || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_PELLET
                    || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_MAZOUT
                    || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AUTRE_COMBUSTIBLE
            );
        }
        return false;
    }

    /**
     * Central stoves are judged with this element's own service options.
     */
    public boolean isStove() {
        return isLocalStove() || isCentralStove(getServiceOptions());
    }

    /*
      For an indirect absorption system, the cold production system is displayed instead of the heat generator
    */
    @Override
    public IContextHolder getDisplayElement() {
        // In isSystems2017 mode the mixed production system is displayed, which may be null.
        if (VersionDependantValues.getInstance().isSystems2017()){
            return getMixedProductionSystem();
        } else {
            if (SystemServices.isIndirectAbsorption(getOneContextHolder(ColdProductionSystem.class))) {
                return getOneContextHolder(ColdProductionSystem.class).getDisplayElement();

            }
            return super.getDisplayElement();
        }
    }

    /**
     * The flag is ignored outside isSystems2017 mode, so older projects never see a heating type
     * "none" generator through this method.
     */
    public boolean isHeatingTypeNone2017Systems() {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            return isHeatingTypeNone2017Systems;
        } else {
            return false;
        }

    }

    /**
     * Monthly values live on the mixed production system; without one, null is returned for every
     * month.
     */
    public Double getValueOfMonth(ElementAttributes attribute, int month, ServiceOptions... serviceOptions) {
        if (getMixedProductionSystem() != null){
            return getMixedProductionSystem().getValueOfMonth(attribute, month, serviceOptions);
        }
        return null;
    }

    /**
     * Overriden with the sole purpose of adpating the Size
     */
    @Override
    @Size(region = Region.VL, fieldName = "name", max = 64, reason = "EPBS/EPBA WarmteSysteemType.naamToestel")
    public String getName() {
        return super.getName();
    }

    /**
     * Overriden with the sole purpose of adpating the Size
     */
    @Override
    @Size(region = Region.VL, fieldName = "manufacturer", max = 64, reason = "EPBS/EPBA WarmteSysteemType.merkToestel")
    public String getManufacturer() {
        return super.getManufacturer();
    }

    /**
     * Overriden with the sole purpose of adpating the Size
     */
    @Override
    @Size(region = Region.VL, fieldName = "manufacturerIdentifier", max = 64, reason = "WarmteSysteemType.productidtoestel")
    public String getManufacturerIdentifier() {
        return super.getManufacturerIdentifier();
    }

    /**
     * In isSystems2017 mode, special-type generators whose ECS, heating or humidification
     * eco-design status is known (RB always for ECS) get efficiency-justification attributes.
     * Under the older rules, both statuses must be known before external-supply and special
     * generators add their attributes. Fuel-related attachments then depend on the fuel class. In
     * every mode, a biomass generator needing verification of the European A efficiency class adds
     * that attribute when the HE level can apply.
     */
    @Override
    public List<IElementAttributes> getAttachmentAttributes() {
        List<IElementAttributes> attachmentAttributes = new ArrayList<>();

        if (VersionDependantValues.getInstance().isSystems2017()){
            final MixedProductionSystem mixedProductionSystem = getMixedProductionSystem();
            if(mixedProductionSystem!=null) {
                // The ECS role is checked first, so a generator that is both ECS and heating
                // producer is judged only on its ECS eco-design status.
                if (mixedProductionSystem.isECS(this)) {
                    //ECS
                    if (isRB() || getEcoDesignService().getECSEcoDesignException() != AbstractEcoDesignService.EcoDesignExceptions.UNKNOWN_EXCEPTION) {
                        ElementAttributes geneType = getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
                        if (geneType == ElementAttributes.GENERATOR_SPECIAL) {
                            attachmentAttributes.addAll(getRendementJustificationAttributes());
                        }
                    }
                } else if (mixedProductionSystem.isHeating(this) || mixedProductionSystem.isHumidification(this)) {
                    if (getEcoDesignService().getHeatEcoDesignException() != AbstractEcoDesignService.EcoDesignExceptions.UNKNOWN_EXCEPTION) {
                        ElementAttributes geneType = getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
                        if (geneType == ElementAttributes.GENERATOR_SPECIAL) {
                            attachmentAttributes.addAll(getRendementJustificationAttributes());
                        }
                    }
                }
            }
        }else {
            AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(this);
            boolean isHeatEcoDesignApplicable = VersionDependantValues.getInstance().isHeatEcoDesignApplicable();
            boolean isEditedForHeatingOrHumi = isEditedForHeating() || isEditedForHumidification();
            boolean isECSEcoDesignApplicable = VersionDependantValues.getInstance().isECSEcoDesignApplicable();

            // The heat status counts as known when heat eco-design does not apply, when the
            // generator serves neither heating nor humidification and has no combilus parent, or
            // when the heat exception has been determined.
            final boolean heatEcodesignStatusKnown = !isHeatEcoDesignApplicable || (!isEditedForHeatingOrHumi && getOneContextHolder(CombilusInstallation.class) == null)
                    || getEcoDesignService().getHeatEcoDesignException() != AbstractEcoDesignService.EcoDesignExceptions.UNKNOWN_EXCEPTION;
            // The ECS status counts as known for RB, when the generator is not edited for ECS or
            // combilus, when ECS eco-design does not apply, or when the ECS exception has been
            // determined.
            final boolean ecsEcodesignStatusKnown = isRB() ||
                    !isEditedforEcsOrCombilus() ||
                    !isECSEcoDesignApplicable ||
                    getEcoDesignService().getECSEcoDesignException() != AbstractEcoDesignService.EcoDesignExceptions.UNKNOWN_EXCEPTION;

            if ((heatEcodesignStatusKnown && ecsEcodesignStatusKnown)) {
                ElementAttributes geneType = getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
                if (geneType != null) {
                    if (geneType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE) {
                        if (heatProductionSystemAttributeDependency.isVisibleAndEditable(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY)) {
                            attachmentAttributes.add(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY);
                        }
                    } else if (geneType == ElementAttributes.GENERATOR_SPECIAL) {
                        attachmentAttributes.addAll(getRendementJustificationAttributes());
                    }
                }
            }

            // Evaluated independently of the eco-design checks above, so fuel attachments are
            // added even when the status is still unknown.
            final IElementAttributes fuelType = FuelTypeClassifier.getFuelType(this);
            if (fuelType != null) {
                switch (fuelType.getElementAttributes()) {
                    case FUEL_OTHER:
                    case FUEL_BIOMASS:
                    case FUEL_VEGETABLE_OIL:
                        attachmentAttributes.add(ElementAttributes.GENERATOR_FUEL_TYPE);
                        break;
                    case FUEL_BIO_GAS:
                    case FUEL_BIO_LIQUID:
                        attachmentAttributes.add(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS);
                        attachmentAttributes.add(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2);
                        break;
                    default:
                        break;
                }
            }
        }

        // Applies when the HE level could be present and the generator sits in a shared
        // installation or in a functional zone where that requirement applies.
        if(VersionDependantValues.getInstance().isHECouldPresent() && (isInSharedNode() ||(getFunctionalZone() != null && getFunctionalZone().getExigence(Exigence.HE_LEVEL).isApplicable()))){
            QualitativeRequirementServices qualitativeRequirementServices = QualitativeRequirementServices.getInstance();
            if(qualitativeRequirementServices.isBiomass(this) && qualitativeRequirementServices.needsEuropeanAEnergyEfficiencyVerification(this)){
                attachmentAttributes.add(ElementAttributes.EUROPEAN_A_ENERGY_EFFICIENCY);
            }
        }

        return attachmentAttributes;
    }

    /**
     * Justification is needed unless ECS falls under eco-design regulation with isPER2016 active.
     * The first matching case wins: a combilus-connected heating parent needs the heating value, a
     * combilus-connected ECS parent the ECS value, a combilus parent both values, and otherwise
     * only VL needs the plain production efficiency.
     */
    private List<IElementAttributes> getRendementJustificationAttributes() {
        List<IElementAttributes> attributes = new ArrayList<>();
        //Begin to add the rendement justification if needed:
        final InstallationHeating contextParentHeating = getOneContextHolder(InstallationHeating.class);
        final InstallationECS contextParentECS = getOneContextHolder(InstallationECS.class);

        if (!getEcoDesignService().isECSUnderEcoDesignRegulation() || !VersionDependantValues.getInstance().isPER2016()) {
            if (contextParentHeating != null && contextParentHeating.isConnectedToCombilus()) {
                attributes.add(ElementAttributesExtend.RENDEMENT_PRODUCTION_HEATING_SPECIAL);
            } else if (contextParentECS != null && contextParentECS.isConnectedToCombilus()) {
                attributes.add(ElementAttributesExtend.RENDEMENT_PRODUCTION_ECS_SPECIAL);
            } else if (getOneContextHolder(CombilusInstallation.class) != null) {
                attributes.add(ElementAttributesExtend.RENDEMENT_PRODUCTION_HEATING_SPECIAL);
                attributes.add(ElementAttributesExtend.RENDEMENT_PRODUCTION_ECS_SPECIAL);
            }else if(isVL()){
                attributes.add(ElementAttributes.RENDEMENT_PRODUCTION);
            }
        }

        return attributes;
    }

    /**
     * True when any of the four possible parent installations found in context is shared.
     */
    private boolean isInSharedNode(){
        final InstallationHeating contextParentHeating = getOneContextHolder(InstallationHeating.class);
        final InstallationECS contextParentECS = getOneContextHolder(InstallationECS.class);
        final HumidificationSystem contextParentHumidificationSystem = getOneContextHolder(HumidificationSystem.class);
        final CombilusInstallation contextParentCombilusInstallation = getOneContextHolder(CombilusInstallation.class);

        return (contextParentHeating != null && contextParentHeating.isShared()) ||
                (contextParentECS != null && contextParentECS.isShared()) ||
                (contextParentHumidificationSystem != null && contextParentHumidificationSystem.isShared()) ||
                (contextParentCombilusInstallation != null && contextParentCombilusInstallation.isShared());
    }

    /**
     * Only the flag is stored; it affects isLibraryDefinition at once and
     * isHeatingTypeNone2017Systems() only in isSystems2017 mode.
     */
    public void setHeatingTypeNone2017Systems(boolean isHeatingTypeNone2017Systems) {
        this.isHeatingTypeNone2017Systems = isHeatingTypeNone2017Systems;
    }
}
