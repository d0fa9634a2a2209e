/*
 * Lets a container move one of its movable children up or down, returning a boolean result.
 */
package com.quasara.peb.model.core;

public interface IMoveChildPossible<T extends IMoveable> {

    public boolean moveUpChildElement(T element);

    public boolean moveDownChildElement(T element);
}
