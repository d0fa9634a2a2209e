/*
 * Raw-typed shared ventilator node that reports residential use only. Its class-wide placeholder
 * is made on first use as a Ventilator with VENTILATOR_TYPES set to VENTILATOR_SHARED under the
 * STATIC_FACTORY source.
 */
package com.quasara.peb.model.core.shared;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.systems.Ventilator;

public class SharedVentilatorResidentialNode extends AbstractSharedInstallationNode {

    private static NullReplicator nullReplicator;

    public static NullReplicator getNullReplicator() {
        if(nullReplicator == null) {
            Ventilator ventilator = new Ventilator();
            // The type is set before wrapping, and NullReplicator then renames the ventilator to
            // "--".
            ventilator.setAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES, ElementAttributesExtend.VENTILATOR_SHARED, Source.STATIC_FACTORY);
            nullReplicator = new NullReplicator<>(ventilator);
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
