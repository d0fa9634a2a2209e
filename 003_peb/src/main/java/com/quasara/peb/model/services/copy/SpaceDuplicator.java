package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.CopyPasteService;
import com.quasara.peb.model.services.StructureViewMode;

/** This duplicator delivers a duplicate to its container.
 * depending on the current view mode, it requests display
 * of the first ventilation system (long residential view mode)
 * or of the container.
 */
public class SpaceDuplicator implements Duplicator<Space>{

	/**
	 * Receives the pasted space and decides which element is shown afterwards.
	 */
	private SpacesHandler container;

	public SpaceDuplicator(SpacesHandler space){
		container = space;
	}

	/** This duplicator does not need to make a copy of an existent element
	 * it is automatically duplicated when we paste.
	 */

	@Override
	public Space getCopy(Space original) {
		return null;
	}

	@Override
	public void doCopyAction(Space original, boolean displayDuplicate) {
			// The paste itself creates the new space in the container's functional part, which is
			// why getCopy has nothing to return.
			Space duplicated = CopyPasteService.paste(original, container.getFunctionalPart());
			if (displayDuplicate){
				RequestDisplayHandler.getInstance().requestDisplay(duplicated);
			}else {
				if (container.getStructureViewMode() == StructureViewMode.LONG_RESIDENTIAL ) {
					// In the long residential view, the first ventilation system of the
					// ventilation zone is shown. iterator().next() throws NoSuchElementException
					// when the zone has no ventilation system.
					VentilationSystem containerMother = container.getFunctionalPart().getEnergeticSector()
							.getVentilationZone().getVentilationSystems().iterator().next();
					RequestDisplayHandler.getInstance().requestDisplay(containerMother);
				} else {
					RequestDisplayHandler.getInstance().requestDisplay(container);
				}
			}
	}

	@Override
	public SpacesHandler getContainer() {
		return container;
	}
}
