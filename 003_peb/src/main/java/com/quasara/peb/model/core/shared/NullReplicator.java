/*
 * Placeholder replicator that renames its reference to "--" and is equal to every other
 * NullReplicator whatever its reference, so equality checks treat all placeholders as one.
 */
package com.quasara.peb.model.core.shared;

import com.quasara.peb.model.core.systems.AbstractReplicableElement;

public class NullReplicator<T extends AbstractReplicableElement> extends Replicator {
    public NullReplicator(AbstractReplicableElement reference) {
        super(reference);
        reference.setName("--");
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NullReplicator;
    }
}
