/*
 * Copies an ECS distributor into a ProjectSystem as a new EcsDistributor built with a false flag;
 * DuplicatorFactory chooses it for EcsDistributor under a ProjectSystem container.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystemStorage;
import com.quasara.peb.model.libraries.systems.CirculatorPump;

import java.util.Arrays;
import java.util.List;

class EcsSecondaryDistributorDuplicator extends AbstractDistributorDuplicator<EcsDistributor, ProjectSystem> {
    EcsSecondaryDistributorDuplicator(ProjectSystem container) {
        super(container);
    }

    @Override
    EcsDistributor createNewElement() {
        return new EcsDistributor(false);
    }

    /**
     * Read by Duplicator.duplicateCollectionElements, which takes the original's pipe networks,
     * circulator pumps and storages in this order and copies each into the new distributor through
     * a factory duplicator with the copy as container.
     */
    @Override
    public List<Class<? extends AbstractElement>> getClassesToDuplicateCollectionElements() {
        return Arrays.asList(PipeNetwork.class, CirculatorPump.class, ProjectSystemStorage.class);
    }
}
