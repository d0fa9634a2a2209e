package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;

/**
 * Virtual fine calculation, used to aggregate all elements forming a system.
 */
public class SYSTEM_fine extends AbstractFine {

    private final FunctionalZone functionalZone;

    public SYSTEM_fine(FunctionalZone functionalZone) {
        this.functionalZone = functionalZone;
    }

    /**
     * Reports the fine calculated at the functionalZone level.
     */
    @Override
    void calculateFine() {
        // Reads the fine already stored on the zone's STOP_MAZOUT exigence. That fine has to be
        // calculated before this one.
        fineValue = functionalZone.getExigence(Exigence.STOP_MAZOUT).getFine().getValue();
    }

}
