/*
 * Copies a Paroi by pasting it through CopyPasteService into the functional part of the
 * ParoisHandler given at construction. It implements Duplicator directly instead of extending
 * AbstractDuplicator.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.CopyPasteService;

public class ParoiDuplicator implements Duplicator<Paroi> {

	private ParoisHandler container = null;

	ParoiDuplicator(ParoisHandler container) {
		super();
		this.container = container;
	}

	@Override
	public Paroi getCopy(Paroi original) {

		return null;
	}

	@Override
	public void doCopyAction(Paroi original, boolean displayDuplicate) {
		Paroi copy = CopyPasteService.paste(original, container.getFunctionalPart(), original.getParoiTypeGroup());

		// Shows the new copy when displayDuplicate is true, otherwise the handler it was pasted
		// into.
		RequestDisplayHandler.getInstance().requestDisplay(displayDuplicate ? copy : container);
	}

	public void doCopyAction(Paroi original, ParoiTypeGroup paroiTypeGroup) {
		// Pastes into the given group instead of the original's group, makes no display request
		// and does not return the copy.
		CopyPasteService.paste(original, container.getFunctionalPart(), paroiTypeGroup);
	}

	@Override
	public ParoisHandler getContainer() {
		return container;
	}

}
