/*
 * Answers two yes/no questions about one SolarEnergySystem by reading its attributes with the
 * options given at construction. Both methods read attributes only; neither changes the system.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class SolarEnergySystemServices extends AbstractService {

    private final SolarEnergySystem solarEnergySystem;

    public SolarEnergySystemServices(SolarEnergySystem solarEnergySystem, ServiceOptions... serviceOptions) {
        this.solarEnergySystem = solarEnergySystem;
        addServiceOptions(serviceOptions);
    }

    /**
     * @return true if the pump type is unknown or the power is not known
     */
    public boolean isCalculationByDefault() {
        // Because && binds tighter than ||, the result is true when the pump type is
        // PUMP_TYPE_UNKNOWN, or when POWER_KNOW is set and false. A null POWER_KNOW alone gives
        // false, and the null check comes first so the unboxing in the last read cannot throw.
        return solarEnergySystem.getAttributeValue(ElementAttributesExtend.SOLARSYSTEM_PUMP_TYPE, IElementAttributes.class, serviceOptions)
                == ElementAttributesExtend.PUMP_TYPE_UNKNOWN
                || solarEnergySystem.getAttributeValue(ElementAttributesExtend.POWER_KNOW, Boolean.class, serviceOptions) != null
                && !solarEnergySystem.getAttributeValue(ElementAttributesExtend.POWER_KNOW, Boolean.class, serviceOptions);// no power known
    }

    /**
     * @return true if it is connected to a swimming-pool
     */
    public boolean isConnectedToSwimmingPool() {
        // The dependency may be null, which the chain below checks before using it.
        AttributeDependency<SolarEnergySystem> solarEnergySystemAttributeDependency = AttributeDependency.attributeDependencyFactory(solarEnergySystem);
        // Every condition must hold, in order, and evaluation stops at the first false: the 2018
        // text flag, a residential system, a present dependency showing the attribute, and a
        // non-null stored value that is true. The null check before the last read keeps the
        // unboxing from throwing.
        return VersionDependantValues.getInstance().isTextPERPEN2018() &&
                solarEnergySystem.isResidential() &&
                solarEnergySystemAttributeDependency != null &&
                solarEnergySystemAttributeDependency.isVisible(ElementAttributesExtend.CONNECTED_TO_SWIMMING_POOL) &&
                solarEnergySystem.getAttributeValue(ElementAttributesExtend.CONNECTED_TO_SWIMMING_POOL, Boolean.class, serviceOptions) != null &&
                solarEnergySystem.getAttributeValue(ElementAttributesExtend.CONNECTED_TO_SWIMMING_POOL, Boolean.class, serviceOptions);
    }
}
