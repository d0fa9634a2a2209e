/*
 * Copies an ECS project system into a ProjectSystems container. setLinks fills in the new system's
 * primary distributor from the original's, copies that distributor's storage, pipe networks and
 * circulator pumps into it, and then copies each secondary distributor into the new system, each
 * time through a duplicator from DuplicatorFactory. After the copy it queues the whole project,
 * not the system, for deferred notification.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystems;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

class EcsProjectSystemDuplicator extends AbstractDuplicator<EcsProjectSystem, ProjectSystems> {

    EcsProjectSystemDuplicator(ProjectSystems container) {
        super(container);
    }

    @Override
    EcsProjectSystem createNewElement() {
        return new EcsProjectSystem();
    }

    @Override
    protected void setLinks(EcsProjectSystem original, EcsProjectSystem ecsProjectSystem) {

        //primary distributor
        Distributor originalPrimaryDistributor = original.getPrimaryDistributor();
        // The copy's existing primary distributor is the target, rather than a new one, so the
        // children copied below attach to it; its attributes are copied before those children are
        // added.
        AbstractElementUtil.copyAbstractElement(originalPrimaryDistributor, ecsProjectSystem.getPrimaryDistributor());

        // Storage comes first, then pipe networks, then pumps, which is the order they are copied
        // in.
        List<AbstractElement> list = new ArrayList<>();
        list.add(originalPrimaryDistributor.getStorage());
        list.addAll(originalPrimaryDistributor.getPipeNetworks());
        list.addAll(originalPrimaryDistributor.getCirculatorPumps());

        Duplicator duplicator;
        for (AbstractElement element : list) {
            // Each child is looked up with the copy's primary distributor as container; a child
            // with no matching rule is skipped without error.
            duplicator = DuplicatorFactory.getDuplicator(element.getClass(), ecsProjectSystem.getPrimaryDistributor());
            if (duplicator != null) {
                duplicator.doCopyAction(element);
            }
        }

        //secondary distributors
        for (Distributor originalDistributor : original.getSecondaryDistributors()) {
            // Secondary distributors take the new system itself as container; for an
            // EcsDistributor under a ProjectSystem the factory picks
            // EcsSecondaryDistributorDuplicator.
            duplicator = DuplicatorFactory.getDuplicator(originalDistributor.getClass(), ecsProjectSystem);
            if (duplicator != null) {
                duplicator.doCopyAction(originalDistributor);
            }
        }
    }

    @Override
    protected void notifyProjectIfNeeded() {
        Project project = EnergyStructureModel.getInstance().getProject();
        NotificationsFacade.getInstance().addToDeferredNotifications(project);
    }
}
