/*
 * Contract tying a system to one master and a set of slave systems, with a clean step.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.libraries.systems.AbstractSystem;

import java.util.Set;

public interface IAbstractSystemSlave<M extends AbstractSystem, S extends AbstractSystem> {

    M getMaster();

    Set<S> getSlaves();

    void clean();
}
