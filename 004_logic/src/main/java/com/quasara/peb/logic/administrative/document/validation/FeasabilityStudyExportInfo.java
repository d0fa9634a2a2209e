/*
 * Gives validation a filtered view of the project held by the document elements. getBuildings
 * keeps only the buildings marked for display in the report, and getFunctionalZones gathers the
 * zones of those buildings. Each call builds a new list from the current project, so any change to
 * the project shows up on the next call.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;

import java.util.ArrayList;
import java.util.List;

public class FeasabilityStudyExportInfo {
	private final DocumentElements documentElements;

	public FeasabilityStudyExportInfo(DocumentElements documentElements) {
		this.documentElements = documentElements;
	}

	public List<Building> getBuildings() {
		ArrayList<Building> toReturn = new ArrayList<Building>();
		for (Building building : getProject().getBuildings()) {
			if (building.getDisplayInReport()) {
				toReturn.add(building);
			}
		}
		return toReturn;
	}

	public List<FunctionalZone> getFunctionalZones() {
		ArrayList<FunctionalZone> toReturn = new ArrayList<FunctionalZone>();
		for (Building building : getBuildings()) {
			if (building.getDisplayInReport()) {
				toReturn.addAll(building.getFunctionalZones());
			}
		}
		return toReturn;
	}

    public Project getProject() {
        return documentElements.getProject();
    }

}
