/*
 * Raw-typed shared cooling node that reports office-and-school use and not residential use.
 * getNullReplicator creates one class-wide placeholder on first use: an InstallationCooling with
 * COOLING_TYPE set to COOLING_TYPE_COLLECTIF under the STATIC_FACTORY source.
 */
package com.quasara.peb.model.core.shared;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.InstallationCooling;

public class SharedInstallationCoolingNonResidentialNode extends AbstractSharedInstallationNode {

    private static NullReplicator nullReplicator;

    public static NullReplicator getNullReplicator() {
        if (nullReplicator == null) {
            InstallationCooling installationCooling = new InstallationCooling();
            // The type is set before wrapping; the NullReplicator constructor then renames the
            // installation to "--".
            installationCooling.setAttributeValue(ElementAttributes.COOLING_TYPE
                    , ElementAttributes.COOLING_TYPE_COLLECTIF,
                    Source.STATIC_FACTORY);
            nullReplicator = new NullReplicator<>(installationCooling);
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
