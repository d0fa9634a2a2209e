/*
 * Transfer opening on the supply side; field mapping, spaces and the remote opening all come from
 * TransferOpening, and getName only adds a 64-character VL name limit.
 */
package com.quasara.peb.model.libraries.openingsVentilation;

import com.quasara.peb.model.core.AlimentationOpening;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.validation.framework.Size;

/**
 * Model de openings de transfert de type alimentation
 */
public class AlimentationTransferOpening extends TransferOpening implements AlimentationOpening {

    /**
     * @param source
     * @param destination
     */
    public AlimentationTransferOpening(Space source, Space destination) {
        // Both spaces go unchanged to TransferOpening, which stores them as given.
        super(source, destination);
    }

    @Override
    @Size(region = Region.VL, fieldName = "name", max = 64)
    public String getName() {
        return super.getName();
    }
}
