package com.quasara.peb.ui.swing.tree.node.diff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits a source collection and a target list into added, unchanged and deleted items by matching
 * the keys the two accessors return.
 */
public class Diff<S, T> {
    /**
     * New source objects
     */
    private List<S> addedSource;

    /**
     * deleted objects
     */
    private List<T> deletedTarget;

    private List<S> unchangedSource;
    private List<T> unchangedTarget;
    /**
     * * @return a list of the new source objects found in the current definition
     * objects
     *
     * @return New source objects
     */
    public final List<S> getAddedSource() {
        return addedSource;
    }

    /**
     * * @return list of the old target instances that no longer exist in the new
     * source
     *
     * @return deleted objects
     */
    public final List<T> getDeletedTarget() {
        return deletedTarget;
    }

    public final List<S> getUnchangedSource() {
        return unchangedSource;
    }

    public final List<T> getUnchangedTarget() {
        return unchangedTarget;
    }

    public final void compute(Collection<S> source, List target, KeyAccessor sourceKey,
                              KeyAccessor targetKey) {
        // Target keys should be unique: a later target with the same key replaces the earlier one,
        // which then lands in no result list.
        final Map<Object, T> targetMap = new HashMap<>();
        if (target != null) {
            for (Object t : target) {
                targetMap.put(targetKey.getKey(t), (T) t);
            }
        }
        addedSource = new ArrayList<>();
        unchangedSource = new ArrayList<>();
        unchangedTarget = new ArrayList<>();
        deletedTarget = new ArrayList<>(target == null ? 0 : target.size());

        // Source must not be null; a null target counts as empty.
        for (S s : source) {
            final Object key = sourceKey.getKey(s);
            // Removing rather than reading lets each target match one source at most. A second
            // source with the same key is counted as added, and whatever stays in the map is
            // deleted.
            final T t = targetMap.remove(key);
            if (t == null) {
                addedSource.add(s);
            } else {
                unchangedSource.add(s);
                unchangedTarget.add(t);
            }
        }
        // Deleted items come out in HashMap order, not target order.
        deletedTarget.addAll(targetMap.values());
    }
}
