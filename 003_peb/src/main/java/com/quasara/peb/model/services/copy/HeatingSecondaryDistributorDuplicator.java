/*
 * Duplicates a HeatingDistributor inside a ProjectSystem. The new distributor is built with false
 * as its constructor flag, and its pipe networks, circulator pumps and storage are carried over.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystemStorage;
import com.quasara.peb.model.libraries.systems.CirculatorPump;

import java.util.Arrays;
import java.util.List;

class HeatingSecondaryDistributorDuplicator extends AbstractDistributorDuplicator<HeatingDistributor, ProjectSystem> {

    HeatingSecondaryDistributorDuplicator(ProjectSystem container) {
        super(container);
    }

    @Override
    HeatingDistributor createNewElement() {
        return new HeatingDistributor(false);
    }

    /**
     * These are the same three kinds that HeatingProjectSystemDuplicator walks by hand for the
     * primary distributor.
     */
    @Override
    public List<Class<? extends AbstractElement>> getClassesToDuplicateCollectionElements() {
        return Arrays.asList(PipeNetwork.class, CirculatorPump.class, ProjectSystemStorage.class);
    }

}
