/*
 * Key accessor that uses each object itself as its key, so Diff pairs objects through their own
 * equals and hashCode.
 */
package com.quasara.peb.ui.swing.tree.node.diff;

public class SelfKeyAccessor implements KeyAccessor {
    private static final SelfKeyAccessor sf_instance = new SelfKeyAccessor();

    private SelfKeyAccessor() {
    }

    public static final SelfKeyAccessor instance() {
        return sf_instance;
    }


    @Override
    public Object getKey(Object object) {
        return object;
    }
}
