/*
 * Duplicates LinearConstructiveNode elements in a ConstructiveNodesV2 container, with
 * CombinedConstructiveNodeTypeQuantityComponent entries copied alongside. Both overrides check the
 * global constructive-node mode first and throw RuntimeException when version 2 is not active.
 * This duplicator can therefore only run in that mode.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.CombinedConstructiveNodeTypeQuantityComponent;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;

import java.util.List;

public class LinearConstructiveNodeDuplicator extends AbstractConstructiveNodeDuplicator {

    LinearConstructiveNodeDuplicator(ConstructiveNodesV2 container) {
        super(container);
    }

    LinearConstructiveNode createNewElement() {
        if (!ConstructiveNodeV2Services.isConstructiveNodeV2()) {
            throw new RuntimeException("LinearConstructiveNodeDuplicator does not have an implementation for ConstructiveNode V1");
        }
        return new LinearConstructiveNode();
    }

    /**
     * The same mode check guards this method. List.of returns an immutable list, so callers cannot
     * add classes to it.
     */
    @Override
    public List<Class<? extends AbstractElement>> getClassesToDuplicateCollectionElements() {
        if (!ConstructiveNodeV2Services.isConstructiveNodeV2()) {
            throw new RuntimeException("LinearConstructiveNodeDuplicator does not have an implementation for ConstructiveNode V1");
        }
        return List.of(CombinedConstructiveNodeTypeQuantityComponent.class);
    }
}
