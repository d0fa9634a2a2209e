package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.attr.ElementAttributesExtend;

/**
 * Singleton
 */
public final class MeterService {

    /**
     * Created eagerly. The constructor is private, so getInstance is the only way to reach it.
     */
    private static final MeterService instance = new MeterService();


    private MeterService() {
    }
    /**
     * Eco-Design Services
     * Check meter is of type Calorimeter or Coolmeter
     *
     * @param meterType
     */
    public boolean isCalorimeterType(ElementAttributesExtend meterType) {
        // Identity comparison suits enum constants; null gives false.
        return (meterType == ElementAttributesExtend.CALORIMETER || meterType == ElementAttributesExtend.COOL_METER) ? true : false;
    }

    /**
     * Eco-Design Services
     * Check meter is of type FuelMeter, ElectricalMeter or UsefulEnergyMeter
     *
     * @param meterType
     */
    public boolean isConsumptionMeterType(ElementAttributesExtend meterType) {

        return (meterType == ElementAttributesExtend.FUEL_METER || meterType == ElementAttributesExtend.ELECTRICAL_METER || meterType == ElementAttributesExtend.USEFUL_ENERGY_METER) ? true : false;
    }

    // Meter follow-up applies above 290, or above 70 with the V2 monitoring control factor
    public boolean shouldConsiderMeterFollowUp(Double generatorPower) {
        // Both thresholds are strict: exactly 290 or exactly 70 does not trigger. generatorPower
        // must not be null, as unboxing it throws NullPointerException.
        return (generatorPower > 290) || (generatorPower > 70 && SystemServices.isMonitoringControlFactorV2());
    }
    public static MeterService getInstance() {
        return instance;
    }

}
