/*
 * Duplicates secondary cooling distributors of a cooling project system. The distributor base
 * connects each copy IN to the system's primary distributor.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.CoolingProjectSystem;
import com.quasara.peb.model.libraries.systems.CirculatorPump;

import java.util.Arrays;
import java.util.List;

class CoolSecondaryDistributorDuplicator extends AbstractDistributorDuplicator<CoolingDistributor, CoolingProjectSystem> {

    CoolSecondaryDistributorDuplicator(CoolingProjectSystem container) {
        super(container);
    }

    @Override
    CoolingDistributor createNewElement() {
        return new CoolingDistributor(false);
    }

    @Override
    public List<Class<? extends AbstractElement>> getClassesToDuplicateCollectionElements() {
        // CirculatorPump is the only class returned for collection duplication.
        return Arrays.asList(CirculatorPump.class);
    }
}
