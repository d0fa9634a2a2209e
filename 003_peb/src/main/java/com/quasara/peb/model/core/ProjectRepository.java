/*
 * Keeps the project's pipe networks and passes each operation on to them after the element's own
 * handling in super.doOperation.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.systems.PipeNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * Data management business object.
 */
public class ProjectRepository extends AbstractElement {

    private List<PipeNetwork> pipeNetworks;

    /**
     * Default constructor.
     */
    public ProjectRepository() {
        pipeNetworks = new ArrayList<>();
    }

    public List<PipeNetwork> getPipeNetworks() {
        // Recreated when null, so callers of this getter always get a list.
        if (pipeNetworks == null) {
            pipeNetworks = new ArrayList<>();
        }
        return pipeNetworks;
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        Object ret = super.doOperation(operation, params);
        doOperationOnCollection(operation, ret, pipeNetworks);
        return ret;
    }
}
