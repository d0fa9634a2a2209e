/*
 * Contract for a context holder with attributes in which one system of type T can be replaced by
 * another; the boolean reports whether replacement happened.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.ElementAttributeContainer;
import com.quasara.peb.model.libraries.systems.AbstractSystem;

public interface IReplicableElementContainer<T extends AbstractSystem> extends IContextHolder, ElementAttributeContainer {

    boolean replace(T oldSystem, T newSystem);
}
