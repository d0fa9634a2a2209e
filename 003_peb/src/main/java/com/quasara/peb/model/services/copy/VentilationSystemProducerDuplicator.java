/*
 * Duplicates a VentilationSystemProducer held by ProjectProducers. A new VentilationSystemProducer
 * is created, and Ventilator and FlowLocation are the collection element classes duplicated with
 * it. The link step passes the original's pre-cooling installation into the copy's own pre-cooling
 * object. The current project is queued for deferred notification.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.Arrays;
import java.util.List;

class VentilationSystemProducerDuplicator extends AbstractDuplicator<VentilationSystemProducer,ProjectProducers>{

    VentilationSystemProducerDuplicator(ProjectProducers projectProducers) {
        super(projectProducers);
    }

    @Override
    VentilationSystemProducer createNewElement() {
        return new VentilationSystemProducer();
    }

    @Override
    public List<Class<? extends AbstractElement>> getClassesToDuplicateCollectionElements() {
        return Arrays.asList(Ventilator.class, FlowLocation.class);
    }

    @Override
    protected void setLinks(VentilationSystemProducer original, VentilationSystemProducer copy) {
        // The target is the copy's own pre-cooling object, so the copy does not end up referencing
        // the original's instance.
        AbstractElementUtil.copyAbstractElement(original.getInstallationPreCooling(), copy.getInstallationPreCooling());
    }

    /**
     * Project is notified to take into account the modifications in a deferred way
     */
    @Override
    protected void notifyProjectIfNeeded() {
        // Fetched from the EnergyStructureModel singleton, so the notification goes to the
        // currently loaded project, whatever the container is.
        Project project = EnergyStructureModel.getInstance().getProject();
        NotificationsFacade.getInstance().addToDeferredNotifications(project);
    }

}
