/*
 * Shared base for controllers that edit the connections of one connectable element in one
 * direction. Every add or remove goes through updateIConnectables, which records one undoable
 * command inside a transaction. Its execute and undo call the subclass's
 * setConnectionsForIConnectable and the private connection removal, then notify listeners.
 * Subclass hooks run for each destination before connections are set, and for each connection
 * before it is removed. getPossibleConnectables and getUpdatedSelections feed a selection list,
 * and subclasses narrow what may be picked through isConnectionAllowed, isOnlyOneConnectionAllowed
 * and getAlreadyConnectedToRemove.
 */
package com.quasara.peb.model.services.controller;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.action.SimpleCommand;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.SearchOptions;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class ConnectablesController<T extends IConnectable> {

    private static final Logger log = LogManager.getLogger(ConnectablesController.class);

    /**
     * The element whose connections this controller edits; it stays fixed for the controller's
     * lifetime.
     */
    protected final T entity;

    /**
     * Fetched from the services singleton each time a controller is built; it registers the
     * producers that the construct methods create.
     */
    protected final CoreServices coreService = ServicesFacade.getInstance().getCoreServices();
    /**
     * Side of the entity being edited; the consumer and producer subclasses ignore it and use a
     * fixed direction instead.
     */
    protected final Direction direction;

    public ConnectablesController(T element, Direction direction) {
        this.entity = element;
        this.direction = direction;
    }

    /**
     * Creates a new element of the requested class and connects it to the entity within one
     * transaction, through a helper controller built for the entity with direction IN. Only
     * MixedProductionSystem, SolarEnergySystem and Distributor are handled; any other class opens
     * and commits an empty transaction. The two production systems are also registered as
     * producers after they are connected.
     */
    public void constructOut(Class<?> classToConstruct) {
        ActionsFacade.instance().startTransaction("constructOut");
        try {
            ConnectablesController<IConnectable> connectablesController = ConnectablesControllerFactory.createConnectablesController(
                    this.entity, Direction.IN);

            if (classToConstruct.equals(MixedProductionSystem.class)) {
                MixedProductionSystem mixedProductionSystem = new MixedProductionSystem();
                mixedProductionSystem.setAttributeValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING, true);
                connectablesController.updateIConnectables(List.of(mixedProductionSystem), List.of());
                coreService.addProducer(mixedProductionSystem);
            }
            if (classToConstruct.equals(SolarEnergySystem.class)) {
                SolarEnergySystem solarEnergySystem = new SolarEnergySystem();
                connectablesController.updateIConnectables(List.of(solarEnergySystem), List.of());
                coreService.addProducer(solarEnergySystem);
            }
            if (classToConstruct.equals(Distributor.class)) {
                Distributor distributor = null;
                try {
                    distributor = (Distributor) classToConstruct.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    log.error("An error occured when creating a distributor", e);
                }
                connectablesController.updateIConnectables(List.of(distributor), List.of());
            }
        } finally {
            // The commit sits in finally, so the transaction is closed even when a step throws.
            ActionsFacade.instance().commitTransaction();
        }
    }

    /**
     * Same steps as constructOut, in its own transaction named constructIn; the helper controller
     * is also built with direction IN.
     */
    public void constructIn(Class<?> classToConstruct) {
        ActionsFacade.instance().startTransaction("constructIn");
        try {
            ConnectablesController<IConnectable> connectablesController = ConnectablesControllerFactory.createConnectablesController(
                    this.entity, Direction.IN);

            if (classToConstruct.equals(MixedProductionSystem.class)) {
                MixedProductionSystem mixedProductionSystem = new MixedProductionSystem();
                mixedProductionSystem.setAttributeValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING, true);
                connectablesController.updateIConnectables(List.of(mixedProductionSystem), List.of());
                coreService.addProducer(mixedProductionSystem);
            }
            if (classToConstruct.equals(SolarEnergySystem.class)) {
                SolarEnergySystem solarEnergySystem = new SolarEnergySystem();
                connectablesController.updateIConnectables(List.of(solarEnergySystem), List.of());
                coreService.addProducer(solarEnergySystem);
            }
            if (classToConstruct.equals(Distributor.class)) {
                Distributor distributor = null;
                try {
                    distributor = (Distributor) classToConstruct.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    log.error("An error occured when creating a distributor", e);
                }
                connectablesController.updateIConnectables(List.of(distributor), List.of());
            }
        } finally {
            ActionsFacade.instance().commitTransaction();
        }
    }

    /**
     * Builds the candidates for a selection. The entity's current connections come first, then the
     * elements the connection service offers for this direction; each group is sorted by a shared
     * reference order and duplicates are dropped.
     */
    public IConnectable[] getPossibleConnectables() {
        // IN searches only under the project's technical equipments node; any other direction
        // searches the whole project.
        IContextHolder contextHolder = this.direction.isIn() ? EnergyStructureModel.getInstance().getProject().getProjectTechnicalEquipmentsNode()
                : EnergyStructureModel.getInstance().getProject();
        // The reference order sorts visible connectables by simple class name. The sort is stable,
        // so elements of the same class keep the order the utility returned.
        List<IConnectable> original = AbstractElementUtil.getAllVisibleElement(contextHolder, IConnectable.class).stream().sorted(
                Comparator.comparing(connectable -> connectable.getClass().getSimpleName())).toList();
        Map<IConnectable, Integer> orderIndex = new HashMap<>();
        for (int i = 0; i < original.size(); i++) {
            orderIndex.put(original.get(i), i);
        }
        // Elements missing from the reference list get Integer.MAX_VALUE and therefore sort after
        // every listed one.
        var originalOrder = Comparator.<IConnectable>comparingInt(c -> orderIndex.getOrDefault(c, Integer.MAX_VALUE));

        List<IConnectable> connected = new ArrayList<>(getIConnectables());
        connected.sort(originalOrder);
        List<IConnectable> possibleConnected = new ArrayList<>(entity.getProjectConnectionsService().getConnectableElements(this.direction));
        possibleConnected.sort(originalOrder);
        // The linked set keeps insertion order and ignores repeats: with connected [h] and
        // possible [d, h], the result is [h, d].
        Set<IConnectable> possibleConnectables = new LinkedHashSet<>();
        possibleConnectables.addAll(connected);
        possibleConnectables.addAll(possibleConnected);
        return possibleConnectables.toArray(new IConnectable[0]);
    }

    public void addIConnectable(IConnectable originalDestination) {
        updateIConnectables(List.of(originalDestination), List.of());
    }

    public void removeIConnectable(IConnectable selectedEntity) {
        updateIConnectables(List.of(), List.of(selectedEntity));
    }

    /**
     * Final, so every subclass shares the same undo pairing. Execute sets the added links and
     * removes each removed element's connection with the entity. Undo mirrors this by removing the
     * added links and setting the removed ones again. The command keeps references to both lists
     * until undo runs.
     */
    public final void updateIConnectables(final List<IConnectable> toAdd, final List<IConnectable> toRemove) {
        try {
            ActionsFacade.instance().startTransaction("setConnectionsInOut and remove");
            ActionsFacade.instance().addCommand(new SimpleCommand() {
                @Override
                public void execute() {
                    setConnectionsForIConnectable(toAdd);
                    // The connection is looked up from the removed element's side, so an element
                    // that is not connected to the entity is skipped.
                    toRemove.forEach(removable -> removeConnectionBetweenIConnectables(removable, entity));
                    notifyListeners();
                }

                @Override
                public void undo() {
                    toAdd.forEach(connectable -> removeConnectionBetweenIConnectables(connectable, entity));
                    setConnectionsForIConnectable(toRemove);
                    notifyListeners();
                }
            });
        } finally {
            ActionsFacade.instance().commitTransaction();
        }
    }

    /**
     * Current direct connections in this direction, excluding null objects. The linked set keeps
     * the service's order, and getPossibleConnectables later re-sorts it.
     */
    public Set<IConnectable> getIConnectables() {
        return new LinkedHashSet<>(entity.getProjectConnectionsService().getDirectConnectedElements(direction, SearchOptions.IGNORE_NULL_OBJECTS));
    }

    /**
     * Returns a function that computes the next selection without changing the set it receives. A
     * disallowed value yields an unchanged copy. When only one connection is allowed, the entries
     * named by getAlreadyConnectedToRemove are dropped before the new value is added.
     */
    public BiFunction<Set<IConnectable>, IConnectable, Set<IConnectable>> getUpdatedSelections() {
        return (currentSelectedEntities, newSelectedValue) -> {
            Set<IConnectable> newCollection = new HashSet<>(currentSelectedEntities);
            if (isConnectionAllowed(newSelectedValue)) {
                if (isOnlyOneConnectionAllowed()) {
                    getAlreadyConnectedToRemove(currentSelectedEntities, newSelectedValue).forEach(newCollection::remove);
                }
                newCollection.add(newSelectedValue);
            }
            return newCollection;
        };
    }

    public boolean isConnectionAllowed(IConnectable connectable) {
        // by default accepts everything
        return true;
    }

    public boolean isOnlyOneConnectionAllowed() {
        // by default accepts everything
        return false;
    }

    /**
     * By default nothing is evicted; subclasses return the selected entries that conflict with
     * newSelection.
     */
    public List<IConnectable> getAlreadyConnectedToRemove(Set<IConnectable> currentSelectedEntities, IConnectable newSelection) {
        return new ArrayList<>();
    }

    protected void removeAllProjectSystemConnectionsFromProducer(Distributor distributor, Producer producer) {
        // when setting a series generator :
        ProjectSystem projectSystem = distributor.getProjectSystem();
        // Acts only when the project system allows serie generators and has at least one secondary
        // distributor; otherwise nothing is removed.
        if (projectSystem.areSerieGeneratorsPossible() && !projectSystem.getSecondaryDistributors().isEmpty()) {
            if (distributor.isPrimary()) {
                // primary distributor: drop the producer's links to the secondary distributors
                projectSystem.getSecondaryDistributors()
                        .forEach(secondaryDistributor -> removeConnectionBetweenIConnectables(producer, secondaryDistributor));
            } else {
                // secondary distributor: drop the producer's link to the primary distributor
                removeConnectionBetweenIConnectables(producer, projectSystem.getPrimaryDistributor());
            }
        }
    }

    /**
     * Looks the connection up from the first element's side. If one exists, the subclass hook runs
     * while the connection is still intact, and then the connection is removed. If none exists,
     * nothing happens.
     */
    private void removeConnectionBetweenIConnectables(IConnectable connectable, IConnectable otherConnectable) {
        Connection connection = connectable.getProjectConnectionsService().getConnectionWith(otherConnectable);
        if (connection != null) { // already connected
            connectionRemoveHook(connection);
            ProjectConnectionsService.removeConnection_WithoutTransaction(connection);
        }
    }

    /**
     * Called by both execute and undo of the update command, to link the entity to the given
     * elements.
     */
    protected abstract void setConnectionsForIConnectable(List<IConnectable> destinations);

    /**
     * Runs for each destination before the links are set, so it can clear or adjust the
     * destination first.
     */
    protected abstract void connectionAddHook(T source, IConnectable destination);

    protected abstract void setConnections_NoTransaction(T entity, List<IConnectable> destinations);

    protected abstract void connectionRemoveHook(Connection connection);

    /**
     * Fires after every execute and undo. It sends an attribute-change event with this controller
     * as source and a null attribute, then general notifications for this controller and for the
     * current project.
     */
    private void notifyListeners() {
        AttributeChangeHandler.instance().notifyAttributeChangeListener(this, null);
        NotificationsFacade.getInstance().notify(this);
        NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
    }

    public T getEntity() {
        return entity;
    }

}
