/*
 * Connects a container element to other connectables. The shared controller's add and undo
 * commands call setConnectionsForIConnectable, which forwards to setConnections_NoTransaction.
 * That method runs the empty add hook for each destination and then passes the list to the
 * container's connection service, using the controller's own direction.
 */
package com.quasara.peb.model.services.controller;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;

import java.util.List;

public class CombilusExchangerDistributorContainerController extends ConnectablesController<CombilusExchangerDistributorContainer> {

    public CombilusExchangerDistributorContainerController(CombilusExchangerDistributorContainer element, Direction direction) {
        super(element, direction);
    }

    @Override
    protected void setConnectionsForIConnectable(List<IConnectable> destinations) {
        setConnections_NoTransaction(entity, destinations);
    }

    @Override
    protected void connectionAddHook(CombilusExchangerDistributorContainer source, IConnectable destination) {
    }

    @Override
    protected void setConnections_NoTransaction(CombilusExchangerDistributorContainer entity, List<IConnectable> destinations) {
        // The hook runs for every destination before the service sets the list, as in the other
        // controllers; here it does nothing.
        destinations.forEach(destination -> connectionAddHook(entity, destination));
        ProjectConnectionsService projectConnectionService = entity.getProjectConnectionsService();
        projectConnectionService.setConnections_NoTransaction(direction, destinations);
    }

    @Override
    protected void connectionRemoveHook(Connection out) {
    }
}
