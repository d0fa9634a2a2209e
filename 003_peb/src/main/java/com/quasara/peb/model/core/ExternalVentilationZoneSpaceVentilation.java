/*
 * Represents air coming from outside the ventilation zone as a space ventilation told apart only
 * by its air quality class; its display name is a localized message chosen by that class.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.util.Messages;

public class ExternalVentilationZoneSpaceVentilation extends SpaceVentilation {

    public enum AirQualityClass {
        HIGH_QUALITY, LOW_QUALITY;
    }

    private final AirQualityClass airQualityClass;

    public ExternalVentilationZoneSpaceVentilation(AirQualityClass airQualityClass) {
        super(null);
        this.airQualityClass = airQualityClass;
        // The message key is the prefix plus the constant's name, such as
        // ventilation.space.externalZone.HIGH_QUALITY.
        setName(Messages.getString("ventilation.space.externalZone." + airQualityClass.name()));
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash use only the air quality class, so two instances with the same class
        // are interchangeable in sets and as map keys.
        if (!(obj instanceof ExternalVentilationZoneSpaceVentilation)) {
            return false;
        }
        ExternalVentilationZoneSpaceVentilation other = (ExternalVentilationZoneSpaceVentilation) obj;
        return this.airQualityClass == other.airQualityClass;
    }

    @Override
    public int hashCode() {
        return airQualityClass.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }

    public AirQualityClass getAirQualityClass() {
        return airQualityClass;
    }

}
