/*
 * Contract for an element carrying a Replicator strategy, a check for whether one is set, and the
 * container of its replicas.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.core.shared.Replicator;

public interface IReplicable<T extends AbstractReplicableElement> {

    Replicator<T> getReplicator();

    void setReplicator(Replicator<T> strategy);

    boolean hasReplicator();

    IReplicableElementContainer getReplicaElementContainer();
}
