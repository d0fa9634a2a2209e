/*
 * Raw-typed shared node for InstallationECS that reports residential use only. Its class-wide
 * placeholder is made on first use as an InstallationECS with ECS_TYPE set to ECS_TYPE_COLLECTIF
 * under the STATIC_FACTORY source.
 */
package com.quasara.peb.model.core.shared;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.InstallationECS;

public class SharedInstallationECSResidentialNode extends AbstractSharedInstallationNode {

    private static NullReplicator nullReplicator;

    public static NullReplicator getNullReplicator() {
        if (nullReplicator == null) {
            InstallationECS installationECS = new InstallationECS();
            // The type is set before wrapping, and NullReplicator then renames the installation to
            // "--".
            installationECS.setAttributeValue(ElementAttributes.ECS_TYPE, ElementAttributes.ECS_TYPE_COLLECTIF, Source.STATIC_FACTORY);
            nullReplicator = new NullReplicator<>(installationECS);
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
