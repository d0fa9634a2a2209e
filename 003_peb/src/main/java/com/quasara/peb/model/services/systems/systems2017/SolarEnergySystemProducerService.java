/*
 * Producer service for solar energy systems, with no popups and nothing to initialize.
 * Connectability first rejects every target when isConnectedToSwimmingPoolAndDestinationNotPen
 * holds. A heating installation is then accepted only if some ECS installation of its functional
 * zone already has a connection with this producer, and all other targets are accepted.
 */
package com.quasara.peb.model.services.systems.systems2017;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.ServiceOptions;

public class SolarEnergySystemProducerService extends AbstractProducerService<SolarEnergySystem> {

    public SolarEnergySystemProducerService(SolarEnergySystem producer, ServiceOptions... serviceOptions) {
        super(producer, serviceOptions);
    }

    @Override
    void initialize() {

    }

    @Override
    public boolean shouldShowPopup(Object newValue, IElementAttributes attributeToCheck) {
        return false;
    }

    @Override
    public boolean areConnectable(IConnectable out, boolean usedForDBImport) {
        // Checked before any target-specific rule, so it overrides all of them.
        if (producer.isConnectedToSwimmingPoolAndDestinationNotPen()) {
            return false;
        }
        // With no ECS installation in the zone, anyMatch returns false and the heating
        // installation is rejected.
        if (out instanceof InstallationHeating) {
            // Connexion au chauffage possible uniquement si une installation ECS de la zone est connectée à ce système solaire
            return out.getFunctionalZone().getInstallationECS().stream()
                    .anyMatch(installationECS -> installationECS.getProjectConnectionsService().getConnectionWith(producer) != null);
        }
        return true;
    }

}
