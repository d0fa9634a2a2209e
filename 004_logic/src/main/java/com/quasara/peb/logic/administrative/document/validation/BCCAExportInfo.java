/*
 * Exposes a document's project, buildings and functional zones to validation paths. Only elements
 * that BCCAExportService accepts as ventilation-report elements are kept, and that check is made
 * without requiring selection in the export tree.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class BCCAExportInfo {

	private final DocumentElements documentElements;

	public BCCAExportInfo(DocumentElements documentElements) {
		this.documentElements = documentElements;
	}

	/**
	 * Zones pass two filters: they must belong to an accepted building, and each zone must itself
	 * be accepted. A new list is built on every call.
	 */
	public List<FunctionalZone> getFunctionalZones() {
		ArrayList<FunctionalZone> toReturn = new ArrayList<>();
		for (Building building : getBuildings()) {
			toReturn.addAll(building.getFunctionalZones().stream()
					.filter(BCCAExportService.getInstance()::isValidVentilationReportElement)
					.collect(Collectors.toList()));
		}
		return toReturn;
	}

	public List<Building> getBuildings() {
		return getProject().getBuildings().stream()
				.filter(BCCAExportService.getInstance()::isValidVentilationReportElement)
				.collect(Collectors.toList());
	}

	/**
	 * Assumes that the document's abstract element is a Project; any other type throws
	 * ClassCastException here.
	 */
	public Project getProject() {
		return (Project) documentElements.getAbstractElement();
	}
}
