/*
 * Base for duplicators of distributors inside a project system. After getCopy has copied the
 * fields, setLinks connects the copy's IN side to the container's primary distributor. Combilus
 * systems are skipped because their exchanger containers take that IN link instead. Each update
 * also queues a deferred notification of the current project.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.controller.ConnectablesController;
import com.quasara.peb.model.services.controller.ConnectablesControllerFactory;

import java.util.List;

public abstract class AbstractDistributorDuplicator<COPY extends Distributor, CONTAINER extends ProjectSystem>
        extends AbstractDuplicator<COPY, CONTAINER> {

    AbstractDistributorDuplicator(CONTAINER container) {
        super(container);
    }

    @Override
    protected void setLinks(COPY original, COPY copy) {
        // connect the copy IN to the primary distributor, except for Combilus systems
        if (!(container instanceof CombilusProjectSystem)) {
            Distributor primaryDistributor = container.getPrimaryDistributor();
            ConnectablesController<IConnectable> connectablesControllerIn = ConnectablesControllerFactory.createConnectablesController(copy, Direction.IN);
            // The first list holds the single primary distributor and the second is empty.
            connectablesControllerIn.updateIConnectables(List.of(primaryDistributor), List.of());
        }
    }

    @Override
    protected void notifyProjectIfNeeded() {
        Project project = EnergyStructureModel.getInstance().getProject();
        // Reached through updateAndNotify after execute, undo and redo alike.
        NotificationsFacade.getInstance().addToDeferredNotifications(project);
    }
}
