/*
 * Duplicates a Tap held in a PipeNetwork: it supplies a new Tap and reports that the container is
 * not displayed after duplication.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.Tap;
import com.quasara.peb.model.core.systems.PipeNetwork;

class TapDuplicator extends AbstractDuplicator<Tap, PipeNetwork> {
	

	TapDuplicator(PipeNetwork pipeNetwork) {
		super(pipeNetwork);
	}
	
	@Override
	Tap createNewElement() {
		return new Tap();
	}

	@Override
	protected boolean isDisplayContainerForDuplicate() {
		return false;
	}
}
