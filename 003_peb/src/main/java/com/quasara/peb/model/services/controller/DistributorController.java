/*
 * Edits a distributor's connections in the controller's own direction. Before the links are set,
 * the add hook prepares each destination. It either runs the serie generator conversion, or clears
 * the destination's conflicting incoming links and marks its heating or cooling as central.
 * Selection rules are delegated to the distributor's service.
 */
package com.quasara.peb.model.services.controller;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DistributorController extends ConnectablesController<Distributor> {

    private static final Log log = LogFactory.getLog(DistributorController.class);

    public DistributorController(Distributor entity, Direction direction) {
        super(entity, direction);
    }

    @Override
    protected void setConnectionsForIConnectable(List<IConnectable> destinations) {
        List<IConnectable> replacedDestinations = destinations.stream().toList();
        setConnections_NoTransaction(this.entity, replacedDestinations);
    }

    @Override
    protected void setConnections_NoTransaction(Distributor entity, List<IConnectable> destinations) {
        // The hooks run first, so the incoming links they clear on a destination are gone before
        // this distributor's link is set, and the new link itself is not cleared.
        destinations.forEach(destination -> connectionAddHook(entity, destination));
        ProjectConnectionsService projectConnectionService = entity.getProjectConnectionsService();
        projectConnectionService.setConnections_NoTransaction(this.direction, destinations);
    }

    @Override
    protected void connectionAddHook(Distributor source, IConnectable destination) {
        if (destination.isProducer() && destination instanceof MixedProductionSystem) {
            // A mixed production system destination triggers the serie generator conversion, with
            // a callback that answers true for any distributor service.
            source.getService().convertSerieGeneratorQuestion(distributorService -> true);
        }
        // Heating installations inside a cold production system are left untouched. Others lose
        // their incoming mixed production and distributor links and are switched to central
        // heating.
        if (destination instanceof InstallationHeating installationHeating && !installationHeating.isInsideColdProductionSystem()) {
            ProjectConnectionsService projectSystemService = destination.getProjectConnectionsService();
            projectSystemService.clearAllConnectionsIn(MixedProductionSystem.class, Distributor.class);
            destination.setAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.HEATING_CHAUFFAGE_CENTRAL);
        }
        if (destination instanceof InstallationECS) {
            // drop the incoming mixed production system and distributor connections
            destination.getProjectConnectionsService().clearAllConnectionsIn(MixedProductionSystem.class, Distributor.class);
        }
        // Cooling clears every incoming link, not only those of the two classes, before being
        // marked central.
        if (destination instanceof InstallationCooling) {
            ProjectConnectionsService projectSystemService = destination.getProjectConnectionsService();
            projectSystemService.clearAllConnectionsIn();
            destination.setAttributeValue(ElementAttributes.COOLING_TYPE, ElementAttributes.COOLING_TYPE_CENTRAL);
        }
    }

    @Override
    protected void connectionRemoveHook(Connection out) {
    }

    /**
     * Both overrides ask the distributor's service; the base controller's getUpdatedSelections
     * uses the answers.
     */
    @Override
    public boolean isOnlyOneConnectionAllowed() {
        return this.entity.getService().isOnlyOneConnectionAllowed();
    }

    @Override
    public boolean isConnectionAllowed(IConnectable connectable) {
        return this.entity.getService().areConnectable(connectable);
    }
}
