/*
 * Maps each local stove generator type to a fuel and a rendement through a fixed table of enum
 * rows, and separately computes a default for getDefaultEtaS from a heat production system's own
 * attributes without using the table. getFuelType and getRend scan the rows in declaration order
 * and compare generator types by reference (==), so only the exact constants listed here match.
 * Anything else, including null, falls through the scan and throws IllegalArgumentException.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import static com.quasara.peb.model.attr.ElementAttributes.*;

public enum LocalHeatingRefData {
    V1(GENERATOR_TYPE_POELE_AU_CHARBON, FUEL_COAL, 0.77),
    V2(GENERATOR_TYPE_POELE_AU_BOIS, FUEL_WOOD, 0.77),
    V3(GENERATOR_TYPE_POELE_AU_PELLET, FUEL_PELLETS, 0.77),
    V4(GENERATOR_TYPE_POELE_AU_MAZOUT, FUEL_MAZOUT, 0.8),
    V5(GENERATOR_TYPE_POELE_AU_GAZ, FUEL_NATURAL_GAS, 0.83),
    V6(GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG, FUEL_PROPANE_BUTANE_LPG, 0.83),
    V7(GENERATOR_TYPE_POELE_AUTRE_COMBUSTIBLE, FUEL_OTHER, 0.8);

    private IElementAttributes generatorType;
    private ElementAttributes fuelType;
    private Double rendement;

    private LocalHeatingRefData(IElementAttributes genType, ElementAttributes fuelType, Double rend) {

        this.generatorType = genType;
        this.fuelType = fuelType;
        this.rendement = rend;
    }

    /**
     * Returns the fuel of the first row whose generator type matches, e.g.
     * GENERATOR_TYPE_POELE_AU_MAZOUT gives FUEL_MAZOUT.
     */
    public static ElementAttributes getFuelType(IElementAttributes genType) {
        for (LocalHeatingRefData refData : LocalHeatingRefData.values()) {
            if (refData.generatorType == genType)
                return refData.fuelType;
        }
        throw new IllegalArgumentException(" Unsupported Type");
    }

    /**
     * Same scan as getFuelType but returns the row's rendement, e.g. GENERATOR_TYPE_POELE_AU_GAZ
     * gives 0.83 and the coal, wood and pellet stoves give 0.77.
     */
    public static Double getRend(IElementAttributes genType) {
        for (LocalHeatingRefData refData : LocalHeatingRefData.values()) {
            if (refData.generatorType == genType)
                return refData.rendement;
        }
        throw new IllegalArgumentException(" Unsupported Type");
    }

    public static Double getDefaultEtaS(HeatProductionSystem heatProductionSystem) {
        // Checked before the generator type is read, so a local electric system gets 0.31 whatever
        // its generator type.
        if (heatProductionSystem.isLocalElectric()) {
            return 0.31;
        }
        ElementAttributes genType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        if(genType == GENERATOR_TYPE_POELE_AU_GAZ
            || genType == GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG
            || genType == GENERATOR_TYPE_POELE_AU_MAZOUT) {
            Boolean openFoyer = heatProductionSystem.getAttributeValue(ElementAttributesExtend.WITH_OPEN_FOYER, Boolean.class);
            // When WITH_OPEN_FOYER is absent, the gas, LPG and mazout stoves get no default, the
            // same as every other generator type, and the method returns null; callers must handle
            // null.
            if (openFoyer != null) {
                if (openFoyer)
                    return 0.42;
                else
                    return 0.72;
            }
        }
        return null;
    }
}
