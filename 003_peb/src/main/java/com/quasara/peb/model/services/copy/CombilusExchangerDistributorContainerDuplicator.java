/*
 * Duplicates a Combilus exchanger/distributor container inside a Combilus project system. setLinks
 * runs within getCopy and fills the new container's heat exchanger with the original's common
 * element data. It then copies the heating and ECS distributors with getCopy rather than
 * doCopyAction, so they join the enclosing command instead of opening their own. Each is stripped
 * of connections and registered as a secondary distributor of the system. Finally the container is
 * wired IN from the primary distributor and OUT to the distributor copies, and updates queue a
 * deferred project notification.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.controller.ConnectablesController;
import com.quasara.peb.model.services.controller.ConnectablesControllerFactory;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class CombilusExchangerDistributorContainerDuplicator extends AbstractDuplicator<CombilusExchangerDistributorContainer, CombilusProjectSystem> {


    CombilusExchangerDistributorContainerDuplicator(CombilusProjectSystem container) {
        super(container);
    }

    @Override
    CombilusExchangerDistributorContainer createNewElement() {
        return new CombilusExchangerDistributorContainer();
    }

    @Override
    protected void setLinks(CombilusExchangerDistributorContainer original, CombilusExchangerDistributorContainer combilusExchangerDistributorContainer) {
        // Both stay null when the factory has no duplicator, which leaves them out of the OUT list
        // built below.
        HeatingDistributor heatingDistributor = null;
        EcsDistributor ecsDistributor = null;
        // link the copy (Distributors and CombilusHeatExchanger) to the ProjectSystem
        ProjectSystem projectSystem = container;
        // The freshly created container is expected to hold its own exchanger already, because it
        // is filled in rather than replaced.
        AbstractElementUtil.copyAbstractElement(original.getCombilusHeatExchanger(), combilusExchangerDistributorContainer.getCombilusHeatExchanger());

        Duplicator heatDuplicator = DuplicatorFactory.getDuplicator(HeatingDistributor.class, projectSystem);
        if (heatDuplicator != null) {
            heatingDistributor = (HeatingDistributor) heatDuplicator.getCopy(original.getHeatingDistributor());
            // clear all connections
            ProjectConnectionsService projectConnectionsService = heatingDistributor.getProjectConnectionsService();
            // Dropping every connection the copy carries leaves the OUT link set below as its only
            // tie to this container.
            projectConnectionsService.clearAllConnections();
            // add distributor in secondary distributors
            projectSystem.addSecondaryDistributor(heatingDistributor);
        }
        // Same steps as for heating, so both copies end up as secondary distributors of this
        // system.
        Duplicator ecsDuplicator = DuplicatorFactory.getDuplicator(EcsDistributor.class, projectSystem);
        if (ecsDuplicator != null) {
            ecsDistributor = (EcsDistributor) ecsDuplicator.getCopy(original.getEcsDistributor());
            // clear all connections
            ProjectConnectionsService projectConnectionsService = ecsDistributor.getProjectConnectionsService();
            projectConnectionsService.clearAllConnections();
            // add distributor in secondary distributors
            projectSystem.addSecondaryDistributor(ecsDistributor);
        }

        // link combilusExchangerDistributorContainer IN to projectSystem primaryDistributor
        ConnectablesController<IConnectable> connectablesControllerIn = ConnectablesControllerFactory.createConnectablesController(combilusExchangerDistributorContainer, Direction.IN);
        // The IN side always goes to the system's primary distributor, which is why
        // AbstractDistributorDuplicator skips Combilus systems.
        connectablesControllerIn.updateIConnectables(List.of(projectSystem.getPrimaryDistributor()), List.of());

        // link combilusExchangerDistributorContainer OUT to heatingDistributor and ecsDistributor copy if exist
        ConnectablesController<IConnectable> connectablesControllerOut = ConnectablesControllerFactory.createConnectablesController(combilusExchangerDistributorContainer, Direction.OUT);
        List<IConnectable> connectableListToAdd = new ArrayList<>();
        Optional.ofNullable(heatingDistributor).ifPresent(connectableListToAdd::add);
        Optional.ofNullable(ecsDistributor).ifPresent(connectableListToAdd::add);
        // With both duplicators present the list is [heating copy, ECS copy]; with neither, an
        // empty list is passed and no OUT link is made.
        connectablesControllerOut.updateIConnectables(connectableListToAdd, List.of());
    }


    @Override
    protected void notifyProjectIfNeeded() {
        // Reached through updateAndNotify after execute, undo and redo.
        Project project = EnergyStructureModel.getInstance().getProject();
        NotificationsFacade.getInstance().addToDeferredNotifications(project);
    }
}
