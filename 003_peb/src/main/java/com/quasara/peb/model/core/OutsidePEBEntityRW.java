/*
 * Non-PEB entity under the RW regulation with no direct link to a building. Its building is looked
 * up through the document elements of every building in the shared model, and its display element
 * may switch to the project holding that building.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * RW entity outside the PEB; its building is found through the document elements
 * of the buildings.
 */
public class OutsidePEBEntityRW extends AbstractElement {

	@Override
	public Building getBuilding() {
		Building ret = null;
		for (Building building : EnergyStructureModel.getInstance().getBuildings()) {
			for (DocumentElements documentElement : building.getDocumentElementsList()) {
				// The first building whose document elements list this entity wins; contains
				// compares by equals.
				if (documentElement.getOutsidePEBEntityRWs().contains(this)) {
					return building;
				}
			}
		}
		if (ret == null) {
			// When no owning building is found, a new empty Building is returned rather than null.
			ret = new Building();
		}
		return ret;
	}
	
	@Override
	public IContextHolder getDisplayElement() {
		if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && getOneContextHolder(DocumentElements.class)!=null){
			DocumentElements documentElements = getOneContextHolder(DocumentElements.class);
			if((documentElements.isRwDeclarationInitial() && documentElements.isVisibleDI() && documentElements.getAbstractElement() instanceof Building)
					|| (documentElements.isRwDeclarationSimple() && documentElements.isVisibleDS() && documentElements.getAbstractElement() instanceof Building)){
				return documentElements.getAbstractElement().getProject();
			}
		}
		return super.getDisplayElement();
	}
}
