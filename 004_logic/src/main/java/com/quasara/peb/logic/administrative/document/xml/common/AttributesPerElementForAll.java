/*
 * Maps element classes to the attributes exported for them, and answers a lookup for an element by
 * trying its exact class, then its direct superclass, and otherwise falling back on every
 * attribute the element itself reports. The map is filled once per instance by the initializer
 * block of an anonymous HashMap subclass, and subclasses can read or change it through the
 * protected field. An empty list registered for a class means nothing is exported for it, which is
 * not the same as having no entry at all.
 */
package com.quasara.peb.logic.administrative.document.xml.common;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AlimentationDuct;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.EvacuationDuct;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.Ventilator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract with a protected constructor, so only a subclass can create an instance, and each
 * instance builds its own copy of the map.
 */
public abstract class AttributesPerElementForAll {
    /**
     * Double-brace initialization: the put calls below run in the initializer of an anonymous
     * HashMap subclass. Each value is a fresh ArrayList copied from Arrays.asList, so the lists
     * can be resized. The keys use the raw Class type so any element type fits.
     */
    protected Map<Class, List<IElementAttributes>> map = new HashMap<Class, List<IElementAttributes>>() {{
        // Project, VentilationZone, EnergeticSector and InstallationECS map to empty lists, so a
        // lookup for them returns no attributes instead of falling back on the element's full
        // attribute set.
        put(Project.class, new ArrayList<>());
        put(ProtectedVolume.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.CN_CALCULATION_TYPE
        )));
        put(FunctionalZone.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.PLANCHER_AREA_HEATING_FLOOR,
                ElementAttributes.V_50_TEST
        )));
        put(VentilationZone.class, new ArrayList<>());
        // ElementAttributes and ElementAttributesExtend constants can be mixed in one list because
        // its element type is the IElementAttributes interface.
        put(VentilationSystem.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.VENTILATION_TYPE,
                ElementAttributesExtend.HAS_VENTILATORS,
                ElementAttributes.HAS_ON_DEMAND_VENTILATION,
                ElementAttributesExtend.HAS_VENTILATION_RECUPERATION,
                ElementAttributes.HAS_PRECOOLING,
                ElementAttributes.REDUCTION_FACTOR_V_DEDIC,
                ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION,
                ElementAttributes.IS_DEBIT_ENCODES_MESURES,
                ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K_KNOWN,
                ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K_KNOWN,
                ElementAttributes.MULTIPLICATION_FACTEUR_QUALITE_EXECUTION,
                ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION,
                ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_,
                ElementAttributes.VENTILATOR_CURRENT_TYPE,
                ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING
        )));
        // An attribute may appear under several classes, as REDUCTION_FACTOR_V_DEDIC does here and
        // under VentilationSystem. A lookup returns only one class's list, so the lists are never
        // merged.
        put(OnDemandVentilation.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.REDUCTION_FACTOR_V_DEDIC
        )));
        put(Ventilator.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.VENTILATOR_MAX_POWER
        )));
        put(AlimentationDuct.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K
        )));
        put(EvacuationDuct.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K
        )));
        put(EnergeticSector.class, new ArrayList<>());
        put(Space.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.VOLUME__USAGE_TYPE,
                ElementAttributes.USAGE_SURFACE
        )));
        put(AlimentationMecaniqueOpening.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.DEBIT_ALIMENTATION_MECANIQUE
        )));
        // V_D2pa is repeated under four opening classes. Each class needs its own entry because
        // the lookup never looks at sibling classes.
        put(AlimentationReglableOpening.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.OPENING__CLASSE_OAR,
                ElementAttributes.ALIMENTATIONREGLABLE_IS_LONGUER_VARIABLE,
                ElementAttributes.V_D2pa,
                ElementAttributes.Q1_2pa,
                ElementAttributes.BOUCHE_MESURE_JOUR,
                ElementAttributes.BOUCHE_MESURE_JOUR_L0
        )));
        put(AlimentationTransferOpening.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.V_D2pa
        )));
        put(EvacuationTransferOpening.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.V_D2pa
        )));
        put(AlimentationRecyclingOpening.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.DEBIT_ALIMENTATION_RECYCLING
        )));
        put(EvacuationRecyclingOpening.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.DEBIT_EVACUATION_RECYCLING
        )));
        put(EvacuationMecaniqueOpening.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.DEBIT_EVACUATION_MECANIQUE
        )));
        put(EvacuationReglableOpening.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.ENOUGH_REGLABLE_ER,
                ElementAttributes.V_D2pa,
                ElementAttributes.SECTION_ER
        )));
        // The supply block comes first, then the matching extraction block, then three shared
        // flags. Being an ArrayList, the returned collection keeps this order.
        put(FlowLocation.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION,
                ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN,
                ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM,
                ElementAttributes.V_MES_INSUFFL_CONNU,
                ElementAttributes.V_MES_INSUFFL,
                ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION,
                ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT,
                ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM,
                ElementAttributes.V_MES_EXTR_CONNU,
                ElementAttributes.V_MES_EXTRACT,
                ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED,
                ElementAttributes.VENTILATOR_HAS_A_BYPASS,
                ElementAttributes.VENTILATOR_TRAVERSEE_TOTALEMENT_EXCLUE
        )));
        put(HeatExchanger.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.N_TEST
        )));
        put(InstallationPreCooling.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.PRECOOLING_TYPE,
                ElementAttributes.TUBE_LENGTH,
                ElementAttributes.TUBE_INTERN_DIAMETER,
                ElementAttributes.TUBE_THICKNESS,
                ElementAttributes.TUBE_LAMBDA,
                ElementAttributes.TUBE_FLOW,
                ElementAttributes.TUBE_FLUID_TYPE,
                ElementAttributes.TUBE_POSITION,
                ElementAttributes.TUBE_DEPTH,
                ElementAttributes.TUBE_DISTANCE_BETWEEN,
                ElementAttributes.NUMBER_OF_PARALLEL_TUBE
        )));
        put(InstallationHeating.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.HEATING_TYPE,
                ElementAttributes.HEATING_STORAGE,
                ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE
        )));
        put(CirculatorPump.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.GENERATOR_PUMP_TYPE
        )));
        put(WaterElement.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.WATER_TYPE
        )));
        put(InstallationECS.class, new ArrayList<>());
        // Lists both the ElementAttributes and the ElementAttributesExtend variant of the
        // installed light power, so an element of this class exports the two together.
        put(InstallationsLighting.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER,
                ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015
        )));
        put(EmissionSystem.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE
        )));
        put(HeatProductionSystem.class, new ArrayList<>(Arrays.asList(
                ElementAttributes.GENERATOR_HAS_PILOT,
                ElementAttributes.GENERATOR_HAS_HEAT_STORAGE
        )));
    }};


    /**
     * Does nothing itself; the map is already built by the field initializer before this body
     * runs.
     */
    protected AttributesPerElementForAll() {

    }

    /**
     * Only one superclass level is tried. For example, a direct subclass of Space gets Space's two
     * attributes, but a class two levels below Space falls through to
     * abstractElement.getAttributes(). A null argument fails at getClass() with a
     * NullPointerException. A mapped list is returned as the very list held in the map, so a
     * caller that modifies it changes every later lookup on this instance.
     */
    public Collection<IElementAttributes> geAttributesForElement(AbstractElement abstractElement) {
        List<IElementAttributes> list = map.get(abstractElement.getClass());
        if (list == null) {
            list = map.get(abstractElement.getClass().getSuperclass());
        }
        // Null here means neither the class nor its superclass has an entry. A registered empty
        // list is not null, so it is returned as it is.
        if (list == null) {
            return abstractElement.getAttributes();
        } else {
            return list;
        }
    }
}
