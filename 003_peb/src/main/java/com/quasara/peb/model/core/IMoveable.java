package com.quasara.peb.model.core;

/**
 * Interface representing a parent that can have the move possibility
 *
 */
public interface IMoveable {

    /**
     * Reorders this element among its siblings in the structure tree.
     */
    public void moveUpInTree(EditorContext context);

    public void moveDownInTree(EditorContext context);
}
