package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.GeneratorService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.FuelTypeClassifier;

/**
 * Service around one heat production generator; attribute reads pass this service's options.
 */
public class HeatProductionSystemService extends GeneratorService<HeatProductionSystem> {

    public HeatProductionSystemService(HeatProductionSystem generator, ServiceOptions... serviceOptions) {
        super(generator, serviceOptions);
    }

    /**
     * 
     * Domestic Hot Water Services
     * 
     * @return True if HeatProductionSystem has a large storage <b>OR</b> is an electrical heat pump, is storage separate or external and has an heat storage
     *         of at least 100 liters. False otherwise
     * 
     */
    public boolean isElectricGeneratorWithLargeStorage() {
        // The large-storage flag counts only while visible, so a value stored on a hidden
        // attribute is ignored.
        if (AttributeDependency.isAttributeVisible(generator, ElementAttributes.STORAGE_WITH_LARGE_CAPACITY_IN_LITERS)
                && generator.getAttributeBooleanValue(ElementAttributes.STORAGE_WITH_LARGE_CAPACITY_IN_LITERS, getServiceOptions())) {
            return true;
        } else {
            // Fallback for electrical heat pumps with separate or external storage. The capacity
            // must be set and at least 100, and exactly 100 qualifies. A missing capacity gives
            // false.
            if (generator.isElectricalHeatPump()
                    && generator.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class, getServiceOptions()) == ElementAttributesExtend.BALLON_SEPARATE_OR_EXTERNAL
                    && generator.getAttributeBooleanValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, getServiceOptions())) {

                Double storageCapacityHeating = generator.getAttributeValue(ElementAttributes.STORAGE_CAPACITY_HEATING, Double.class, getServiceOptions());

                return (storageCapacityHeating != null && storageCapacityHeating >= 100d);
            }

            return false;
        }
    }

    /**
     * 
     * Domestic Hot Water Services
     * 
     * @return True if HeatProductionSystem covers electrical fuel type
     * 
     */
    public boolean isElectricalFuelType() {

        ElementAttributes fuelType = FuelTypeClassifier.getFuelType(generator, getServiceOptions());
        return SystemServices.isFuelTypeElectricity(fuelType);

    }

    /**
     * 
     * Systems Services
     * 
     * @return the reference production system for this heat production system. May be its mixed production system, its replication reference, or itself
     * 
     */
    public AbstractReplicableElement<MixedProductionSystem> resolveReferenceProductionSystem() {
        // Precedence: mixed production system first, then the replication reference when both the
        // replicator and its reference exist, else the generator itself.
        if (generator.getMixedProductionSystem() != null) {
            return generator.getMixedProductionSystem();
        } else if (generator.getReplicator() != null && generator.getReplicator().getReference() != null) {
            return generator.getReplicator().getReference();
        } else {
            return generator;
        }
    }

}
