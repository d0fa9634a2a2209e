/*
 * Transfer opening on the evacuation side; it adds nothing to TransferOpening except the
 * 64-character VL name limit on getName.
 */
package com.quasara.peb.model.libraries.openingsVentilation;

import com.quasara.peb.model.core.EvacuationOpening;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.validation.framework.Size;

/**
 * Model de openings de transfert de type evacuation
 */
public class EvacuationTransferOpening extends TransferOpening implements EvacuationOpening {

    /**
     * Constructeur
     * @param spaceSource
     * @param spaceDestination
     */
    public EvacuationTransferOpening(Space spaceSource, Space spaceDestination) {
        // Both spaces go unchanged to TransferOpening, which stores them as given.
        super(spaceSource, spaceDestination);
    }

    @Override
    @Size(region = Region.VL, fieldName = "name", max = 64)
    public String getName() {
        return super.getName();
    }
}
