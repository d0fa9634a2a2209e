package com.quasara.peb.ui.swing.tree.node;

/*
 * internal interface for typeNode constructor according to source object
 */
public interface ETNConstructor<T extends BaseTreeNode> {
    /**
     * Builds the tree node for one source object that the diff found missing.
     */
    public T create(final Object source);
}
