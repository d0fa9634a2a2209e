/*
 * Mechanical supply opening whose initMapping registers no field mappings of its own; getName is
 * overridden only to attach a 64-character name limit for the VL region.
 */
package com.quasara.peb.model.libraries.openingsVentilation;

import com.quasara.peb.model.core.AlimentationOpening;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.validation.framework.Size;

/**
 * Model de openings d'alimentatio
 */
public class AlimentationMecaniqueOpening extends Opening implements AlimentationOpening {

    @Override
    void initMapping() {
    }

    @Override
    @Size(region = Region.VL, fieldName = "name", max = 64, reason = "EPBS/EPBA mechanischeOpeningType.naam")
    public String getName() {
        return super.getName();
    }
}
