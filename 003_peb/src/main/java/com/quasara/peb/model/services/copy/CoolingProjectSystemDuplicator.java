/*
 * Duplicates a cooling project system inside ProjectSystems. setLinks runs within getCopy, before
 * the new system is added to its container. It copies the primary distributor's common element
 * data onto the distributor the new system already owns. It then copies that distributor's
 * storage, pipe networks and circulator pumps, and every secondary distributor, by calling
 * doCopyAction on duplicators from the factory. Each sub-copy therefore runs as its own copy
 * command. Updates queue a deferred project notification.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems2017.CoolingProjectSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.ProjectSystems;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

class CoolingProjectSystemDuplicator extends AbstractDuplicator<CoolingProjectSystem, ProjectSystems> {
    CoolingProjectSystemDuplicator(ProjectSystems container) {
        super(container);
    }

    @Override
    CoolingProjectSystem createNewElement() {
        return new CoolingProjectSystem();
    }

    @Override
    protected void setLinks(CoolingProjectSystem original, CoolingProjectSystem coolingProjectSystem) {
        // copy primaryDistributors storages, networks and circulations
        Distributor originalPrimaryDistributor = original.getPrimaryDistributor();
        // The new system's own primary distributor is filled in, not replaced, so links made to it
        // stay valid.
        AbstractElementUtil.copyAbstractElement(originalPrimaryDistributor, coolingProjectSystem.getPrimaryDistributor());
        List<AbstractElement> list = new ArrayList<>();
        list.add(originalPrimaryDistributor.getStorage());
        list.addAll(originalPrimaryDistributor.getPipeNetworks());
        list.addAll(originalPrimaryDistributor.getCirculatorPumps());
        // Order is storage, pipe networks, then circulator pumps; elements without a duplicator
        // are skipped.
        for (AbstractElement element : list) {
            Duplicator duplicator = DuplicatorFactory.getDuplicator(element.getClass(), coolingProjectSystem.getPrimaryDistributor());
            if (duplicator != null) {
                duplicator.doCopyAction(element);
            }
        }
        // copy the secondary distributors
        for (Distributor originalDistributor : original.getSecondaryDistributors()) {
            // The new system is the container, so distributor duplicators built on
            // AbstractDistributorDuplicator connect each copy IN to this system's primary
            // distributor.
            Duplicator duplicator = DuplicatorFactory.getDuplicator(originalDistributor.getClass(), coolingProjectSystem);
            if (duplicator != null) {
                duplicator.doCopyAction(originalDistributor);
            }
        }
    }

    @Override
    protected void notifyProjectIfNeeded() {
        // Reached through updateAndNotify after execute, undo and redo.
        Project project = EnergyStructureModel.getInstance().getProject();
        NotificationsFacade.getInstance().addToDeferredNotifications(project);
    }
}
