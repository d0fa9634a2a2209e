/*
 * Edits a consumer's incoming connections. Updates go through setConnectionsForIConnectable to
 * setConnections_NoTransaction, which runs the empty add hook for each source and then sets the
 * list on the consumer's connection service with Direction.IN, whatever direction the controller
 * was built with.
 */
package com.quasara.peb.model.services.controller;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConsumerController extends ConnectablesController<IConsumer> {

    private final static Log log = LogFactory.getLog(ConsumerController.class);

    public ConsumerController(IConsumer element, Direction direction) {
        super(element, direction);
    }

    @Override
    protected void setConnectionsForIConnectable(List<IConnectable> destinations) {
        // Copies the list into an unmodifiable one before passing it on.
        List<IConnectable> replacedDestinations = destinations.stream().toList();
        setConnections_NoTransaction(this.entity, replacedDestinations);
    }

    @Override
    protected void setConnections_NoTransaction(IConsumer entity, List<IConnectable> destinations) {
        destinations.forEach(destination -> connectionAddHook(entity, destination));
        ProjectConnectionsService projectConnectionService = entity.getProjectConnectionsService();
        // Fixed to IN, which matches the factory's refusal of OUT for consumers.
        projectConnectionService.setConnections_NoTransaction(Direction.IN, destinations);
    }

    @Override
    protected void connectionAddHook(IConsumer source, IConnectable destination) {
    }

    @Override
    protected void connectionRemoveHook(Connection out) {
    }
}
