/*
 * Duplicates a PipeNetwork in a CirculationPipeContainer. It copies Tap and Segment collection
 * entries, then copies each outside water element of the original into the new network, using
 * duplicators obtained from DuplicatorFactory.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.Tap;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.CirculationPipeContainer;
import com.quasara.peb.model.core.systems.PipeNetwork;

import java.util.Arrays;
import java.util.List;

class PipeNetworkDuplicator extends AbstractDuplicator<PipeNetwork, CirculationPipeContainer> {

	PipeNetworkDuplicator(CirculationPipeContainer pipeContainer) {
		super(pipeContainer);
	}

	@Override
	public List<Class<? extends AbstractElement>> getClassesToDuplicateCollectionElements() {
		return Arrays.asList(Tap.class, Segment.class);
	}

	@Override
	PipeNetwork createNewElement() {
		return new PipeNetwork();
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void setLinks(final PipeNetwork original, final PipeNetwork pipeNetwork) {
		for (final WaterElement element : original.getOutsideWaterElements()) {
			@SuppressWarnings("unchecked")
			final Duplicator duplicator = DuplicatorFactory.getDuplicator(element.getClass(), pipeNetwork);
			if (duplicator != null) {
				duplicator.doCopyAction(element);
			}
		}
	}
}
