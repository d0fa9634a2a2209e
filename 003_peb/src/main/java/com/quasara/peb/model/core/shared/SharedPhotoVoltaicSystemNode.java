/*
 * Raw-typed shared photovoltaic node that reports residential use only. Its class-wide placeholder
 * is made on first use as a PhotovoltaicSystem with PV_SYSTEM_TYPE set to PV_SYSTEM_SHARED under
 * the STATIC_FACTORY source.
 */
package com.quasara.peb.model.core.shared;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;

public class SharedPhotoVoltaicSystemNode extends AbstractSharedInstallationNode {

    private static NullReplicator nullReplicator;

    public static NullReplicator getNullReplicator() {
        if(nullReplicator == null) {
            PhotovoltaicSystem photovoltaicSystem = new PhotovoltaicSystem();
            // The type is set before wrapping; NullReplicator then renames the system to "--".
            photovoltaicSystem.setAttributeValue(ElementAttributesExtend.PV_SYSTEM_TYPE, ElementAttributesExtend.PV_SYSTEM_SHARED, Source.STATIC_FACTORY);
            nullReplicator = new NullReplicator<>(photovoltaicSystem);
        }
        return nullReplicator;
    }

    @Override
    public boolean isResidential() {
        return true;
    }

    @Override
    public boolean isOfficeAndSchool() {
        return false;
    }
}
