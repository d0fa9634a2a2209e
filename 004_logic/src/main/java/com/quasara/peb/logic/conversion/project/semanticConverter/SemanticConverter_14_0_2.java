/*
 * Clears data during conversion according to element type. An address with isRW() loses its ICAR
 * reference, functional zones and buildings with isVL() lose their stored image, and a project has
 * its editor context refreshed. Each check is independent of the others.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.util.EditorContextHandler;

public class SemanticConverter_14_0_2 extends SemanticConverter {

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		if (element instanceof Address address && address.isRW()) {
			address.setReferenceIcar(null);
		}

		//delete image for zones and buildings
		if (element instanceof FunctionalZone functionalZone) {
			// The null check only skips a redundant write; the image ends up null either way.
			if (functionalZone.isVL() && functionalZone.getImageData() != null) {
				functionalZone.setImageData(null);
			}
		}

		if (element instanceof Building building) {
			if (building.isVL() && building.getImageData() != null) {
				building.setImageData(null);
			}
		}

		if (element instanceof Project) {
			EditorContextHandler.refreshContext(element, null);
		}

		return null;
	}

}
