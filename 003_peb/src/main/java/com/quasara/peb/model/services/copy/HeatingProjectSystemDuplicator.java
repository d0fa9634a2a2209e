/*
 * Copies a HeatingProjectSystem into ProjectSystems, then rebuilds its distributor tree under the
 * copy. setLinks first copies the primary distributor's own data into the copy's existing primary
 * distributor. It then duplicates the storage, pipe networks and circulator pumps into that
 * distributor, and finally duplicates each secondary distributor into the copied system.
 * Notification goes to the current project in deferred form.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystems;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

class HeatingProjectSystemDuplicator extends AbstractDuplicator<HeatingProjectSystem, ProjectSystems> {

    HeatingProjectSystemDuplicator(ProjectSystems container) {
        super(container);
    }

    @Override
    HeatingProjectSystem createNewElement() {
        return new HeatingProjectSystem();
    }

    @Override
    protected void setLinks(HeatingProjectSystem original, HeatingProjectSystem copy) {
        // copy.getPrimaryDistributor() must already return a distributor here, because it is both
        // the target of the element copy and the container for the children below.
        Distributor originalPrimaryDistributor = original.getPrimaryDistributor();
        AbstractElementUtil.copyAbstractElement(originalPrimaryDistributor, copy.getPrimaryDistributor());

        List<AbstractElement> list = new ArrayList<>();
        list.add(originalPrimaryDistributor.getStorage());
        list.addAll(originalPrimaryDistributor.getPipeNetworks());
        list.addAll(originalPrimaryDistributor.getCirculatorPumps());

        // Any class for which DuplicatorFactory returns null is skipped, so children of that class
        // are not copied.
        for (AbstractElement element : list) {
            final Duplicator duplicator = DuplicatorFactory.getDuplicator(element.getClass(), copy.getPrimaryDistributor());
            if (duplicator != null) {
                duplicator.doCopyAction(element);
            }
        }

        // Secondary distributors get the copied system itself as container, not the primary
        // distributor.
        for(Distributor originalDistributor : original.getSecondaryDistributors()) {
            final Duplicator duplicator = DuplicatorFactory.getDuplicator(originalDistributor.getClass(), copy);
            if (duplicator != null) {
                duplicator.doCopyAction(originalDistributor);
            }
        }

    }

    /**
     * Defers a notification on the current project taken from EnergyStructureModel, not on the
     * container.
     */
    @Override
    protected void notifyProjectIfNeeded() {
        Project project = EnergyStructureModel.getInstance().getProject();
        NotificationsFacade.getInstance().addToDeferredNotifications(project);
    }

}
