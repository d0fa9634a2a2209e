/*
 * Shared heating node typed to InstallationHeating that reports residential use only. Its
 * class-wide placeholder is built on first use as an InstallationHeating with HEATING_TYPE set to
 * HEATING_CHAUFFAGE_COLLECTIF under the STATIC_FACTORY source.
 */
package com.quasara.peb.model.core.shared;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.InstallationHeating;

public class SharedHeatingResidentialNode extends AbstractSharedInstallationNode<InstallationHeating> {
    private static NullReplicator nullReplicator;

    public static NullReplicator getNullReplicator () {
        // This static field is separate from the non-residential node's, so each class keeps its
        // own placeholder instance.
        if (nullReplicator == null) {
            InstallationHeating installationHeating = new InstallationHeating();
            installationHeating.setAttributeValue(ElementAttributes.HEATING_TYPE,
                    ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF, Source.STATIC_FACTORY);
            nullReplicator = new NullReplicator<>(installationHeating);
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
