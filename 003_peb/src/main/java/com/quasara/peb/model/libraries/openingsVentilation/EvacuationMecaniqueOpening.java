/*
 * Mechanical evacuation opening with no field mappings of its own; getName is overridden only to
 * attach a 64-character VL name limit.
 */
package com.quasara.peb.model.libraries.openingsVentilation;

import com.quasara.peb.model.core.EvacuationOpening;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.validation.framework.Size;

/**
 * Model de openings d'Evacuation
 */
public class EvacuationMecaniqueOpening extends Opening implements EvacuationOpening {

    @Override
    void initMapping() {
    }

    @Override
    @Size(region = Region.VL, fieldName = "name", max = 64, reason = "EPBS/EPBA mechanischeOpeningType.naam")
    public String getName() {
        return super.getName();
    }
}
