/*
 * Gives the fixed list of calculations reported for selected element classes. An element is
 * resolved by its exact class, then by its direct superclass, and otherwise by asking the
 * calculation services. One instance, created up front, is shared through getInstance, and the map
 * inside it is filled by an anonymous HashMap initializer when that instance is built.
 */
package com.quasara.peb.logic.administrative.document.xml.common;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.CalculationServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fixed list of calculations per element class, falling back on the calculation services for other classes
 */
public class CalculationsPerElementForAll {
    /**
     * Created during class initialization, so getInstance needs no lazy check or locking.
     */
    private static CalculationsPerElementForAll instance = new CalculationsPerElementForAll();

    /**
     * Built the same way as a double-brace HashMap: each put runs in the anonymous subclass's
     * initializer, and each value is a resizable ArrayList copy. Building and InstallationHeating
     * map to empty lists, so elements of those exact classes get no calculations and never reach
     * CalculationServices.
     */
    protected Map<Class, List<Calculation>> map = new HashMap<Class, List<Calculation>>() {{
        put(ProtectedVolume.class, new ArrayList<>(Arrays.asList(
                Calculation.PERCENTAGE_RE_VP)));
        put(VolumeK.class, new ArrayList<>(Arrays.asList(
                Calculation.LEVEL_K,
                Calculation.LEVEL_VALUER_U,
                Calculation.LEVEL_SURFACE_LOST,
                Calculation.DENSITY,
                Calculation.LEVEL_VALUE,
                Calculation.HT_CONSTRUCTION_SECI_M,
                Calculation.HT_JUNCTION_SECI_M,
                Calculation.HT_SECI_M)));
        put(Building.class, new ArrayList<>());
        // FunctionalZone carries the largest set, covering heating, cooling, auxiliary, lighting,
        // hot water and renewable-share results for the zone.
        put(FunctionalZone.class, new ArrayList<>(Arrays.asList(
                Calculation.LEVEL_E,
                Calculation.E_CHAR_SURFACE,
                Calculation.HEAT_NET_NEEDS_FZ,
                Calculation.HEAT_GROSS_NEEDS_FZ,
                Calculation.HEAT_FINAL_NPREF_NEEDS_FZ,
                Calculation.HEAT_FINAL_PREF_NEEDS_FZ,
                Calculation.HEAT_FINAL_TOTAL_NEEDS_FZ,
                Calculation.HEAT_PRIMARY_NEEDS,
                Calculation.HEAT_PRODUCTION_SOLAR_THERM_FZ,
                Calculation.COOL_NET_NEEDS_FZ,
                Calculation.COOL_GROSS_NEEDS_FZ,
                Calculation.COOL_FINAL_PREF_NEEDS_FZ,
                Calculation.COOL_FINAL_NPREF_NEEDS_FZ,
                Calculation.COOL_PRIMARY_NEEDS,
                Calculation.AUX_PILOT,
                Calculation.AUX_CIRC,
                Calculation.AUX_PUMP,
                Calculation.AUX_FANS,
                Calculation.AUX_PRECOOLING,
                Calculation.AUX_COOLING,
                Calculation.AUX_FREECHILLING,
                Calculation.AUX_FREECHILLING_PER,
                Calculation.AUX_PRIMARY_NEEDS,
                Calculation.LIGHT_PRIMARY_NEEDS,
                Calculation.LIGHT_FINAL_NEEDS,
                Calculation.HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION_FZ,
                Calculation.HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION_FZ,
                Calculation.POWER_B_FZ,
                Calculation.WATER_NET_NEEDS,
                Calculation.HEAT_NET_NEEDS_FOR_HUMIDIFICATION_FZ,
                Calculation.PERCENTAGE_RE_FZ)));
        put(EnergeticSector.class, new ArrayList<>(Arrays.asList(
                Calculation.HEAT_GEN_PREF_PRODUCTION_EFFICIENCY,
                Calculation.HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY,
                Calculation.HEAT_REND_EMISSION,
                Calculation.HEAT_REND_DISTRIBUTION,
                Calculation.HEAT_REND_STOCKAGE,
                Calculation.HEAT_VENTILATION_LOSS_COEFF,
                Calculation.HEAT_VENTILATION_LOSS,
                Calculation.COOL_PRODUCTION_EFFICIENCY,
                Calculation.COOL_SYSTEM_EFFICIENCY,
                Calculation.COOL_REND_PROD_PREF,
                Calculation.COOL_REND_PROD_NPREF,
                Calculation.COOL_REND_PROD,
                Calculation.HEAT_FINAL_PREF_NEEDS,
                Calculation.HEAT_FINAL_NPREF_NEEDS
        )));
        put(InstallationHeating.class, new ArrayList<>());
        put(InstallationECS.class, new ArrayList<>(Arrays.asList(
                Calculation.WATER_GROSS_SOLAR_ECS,
                Calculation.WATER_GROSS_NOSOLAR_ECS,
                Calculation.WATER_FINAL_NEEDS_ECS,
                Calculation.WATER_FINAL_NEEDS_PREF_ECS,
                Calculation.WATER_FINAL_NEEDS_NPREF_ECS,
                Calculation.WATER_GEN_REND_PREF,
                Calculation.WATER_GEN_REND_NPREF

        )));
        put(WaterElement.class, new ArrayList<>(Arrays.asList(
                Calculation.WATER_GEN_REND_CONDUITE,
                Calculation.WATER_SYSTEM_EFFICIENCY
        )));

    }};

    /**
     * Protected rather than private, so a subclass can still be instantiated, but any such
     * instance is separate from the one getInstance returns.
     */
    protected CalculationsPerElementForAll() {

    }

    public static CalculationsPerElementForAll getInstance() {

        return instance;
    }

    /**
     * Tries the exact class, then only the direct superclass. For example, an element whose class
     * directly extends WaterElement gets WATER_GEN_REND_CONDUITE and WATER_SYSTEM_EFFICIENCY,
     * while one two levels below WaterElement is resolved by CalculationServices. A mapped list is
     * returned as the shared list held in the singleton's map, so a caller's changes to it affect
     * all later lookups.
     */
    public List<Calculation> getCalculationsForElement(AbstractElement abstractElement) {
        List<Calculation> list = map.get(abstractElement.getClass());

        if (list == null) {
            list = map.get(abstractElement.getClass().getSuperclass());
        }
        if (list == null) {
            return CalculationServices.getInstance().getCalculations(abstractElement);
        } else {
            return list;
        }
    }

}
