/*
 * Duplicates a SolarEnergySystem held by ProjectProducers. It creates a plain SolarEnergySystem
 * and lists SolarPanel and CirculatorPump as the collection element classes duplicated with it. In
 * the link step it passes the original's admin system info into the clone's own admin system info
 * object. It queues the current project for deferred notification instead of notifying right away.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.Arrays;
import java.util.List;

/**
 * It is used to duplicate SolarEnergySystem.
 * See {@code AbstractDuplicator} to understand the duplicate way.
 *
 */
class SolarEnergySystemDuplicator extends AbstractDuplicator<SolarEnergySystem,ProjectProducers> {

    SolarEnergySystemDuplicator(ProjectProducers projectProducers) {
        super(projectProducers);
    }

    @Override
    SolarEnergySystem createNewElement() {
        return new SolarEnergySystem();
    }

    @Override
    public List<Class<? extends AbstractElement>> getClassesToDuplicateCollectionElements() {
        return Arrays.asList(SolarPanel.class, CirculatorPump.class);
    }

    @Override
    protected void setLinks(SolarEnergySystem original, SolarEnergySystem clone) {
        // The target is the clone's own admin info object, so the clone does not end up holding
        // the original's instance.
        AbstractElementUtil.copyAbstractElement(original.getAdminSystemInfo(), clone.getAdminSystemInfo());
    }

    /**
     * Project is notified to take into account the modification in a deferred way
     */
    @Override
    protected void notifyProjectIfNeeded() {
        // The project comes from the EnergyStructureModel singleton, not from the ProjectProducers
        // container.
        Project project = EnergyStructureModel.getInstance().getProject();
        NotificationsFacade.getInstance().addToDeferredNotifications(project);
    }
}
