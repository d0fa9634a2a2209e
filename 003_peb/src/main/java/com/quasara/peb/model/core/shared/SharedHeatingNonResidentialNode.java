/*
 * Raw-typed shared heating node that reports office-and-school use and not residential use.
 * getNullReplicator builds one class-wide placeholder on first use: an InstallationHeating with
 * HEATING_TYPE set to HEATING_CHAUFFAGE_COLLECTIF, tagged with the STATIC_FACTORY source.
 */
package com.quasara.peb.model.core.shared;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.InstallationHeating;

public class SharedHeatingNonResidentialNode extends AbstractSharedInstallationNode {

    private static NullReplicator nullReplicator;

    public static NullReplicator getNullReplicator() {
        if (nullReplicator == null) {
            InstallationHeating installationHeating = new InstallationHeating();
            // The attribute is set before wrapping; NullReplicator then renames the installation
            // to "--".
            installationHeating.setAttributeValue(ElementAttributes.HEATING_TYPE,
                    ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF, Source.STATIC_FACTORY);
            nullReplicator = new NullReplicator<>(installationHeating);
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
