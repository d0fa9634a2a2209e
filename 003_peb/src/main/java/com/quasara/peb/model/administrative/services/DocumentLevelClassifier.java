/*
 * Decides, from document-level attributes, whether a document-level control is shown for a
 * project, building or functional zone. The project level is read from the project held by the
 * EnergyStructureModel singleton. When that level is set, it hides the control on buildings and
 * zones and makes every building and zone level check false.
 */
package com.quasara.peb.model.administrative.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;

public class DocumentLevelClassifier {

	private static DocumentLevelClassifier instance = new DocumentLevelClassifier();

	public static DocumentLevelClassifier getInstance() {
		return instance;
	}

	/**
	 * With isCheckDeclarant set, a project shows the control only at project level and a building
	 * only at its own building level. Elements of other types always return true.
	 */
	public boolean isDisplayDocumentLevelControl(AbstractElement abstractElement, boolean isCheckDeclarant) {

		if (abstractElement instanceof Project && isCheckDeclarant && !isProjectDocumentLevel()  ) {
			return false;
		}

		if (abstractElement instanceof Building) {
			Building building = (Building) abstractElement;
			if (this.isProjectDocumentLevel()) {
				return false;
			}
			if (isCheckDeclarant && !isBuildingDocumentLevel(building)) {
				return false;
			}
		}

		if (abstractElement instanceof FunctionalZone) {
			FunctionalZone functionalZone = (FunctionalZone) abstractElement;
			if (this.isProjectDocumentLevel()) {
				return false;
			}
			// A zone without a protected volume is not hidden by the building level.
			if (functionalZone.getProtectedVolume() != null && this.isBuildingDocumentLevel(functionalZone.getProtectedVolume().getBuilding() )){
				return false;
			}
		}
		return true;
	}
	
	public boolean isProjectDocumentLevel() {
		return EnergyStructureModel.getInstance().getProject() != null && EnergyStructureModel.getInstance().getProject().getAttributeValue(ElementAttributes.DOC_ELEM_PROJECT_DOC_LEVEL, ElementAttributes.class)==ElementAttributes.DOC_ELEM_DOCLEVEL_PROJECT;
	}
	
	public boolean isBuildingDocumentLevel(Building building) {
	
		return  !isProjectDocumentLevel() &&building.getAttributeValue(ElementAttributes.DOC_ELEM_BUILDING_DOC_LEVEL, ElementAttributes.class)==ElementAttributes.DOC_ELEM_DOCLEVEL_BUILDING;
	}
	
	/**
	 * True when not at project level and either the zone has no protected volume or the zone's
	 * building is not set to building level.
	 */
	public boolean isFunctionalZoneLevel(FunctionalZone fz) {
		return !isProjectDocumentLevel() && (fz.getProtectedVolume()==null || !isBuildingDocumentLevel(fz.getBuilding()));

	}



}
