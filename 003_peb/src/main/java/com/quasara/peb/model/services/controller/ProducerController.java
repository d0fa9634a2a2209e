/*
 * Edits a producer's outgoing connections, always with Direction.OUT. The add hook runs for each
 * destination before the list is set. It drops serie generator links across primary and secondary
 * distributors, switches heating to local, swaps a hot-water installation's incoming distributor
 * for a NullEcsDistributor, and clears the outgoing links of certain photovoltaic producers. The
 * remove hook unlinks heating installations tied to a hot-water installation's zone. Selection
 * rules come from the producer's service.
 */
package com.quasara.peb.model.services.controller;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.NullEcsDistributor;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.SearchOptions;
import com.quasara.peb.model.services.systems.systems2017.AbstractProducerService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProducerController extends ConnectablesController<Producer> {

    private static final Log log = LogFactory.getLog(ProducerController.class);

    public ProducerController(Producer entity, Direction direction) {
        super(entity, direction);
    }

    @Override
    public Set<IConnectable> getIConnectables() {
        // Unlike the base class, this returns a HashSet, so the connections carry no stable order;
        // getPossibleConnectables re-sorts them anyway.
        return new HashSet<>(entity.getProjectConnectionsService().getDirectConnectedElements(this.direction, SearchOptions.IGNORE_NULL_OBJECTS));
    }

    @Override
    public List<IConnectable> getAlreadyConnectedToRemove(Set<IConnectable> currentSelectedEntities, IConnectable newSelection) {
        if(newSelection.isDistributor()) {
            return ((Distributor) newSelection).getService().getOtherDistributorsThatNeedsToBeDisconnected(currentSelectedEntities);
        } else if(newSelection.isConsumer()) {
            AbstractProducerService<? extends Producer> producerService  = entity.getProducerService();
            return producerService.getOtherConsumersThatNeedToBeDisconnected((IConsumer) newSelection, currentSelectedEntities);
        }
        return new ArrayList<>();
    }

    @Override
    public boolean isOnlyOneConnectionAllowed() {
        return (this.entity).getProducerService().isOnlyOneConnectionAllowed();
    }

    @Override
    public boolean isConnectionAllowed(IConnectable connectable) {
        // The false flag is passed unchanged to the producer service's areConnectable.
        return (this.entity).getProducerService().areConnectable(connectable, false);
    }


    @Override
    protected void setConnectionsForIConnectable(List<IConnectable> destinations) {
        setConnections_NoTransaction(this.entity, destinations);
    }

    @Override
    protected void setConnections_NoTransaction(Producer entity, List<IConnectable> destinations) {
        destinations.forEach(destination -> connectionAddHook(entity, destination));
        // Fixed to OUT, which matches the factory's refusal of IN for producers.
        entity.getProjectConnectionsService().setConnections_NoTransaction(Direction.OUT, destinations);
    }

    @Override
    protected void connectionAddHook(Producer source, IConnectable destination) {
        // For a distributor destination, the producer's links across the primary/secondary split
        // are removed first. A mixed production source also triggers the serie generator
        // conversion, with a callback that always answers true.
        if (destination.isDistributor()) {
            removeAllProjectSystemConnectionsFromProducer((Distributor) destination, source);
            if (source instanceof MixedProductionSystem) {
                ((Distributor) destination).getService().convertSerieGeneratorQuestion(distributorService -> true);
            }
        }
        // Only a mixed production source changes a heating installation, and only one outside a
        // cold production system. That installation loses its incoming mixed production and
        // distributor links and is marked local, then receives this producer's link when the list
        // is set.
        if (destination instanceof InstallationHeating installationHeating && (!installationHeating.isInsideColdProductionSystem()
                && source instanceof MixedProductionSystem)) {
            ProjectConnectionsService projectSystemService = destination.getProjectConnectionsService();
            projectSystemService.clearAllConnectionsIn(MixedProductionSystem.class, Distributor.class);
            destination.setAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.HEATING_CHAUFFAGE_LOCAL);
        }
        if (destination instanceof InstallationECS) {
            // replace the incoming distributor with a NullEcsDistributor
            ProjectConnectionsService projectSystemService = destination.getProjectConnectionsService();
            List<Distributor> directConnectedElementsIn = projectSystemService.getDirectConnectedElementsIn(Distributor.class);
            // Nothing changes when there is no incoming distributor, or when the first one is
            // already a NullEcsDistributor, so repeated adds do not create another one.
            if (!directConnectedElementsIn.isEmpty() && !(directConnectedElementsIn.getFirst() instanceof NullEcsDistributor)) {
                projectSystemService.clearAllConnectionsIn(Distributor.class);
                projectSystemService.setConnections_NoTransaction(Direction.IN, List.of(new NullEcsDistributor()));
            }
        }
        if (destination instanceof InstallationCooling) {
            if (source instanceof Distributor) {
                ProjectConnectionsService projectSystemService = destination.getProjectConnectionsService();
                projectSystemService.clearAllConnectionsIn();
                destination.setAttributeValue(ElementAttributes.COOLING_TYPE, ElementAttributes.COOLING_TYPE_CENTRAL);
            }
            ProjectConnectionsService projectSystemService = destination.getProjectConnectionsService();
            projectSystemService.clearAllConnectionsIn();
            destination.setAttributeValue(ElementAttributes.COOLING_TYPE, ElementAttributes.COOLING_TYPE_LOCAL);
        }
        // When a destination is a functional zone and the source is a photovoltaic system for
        // which isVL holds, all of the source's outgoing connections are dropped before the new
        // list is set.
        if (destination instanceof FunctionalZone && source instanceof PhotovoltaicSystem && source.isVL()) {
            source.getProjectConnectionsService().clearAllConnectionsOut(true);
        }
    }

    /**
     * Called before a connection is removed. Only a connection whose out end is a hot-water
     * installation matters, and the null check skips sectors whose heating installation has no
     * link with this producer.
     */
    @Override
    protected void connectionRemoveHook(Connection out) {
        if (out.getOut() instanceof InstallationECS) {
            // unset this producer's connections to the heating installations of the zone's energetic sectors
            for (EnergeticSector energeticSector : out.getOut().getFunctionalZone().getEnergeticSectors()) {
                Connection heatingConnection = this.entity.getProjectConnectionsService().getConnectionWith(energeticSector.getInstallationHeating());
                if (heatingConnection != null) {
                    ProjectConnectionsService.unSetConnection(this.entity, heatingConnection.getOut());
                }
            }
        }
    }

}
