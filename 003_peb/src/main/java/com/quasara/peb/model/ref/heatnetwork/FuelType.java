/*
 * Maps fuel code strings to enum constants, each paired with an ElementAttributes value. Jackson
 * writes a constant as its code through getCode and reads it back through fromCode.
 */
package com.quasara.peb.model.ref.heatnetwork;

import com.quasara.peb.model.attr.ElementAttributes;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum FuelType {
    FUEL_NATURAL_GAS("FUEL_NATURAL_GAS", ElementAttributes.FUEL_NATURAL_GAS),
    FUEL_MAZOUT("FUEL_MAZOUT", ElementAttributes.FUEL_MAZOUT),
    FUEL_PROPANE_BUTANE_LPG("FUEL_PROPANE_BUTANE_LPG", ElementAttributes.FUEL_PROPANE_BUTANE_LPG),
    FUEL_COAL("FUEL_COAL", ElementAttributes.FUEL_COAL),
    FUEL_WOOD("FUEL_WOOD", ElementAttributes.FUEL_WOOD),
    FUEL_PELLETS("FUEL_PELLETS", ElementAttributes.FUEL_PELLETS),
    FUEL_ELECTRICITY("FUEL_ELECTRICITY", ElementAttributes.FUEL_ELECTRICITY),
    FUEL_ELECTRICITY_FROM_COGENERATOR("FUEL_ELECTRICITY_FROM_COGENERATOR", ElementAttributes.FUEL_ELECTRICITY_FROM_COGENERATOR), //$NON-NLS-1$
    FUEL_FATAL_HEAT("FUEL_FATAL_HEAT", ElementAttributes.FUEL_FATAL_HEAT),
    FUEL_HEAT_FROM_INCINERATOR("FUEL_HEAT_FROM_INCINERATOR", ElementAttributes.FUEL_HEAT_FROM_INCINERATOR),
    FUEL_BUTANE("FUEL_BUTANE", ElementAttributes.FUEL_BUTANE),
    FUEL_PROPANE("FUEL_PROPANE", ElementAttributes.FUEL_PROPANE),
    FUEL_LPG("FUEL_LPG", ElementAttributes.FUEL_LPG),
    /**
     * OTHER is the only constant whose code, "FUEL_OTHER", differs from its name, so name() and
     * getCode() disagree for it alone.
     */
    OTHER("FUEL_OTHER", ElementAttributes.FUEL_OTHER);//$NON-NLS-1$

    private final String code;

    private final ElementAttributes attribute;

    private FuelType(String pCode, ElementAttributes pAttribute) {
        this.code = pCode;
        this.attribute = pAttribute;
    }

    @JsonValue
    public String getCode() {
        return this.code;
    }

    @JsonCreator
    public static FuelType fromCode(String pCode) {
        // A null code gives null, but any unrecognised non-null code falls back to OTHER. The
        // match is exact and case-sensitive, so "fuel_coal" or "FUEL_HYDROGEN" both yield OTHER
        // rather than null.
        if (pCode == null) {
            return null;
        }
        for (final FuelType fuelType : values()) {
            if (fuelType.code.equals(pCode)) {
                return fuelType;
            }
        }
        return OTHER;
    }

    public ElementAttributes getAttribute() {
        return this.attribute;
    }
}
