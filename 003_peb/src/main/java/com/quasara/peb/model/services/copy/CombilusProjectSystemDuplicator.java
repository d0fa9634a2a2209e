/*
 * Duplicates a Combilus project system inside ProjectSystems. setLinks runs within getCopy, before
 * the new system is added to its container. It copies the primary distributor's common element
 * data onto the distributor the new system already owns. It then copies that distributor's
 * storage, pipe networks and circulator pumps, and each exchanger container, by calling
 * doCopyAction on duplicators obtained from the factory. Each sub-copy therefore goes through its
 * own copy command. Elements without a duplicator are skipped, and updates queue a deferred
 * project notification.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.ProjectSystems;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

class CombilusProjectSystemDuplicator extends AbstractDuplicator<CombilusProjectSystem, ProjectSystems> {

    CombilusProjectSystemDuplicator(ProjectSystems container) {
        super(container);
    }

    @Override
    CombilusProjectSystem createNewElement() {
        return new CombilusProjectSystem();
    }

    @Override
    protected void setLinks(CombilusProjectSystem original, CombilusProjectSystem combilusProjectSystem) {
        // copy primaryDistributors storages, networks and circulations
        Distributor originalPrimaryDistributor = original.getPrimaryDistributor();
        AbstractElementUtil.copyAbstractElement(originalPrimaryDistributor, combilusProjectSystem.getPrimaryDistributor());
        // Storage first, then all pipe networks, then all circulator pumps; each duplicator gets
        // the new primary distributor as container.
        List<AbstractElement> list = new ArrayList<>();
        list.add(originalPrimaryDistributor.getStorage());
        list.addAll(originalPrimaryDistributor.getPipeNetworks());
        list.addAll(originalPrimaryDistributor.getCirculatorPumps());
        for (AbstractElement element : list) {
            Duplicator duplicator = DuplicatorFactory.getDuplicator(element.getClass(), combilusProjectSystem.getPrimaryDistributor());
            if (duplicator != null) {
                duplicator.doCopyAction(element);
            }
        }
        // copy the ExchangerDistributorContainers
        for (CombilusExchangerDistributorContainer originalDistributor : original.getExchangers()) {
            // The new system is the container, so the exchanger duplicator links each copy to this
            // system's primary distributor and registers its distributors here.
            Duplicator duplicator = DuplicatorFactory.getDuplicator(originalDistributor.getClass(), combilusProjectSystem);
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
