/*
 * Looks up weighting factors for an energetic sector by matching its heating and cooling
 * distribution against a fixed table held as enum rows. Each public getter fetches the
 * distribution elements through SystemAdapterService and maps coolant fluids to their water
 * counterparts. It then scans values() in declaration order and returns one field of the first row
 * whose heat fluid, cool fluid and per-space regulation flag all equal the sector's. A missing
 * distribution element yields 0, and a sector matching no row raises IllegalArgumentException.
 */
package com.quasara.peb.model.ref;

import static com.quasara.peb.model.attr.ElementAttributes.*;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems2017.SystemAdapterService;

/**
 * Modules pour trouver les Facteurs de pondération A
 */
public enum Facteur_ponderation_anihilation_data {
    /**
     * Row arguments are system number, heat-bearing fluid, cold-bearing fluid (null when there is
     * no cooling distribution), regulation per space, fannih, aheat and acool; each pair of rows
     * differs only by the regulation flag.
     */
    V10(1, PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER, null, true, 0.0, 0.08, 0.0), // nb eau, régul par local
    V20(1, PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER, null, false, 0.0, 0.25, 0.0), // nb eau, régul par suite
    V30(2, PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER, GENERATOR_COLD_BEARING_FLUID_WATER, true, 0.04, 0.13, 0.06), // nb eau, froid eau, régul par local
    V40(2, PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER, GENERATOR_COLD_BEARING_FLUID_WATER, false, 0.04, 0.13, 0.06), // nb eau, froid eau, régul par suite
    V50(3, PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER, GENERATOR_COLD_BEARING_FLUID_AIR, true, 0.0, 0.13, 0.06), // nb eau, froid air, régul par local
    V60(3, PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER, GENERATOR_COLD_BEARING_FLUID_AIR, false, 0.0, 0.25, 0.06), // nb eau, froid air, régul par suite
    V70(4, PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER, GENERATOR_COLD_BEARING_FLUID_AIR_AND_WATER, true, 0.04, 0.13, 0.07), // nb eau, froid air + eau, régul par local
    V80(4, PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER, GENERATOR_COLD_BEARING_FLUID_AIR_AND_WATER, false, 0.04, 0.13, 0.07), // nb eau, froid air + eau, régul par suite

    V11(1, PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_WATER, null, true, 0.0, 0.08, 0.0), // nb air + eau, régul par local
    V21(1, PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_WATER, null, false, 0.0, 0.25, 0.0), // nb air + eau, régul par suite
    V31(2, PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_WATER, GENERATOR_COLD_BEARING_FLUID_WATER, true, 0.04, 0.13, 0.06), // nb air + eau, froid eau, régul par local
    V41(2, PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_WATER, GENERATOR_COLD_BEARING_FLUID_WATER, false, 0.04, 0.13, 0.06), // nb air + eau, froid eau, régul par suite
    V51(3, PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_WATER, GENERATOR_COLD_BEARING_FLUID_AIR, true, 0.0, 0.13, 0.06), // nb air + eau, froid air, régul par local
    V61(3, PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_WATER, GENERATOR_COLD_BEARING_FLUID_AIR, false, 0.0, 0.25, 0.06), // nb air + eau, froid air, régul par suite
    V71(4, PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_WATER, GENERATOR_COLD_BEARING_FLUID_AIR_AND_WATER, true, 0.04, 0.13, 0.07), // nb air + eau, froid air + eau, régul par local
    V81(4, PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_WATER, GENERATOR_COLD_BEARING_FLUID_AIR_AND_WATER, false, 0.04, 0.13, 0.07), // nb air + eau, froid air + eau, régul par suite

    /**
     * Air heating rows use system numbers 5 to 8, while water and air-plus-water heating rows
     * share numbers 1 to 4.
     */
    V12(5, PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR, null, true, 0.0, 0.04, 0.0), // nb air, régul par local
    V22(5, PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR, null, false, 0.0, 0.34, 0.0), // nb air, régul par suite
    V32(6, PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR, GENERATOR_COLD_BEARING_FLUID_WATER, true, 0.1, 0.09, 0.06), // nb air, froid eau, régul par local
    V42(6, PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR, GENERATOR_COLD_BEARING_FLUID_WATER, false, 0.1, 0.09, 0.06), // nb air, froid eau, régul par suite
    V52(7, PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR, GENERATOR_COLD_BEARING_FLUID_AIR, true, 0.0, 0.04, 0.01), // nb air, froid air, régul par local
    V62(7, PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR, GENERATOR_COLD_BEARING_FLUID_AIR, false, 0.0, 0.39, 0.01), // nb air, froid air, régul par suite
    V72(8, PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR, GENERATOR_COLD_BEARING_FLUID_AIR_AND_WATER, true, 0.1, 0.09, 0.07), // nb air, froid air + eau, régul par local
    V82(8, PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR, GENERATOR_COLD_BEARING_FLUID_AIR_AND_WATER, false, 0.1, 0.09, 0.07); // nb air, froid air + eau, régul par suite


    /**
     * Set once by the constructor and never changed; lookups compare the attribute fields with ==,
     * which works because they hold enum constants.
     */
    private IElementAttributes heatTransportAttribute;
    private IElementAttributes coolTransportAttribute;
    private boolean regulationPerSpace;
    private int system_number;
    private double fannih;
    private double aheat;
    private double acool;

    /**
     * The system number comes first in the argument list, unlike the field order, so new rows must
     * follow this argument order.
     */
    Facteur_ponderation_anihilation_data(int SystemNumber, IElementAttributes heatTransportAttribute,
            IElementAttributes coolTransportAttribute, boolean regulationPerSpace, double fannih, double aheat,
            double acool) {
        this.system_number = SystemNumber;
        this.heatTransportAttribute = heatTransportAttribute;
        this.coolTransportAttribute = coolTransportAttribute;
        this.regulationPerSpace = regulationPerSpace;
        this.fannih = fannih;
        this.aheat = aheat;
        this.acool = acool;
    }

    /**
     * Returns 0 unless both heating and cooling distributions exist, so rows with a null cool
     * fluid are never chosen here. Example: water heating, coolant cooling (mapped to water),
     * regulation per space true matches V30 and returns 0.04.
     */
    public static double get_fannih(EnergeticSector es) {
        AbstractElement instCool = SystemAdapterService.getCoolingSystemDistribution(es);
        AbstractElement instHeat = SystemAdapterService.getHeatingSystemDistribution(es);

        if (instCool == null || instHeat == null) {
            return 0;
        } else {
            for (Facteur_ponderation_anihilation_data sampleArray : Facteur_ponderation_anihilation_data.values()) {
                // The Boolean attribute is unboxed for the comparison, so a sector with no
                // regulation-per-space value throws NullPointerException rather than matching a
                // row.
                if (sampleArray.heatTransportAttribute == getHeatTransportTypeAttributeForReferenceTable(instHeat) && sampleArray.coolTransportAttribute == getCoolTransportTypeAttributeForReferenceTable(instCool) && sampleArray.regulationPerSpace == instHeat.getAttribute(GENERATOR_REGULATION_PER_SPACE, Boolean.class)) {
                    return sampleArray.fannih;
                }
            }
        }
        // Reached only when no row matches, for instance when the heating fluid is none of water,
        // air or air plus water after mapping.
        throw new IllegalArgumentException();
    }

    /**
     * Uses the same gating and matching as get_fannih but returns acool. Example: air heating, air
     * cooling, regulation by suite matches V62 and returns 0.01.
     */
    public static double get_acool(EnergeticSector es) {
        AbstractElement instCool = SystemAdapterService.getCoolingSystemDistribution(es);
        AbstractElement instHeat = SystemAdapterService.getHeatingSystemDistribution(es);

        if (instCool == null || instHeat == null) {
            return 0;
        } else {
            for (Facteur_ponderation_anihilation_data sampleArray : Facteur_ponderation_anihilation_data.values()) {
                if (sampleArray.heatTransportAttribute == getHeatTransportTypeAttributeForReferenceTable(instHeat) && sampleArray.coolTransportAttribute == getCoolTransportTypeAttributeForReferenceTable(instCool) && sampleArray.regulationPerSpace == instHeat.getAttribute(GENERATOR_REGULATION_PER_SPACE, Boolean.class)) {
                    return sampleArray.acool;
                }
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Only the heating distribution is required. Cooling counts as absent, so only rows with a
     * null cool fluid can match, when there is no InstallationCooling, no cooling distribution, or
     * the cooling type is local. Example: water heating with local cooling and regulation by suite
     * matches V20 and returns 0.25.
     */
    public static double get_aheat(EnergeticSector es) {
        InstallationCooling instCoolLocal = es.getInstallationCooling();
        AbstractElement instCool = SystemAdapterService.getCoolingSystemDistribution(es);
        AbstractElement instHeat = SystemAdapterService.getHeatingSystemDistribution(es);

        if (instHeat == null) {
            return 0;
        } else {
            // The cooling type is read from the installation itself, not from its distribution
            // element, so local cooling is ignored even if a distribution element exists.
            IElementAttributes coolTransportAttribute = ((instCoolLocal == null) || (instCool == null) || (instCoolLocal.getAttribute(COOLING_TYPE, ElementAttributes.class) == COOLING_TYPE_LOCAL)) ? null
                    : getCoolTransportTypeAttributeForReferenceTable(instCool);

            for (Facteur_ponderation_anihilation_data sampleArray : Facteur_ponderation_anihilation_data.values()) {
                if (sampleArray.heatTransportAttribute == getHeatTransportTypeAttributeForReferenceTable(instHeat) && sampleArray.coolTransportAttribute == coolTransportAttribute && sampleArray.regulationPerSpace == instHeat.getAttribute(GENERATOR_REGULATION_PER_SPACE, Boolean.class)) {
                    return sampleArray.aheat;
                }
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Returns the row's system number, or 0 when there is no heating distribution. Unlike
     * get_aheat, it does not check the cooling type, so local cooling with a distribution element
     * still selects a cooled row. Example: air heating, no cooling, regulation per space matches
     * V12 and returns 5.
     */
    public static int get_system_number(EnergeticSector es) {
        AbstractElement instCool = SystemAdapterService.getCoolingSystemDistribution(es);
        AbstractElement instHeat = SystemAdapterService.getHeatingSystemDistribution(es);

        if (instHeat == null) {
            return 0;
        } else {
            // A missing cooling distribution becomes null so that it matches the rows built with
            // no cold-bearing fluid.
            IElementAttributes transportTypeAttribute = instCool == null ? null : Facteur_ponderation_anihilation_data.getCoolTransportTypeAttributeForReferenceTable(instCool);
            for (Facteur_ponderation_anihilation_data sampleArray : Facteur_ponderation_anihilation_data.values()) {
                if (sampleArray.heatTransportAttribute == getHeatTransportTypeAttributeForReferenceTable(instHeat) && sampleArray.coolTransportAttribute == transportTypeAttribute && sampleArray.regulationPerSpace == instHeat.getAttribute(GENERATOR_REGULATION_PER_SPACE, Boolean.class)) {
                    return sampleArray.system_number;
                }
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * The table only has water, air and air-plus-water cold columns, so coolant is mapped to water
     * and air plus coolant to air plus water. Other values pass through unchanged, and a value not
     * in the table makes every getter fall through to the exception. A null attribute makes the
     * switch throw NullPointerException.
     */
    private static ElementAttributes getCoolTransportTypeAttributeForReferenceTable(AbstractElement instCool) {
        ElementAttributes attribute = instCool.getAttribute(GENERATOR_COLD_BEARING_FLUID_TYPE, ElementAttributes.class);
        switch (attribute) {
            case GENERATOR_COLD_BEARING_FLUID_COOLANT:
                return ElementAttributes.GENERATOR_COLD_BEARING_FLUID_WATER;
            case GENERATOR_COLD_BEARING_FLUID_AIR_AND_COOLANT:
                return ElementAttributes.GENERATOR_COLD_BEARING_FLUID_AIR_AND_WATER;
            default:
                return attribute;
        }
    }

    /**
     * Applies the same mapping to the heating fluid, so coolant heating shares the water rows and
     * air plus coolant shares the air-plus-water rows.
     */
    private static ElementAttributes getHeatTransportTypeAttributeForReferenceTable(AbstractElement instHeat) {
        ElementAttributes attribute = instHeat.getAttribute(PUMPING_SYSTEM_BEARING_FLUID_TYPE, ElementAttributes.class);
        switch (attribute) {
            case PUMPING_SYSTEM_HEAT_BEARING_FLUID_COOLANT:
                return ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER;
            case PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_COOLANT:
                return ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_WATER;
            default:
                return attribute;
        }
    }
}
