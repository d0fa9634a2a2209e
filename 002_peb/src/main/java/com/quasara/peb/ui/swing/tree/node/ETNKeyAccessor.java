package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.ui.swing.tree.node.diff.KeyAccessor;

/**
 * ETN key accessor to be used in diff algorithm for ETN.
 *
 */
public class ETNKeyAccessor implements KeyAccessor {

    /**
     * The accessor holds no state, so one shared instance serves every diff.
     */
    private static final ETNKeyAccessor sf_instance = new ETNKeyAccessor();

    private ETNKeyAccessor() {}

    public static ETNKeyAccessor instance() {
        return sf_instance;
    }

    /** @inheritDoc */
    @Override
    public Object getKey(Object object) {
        // Nodes are keyed by the element they wrap. Any object that is not a BaseTreeNode fails
        // the cast.
        BaseTreeNode tn = (BaseTreeNode)object;
        return tn.getUserObject();
    }

}
