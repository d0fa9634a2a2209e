/*
 * Duplicates PunctualConstructiveNode elements in ConstructiveNodesV2, building on
 * AbstractConstructiveNodeDuplicator.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;

public class PunctualConstructiveNodeDuplicator extends AbstractConstructiveNodeDuplicator {

	PunctualConstructiveNodeDuplicator(ConstructiveNodesV2 constructiveNodesV2) {
		super(constructiveNodesV2);
	}

	@Override
	PunctualConstructiveNode createNewElement() {
		// Only the V2 constructive node model is supported. When ConstructiveNodeV2Services
		// reports otherwise, duplication stops with a RuntimeException before any node is created.
		if (!ConstructiveNodeV2Services.isConstructiveNodeV2()) {
			throw new RuntimeException(
				"PunctualConstructiveNodeDuplicator does not have an implementation for ConstructiveNode V1");
		} else {
			return new PunctualConstructiveNode();
		}
	}
}
