/*
 * Picks the eco-design exception that applies to a cooling installation by reading attributes from
 * the inherited ecoDesignSystem with the inherited serviceOptions. The checks run in a fixed order
 * and the first match decides the result. The class also reports that auxiliaries never count for
 * eco-design, and that heating regulation applies only when the version reports the 2022
 * regulation.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class ET_CoolingEcoDesignService extends AbstractEcoDesignService<ET_InstallationCooling> {

    public ET_CoolingEcoDesignService(ET_InstallationCooling ecoDesignSystem, ServiceOptions... serviceOptions) {
        super(ecoDesignSystem, serviceOptions);
    }

    @Override
    public boolean isAuxiliaryIncludedForEcoDesign() {
        return false;
    }

    @Override
    public EcoDesignExceptions getHeatEcoDesignException() {


        // A null from any attribute read here yields UNKNOWN_EXCEPTION; a true value ends the
        // checks before power is read.
        Boolean onMarket = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018, Boolean.class, serviceOptions);

        if (onMarket == null)
            return EcoDesignExceptions.UNKNOWN_EXCEPTION;

        if (onMarket)
            return EcoDesignExceptions.HEATING_EXCEPTION_GENERATOR_AFTER_2018;

        Double power = ecoDesignSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class, serviceOptions);

        if (power == null)
            return EcoDesignExceptions.UNKNOWN_EXCEPTION;

        // Example: power 300 with the air-combustion cooling type gives the 400 exception, while
        // another or null type falls through; 2500 gives the 2000 kW exception; 1000 reaches
        // HEATING_NO_EXCEPTION_2281.
        if (power <= 400) {

            IElementAttributes coolingType = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.ET_COOLING_TYPE, IElementAttributes.class, serviceOptions);

            if (coolingType == ElementAttributesExtend.ET_COOLING_TYPE_ECO_DESIGN_AIR_COMBUSTION)
                return EcoDesignExceptions.COOLING_TYPE_AIR_COMBUSTION_AND_POWER_SMALLER_THAN_400_EXCEPTION;
        }

        if (power > 2000)
            return EcoDesignExceptions.COOLING_POWER_BIGGER_THAN_2000KW_EXCEPTION;

        return EcoDesignExceptions.HEATING_NO_EXCEPTION_2281;

    }

    @Override
    public boolean isHeatingRegulationApplicable() {
        return VersionDependantValues.getInstance().isETMC2022Regulation();
    }
}
