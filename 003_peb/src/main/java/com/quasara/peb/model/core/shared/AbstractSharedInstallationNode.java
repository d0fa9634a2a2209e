/*
 * Keeps an ordered list of Replicator wrappers, one per shared installation, and offers add,
 * remove and lookup by the wrapped reference element. Adding an installation wraps it in a new
 * Replicator. Removing by installation finds the first replicator whose reference is equal to it,
 * removes the installation from that replicator, then drops the replicator from the list.
 * doOperation runs the inherited operation first and then applies it to every replicator.
 */
package com.quasara.peb.model.core.shared;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSharedInstallationNode<T extends AbstractReplicableElement> extends AbstractElement implements ISharedSystemNode {

    /**
     * No duplicate check is made: adding the same installation twice gives two replicators, and
     * findReplicator then returns the earlier one.
     */
    private List<Replicator<T>> mReplicators = new ArrayList<>();

    public void remove(T installation) {
        // findReplicator returns null when no reference matches, so removing an unknown
        // installation leaves the list unchanged.
        Replicator replicator = findReplicator(installation);
        if (replicator != null) {
            replicator.remove(installation);
            mReplicators.remove(replicator);
        }
    }

    public void remove(Replicator<T> rep) {
        mReplicators.remove(rep);
    }

    public void add(T installation) {
        Replicator<T> replicator = new Replicator<>(installation);
        mReplicators.add(replicator);
    }

    public void add(Replicator<T> rep) {
        mReplicators.add(rep);
    }

    @SuppressWarnings("unchecked")
    public List<T> getAbstractReplicableElements() {
        // A new list is built on each call, so changing it does not change the node's replicators.
        List<T> systems = new ArrayList<>();
        for (Replicator<T> replicator : mReplicators) {
            systems.add(replicator.getReference());
        }
        return systems;
    }

    public List<Replicator<T>> getReplicators() {
        // This is the live list, so adding or removing through it changes the node directly.
        return mReplicators;
    }

    public Replicator<T> findReplicator(T installation) {
        for (Replicator<T> replicator : mReplicators) {
            // References are compared with equals in list order, and the first match wins.
            if (replicator.getReference().equals(installation)) {
                return replicator;
            }
        }
        return null;
    }

    @Override
    public Object doOperation(Operation operation, Object ...params) {
        Object ret = super.doOperation(operation, params);
        doOperationOnCollection(operation, ret, mReplicators);
        return ret;

    }
}
