/*
 * Raw-typed shared node for combined installations that reports itself as residential only. Its
 * class-wide placeholder wraps a new CombilusInstallation with no attribute preset.
 */
package com.quasara.peb.model.core.shared;

import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;

public class SharedCombinedResidentialNode extends AbstractSharedInstallationNode {

    private static NullReplicator nullReplicator;

    public static NullReplicator getNullReplicator() {
        // Built on the first call and returned to every later caller, of any instance.
        if (nullReplicator == null) {
            CombilusInstallation combilusInstallation = new CombilusInstallation();
            nullReplicator = new NullReplicator<>(combilusInstallation);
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
