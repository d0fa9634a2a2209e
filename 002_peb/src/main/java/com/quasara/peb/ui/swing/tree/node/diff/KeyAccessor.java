/*
 * Supplies the key that Diff.compute uses to pair source objects with target objects.
 */
package com.quasara.peb.ui.swing.tree.node.diff;

public interface KeyAccessor {
    Object getKey(Object object);
}
