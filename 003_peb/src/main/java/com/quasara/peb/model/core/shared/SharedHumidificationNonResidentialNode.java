/*
 * Raw-typed shared humidification node that reports office-and-school use and not residential use.
 * getNullReplicator creates one class-wide placeholder on first use: a HumidificationSystem with
 * HUMIDIFICATION_TYPE set to HUMIDIFICATION_TYPE_COLLECTIF under the STATIC_FACTORY source.
 */
package com.quasara.peb.model.core.shared;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.HumidificationSystem;

public class SharedHumidificationNonResidentialNode extends AbstractSharedInstallationNode {

    private static NullReplicator nullReplicator;

    public static NullReplicator getNullReplicator() {
        if(nullReplicator == null) {
            HumidificationSystem humidificationSystem = new HumidificationSystem();
            // The attribute is set before wrapping; the NullReplicator constructor then renames
            // the system to "--".
            humidificationSystem.setAttributeValue(ElementAttributes.HUMIDIFICATION_TYPE, ElementAttributes.HUMIDIFICATION_TYPE_COLLECTIF, Source.STATIC_FACTORY);
            nullReplicator = new NullReplicator<>(humidificationSystem);
        }
        return nullReplicator;
    }

    @Override
    public boolean isResidential() {
        return false;
    }

    @Override
    public boolean isOfficeAndSchool() {
        return true;
    }
}
