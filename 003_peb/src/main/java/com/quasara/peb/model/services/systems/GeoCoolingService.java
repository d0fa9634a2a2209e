package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.services.AbstractService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Collection;

import lombok.NonNull;

/**
 * Service pour le géocooling d'un système de production mixte.
 */
public class GeoCoolingService extends AbstractService {

    @NonNull
    private final MixedProductionSystem generator;

    private final HeatPumpService heatPumpService;

    public GeoCoolingService(@NonNull MixedProductionSystem generator, ServiceOptions... serviceOptions) {
        this.generator = generator;
        this.addServiceOptions(serviceOptions);
        // The heat pump service is built after the options are added, so that it receives them.
        // Built earlier, it would not see them.
        heatPumpService = new HeatPumpService(generator, getServiceOptions());
    }

    /**
     * @param mixedProductionSystems : les MPS dont on souhaite tester la condition.
     * @param serviceOptions         : l'environnement utilisé pour le calcul.
     */
    public static boolean hasElectricalHeatpumpSolWater(Collection<MixedProductionSystem> mixedProductionSystems, ServiceOptions... serviceOptions) {
        // A service is built per system. The result is false for an empty collection, and the
        // stream stops at the first match.
        return mixedProductionSystems.stream()
                .map(productionSystem -> new GeoCoolingService(productionSystem, serviceOptions))
                .anyMatch(GeoCoolingService::isHeatedByElectricalHeatpumpSolWater);
    }

    /**
     * @return true si l'un des producteurs est chauffé par une pompe à chaleur électrique eau souterraine/eau.
     */
    public static boolean hasElectricalHeatPumpUndergroundWaterWater(Collection<MixedProductionSystem> producers, ServiceOptions... serviceOptions) {
        return producers.stream()
                .map(productionSystem -> new GeoCoolingService(productionSystem, serviceOptions))
                .anyMatch(GeoCoolingService::isHeatedByElectricalHeatpumpUndergroundWaterWater);
    }

    /**
     * @return true si le générateur est une pompe à chaleur électrique sol/eau
     * ou est raccordé à une telle pompe à chaleur externe.
     */
    private boolean isHeatedByElectricalHeatpumpSolWater() {
        // This is true when the generator itself is a soil/water heat pump, or when it is
        // connected to an external one.
        return (heatPumpService.isElectricalHeatpumpSolWater() ||
                generator.isConnectedToExternalHeatingSoilWaterHeatpump(getServiceOptions()));
    }

    /**
     * À partir de MC2021, le générateur lui-même peut être la pompe à chaleur ;
     * avant, seul le raccordement externe compte (systèmes 2017).
     */
    private boolean isHeatedByElectricalHeatpumpUndergroundWaterWater() {
        if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
            return heatPumpService.isElectricalHeatpumpUndergroundWaterWater() ||
                    generator.isConnectedToExternalHeatingGroundWaterHeatpump(getServiceOptions());
        } else {
            // Before MC2021 the result is true only under systems 2017, and only through the
            // external ground-water connection. The generator's own heat pump is never checked
            // here.
            return VersionDependantValues.getInstance().isSystems2017() && generator.isConnectedToExternalHeatingGroundWaterHeatpump(getServiceOptions());
        }
    }

}
