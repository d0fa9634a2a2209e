/*
 * Stateless singleton that decides which model elements belong to the ventilation report export.
 * isValidVentilationReportElement recurses down from project to buildings to functional zones. It
 * requires regulation 2016 or later and, when forExport is true, requires the element to be ticked
 * in BCCAExportModel's tree. isSelectedForExport answers for arbitrary elements: a protected
 * volume goes through its zones, a tree element is checked directly, and any other element defers
 * to its nearest DocumentElementsContainer holder.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.DocumentElementsContainer;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.List;

public class BCCAExportService {

	private static BCCAExportService INSTANCE = new BCCAExportService();

	private BCCAExportService() {}

	public static BCCAExportService getInstance() {
		return INSTANCE;
	}

	public boolean isSelectedForExport(AbstractElement abstractElement) {
		// A protected volume is selected when any of its zones passes with forExport true,
		// whatever its own tree entry says.
		if (abstractElement instanceof ProtectedVolume) {
			return containsBCCAPebUnit(((ProtectedVolume) abstractElement)
					.getFunctionalZones(), true);
		}
		// A ticked tree element must still pass the structural check, which here runs with
		// forExport false.
		if (BCCAExportModel.getInstance().isSelectedForExportInExportTree(abstractElement)) {
			return isValidVentilationReportElement(abstractElement);
		}
		if (!(abstractElement instanceof DocumentElementsContainer)) {
			// Before systems 2017, shared ventilators are never selected through this path.
			if(!VersionDependantValues.getInstance().isSystems2017() && abstractElement instanceof Ventilator && abstractElement.isShared()) {
				return false;
			}
			// Recursion ends when the holder is a container that matches neither earlier case, or
			// when no holder exists.
			AbstractElement ventilationReportTreeParent = (AbstractElement) abstractElement
					.getOneContextHolder(DocumentElementsContainer.class);
			if (ventilationReportTreeParent != null) {
				return isSelectedForExport(ventilationReportTreeParent);
			}
		}
		return false;
	}

	/***
	 * Check if abstractElement can contain some elements "BCCA", Project/Building/peb-Unit C, include Ventilation
	 * Systems C
	 *
	 * @param abstractElement
	 *            Element to check
	 * @return True if abstractElement is a Project/Building/peb-Unit containing "C" zone.
	 */
	public boolean isValidVentilationReportElement(AbstractElement abstractElement, boolean forExport) {
		// With forExport true, every level must itself be ticked. A ticked project whose buildings
		// are all unticked is therefore rejected.
		if (!VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2016() ||
				(forExport && !BCCAExportModel.getInstance().isSelectedForExportInExportTree(abstractElement))) {
			return false;
		}
		if (abstractElement instanceof Project) {
			return containsBCCABuilding(((Project) abstractElement).getBuildings(), forExport);
		} else if (abstractElement instanceof Building) {
			// A building also needs at least one valid zone, so a new building without
			// residential-strict zones fails.
			return ((Building) abstractElement).isNewBuilding() && containsBCCAPebUnit(((Building) abstractElement)
					.getFunctionalZones(), forExport);
		} else if (abstractElement instanceof FunctionalZone) {
			return abstractElement.isResidentialStrict();
		} else if(!VersionDependantValues.getInstance().isSystems2017() && abstractElement instanceof Ventilator && abstractElement.isShared()) {
			// Before systems 2017, a shared ventilator is valid if the zone of any of its
			// replicated copies is valid. With no replicator, it is invalid.
			Replicator<Ventilator> replicator = abstractElement.getOneContextHolder(Replicator.class);
			if (replicator != null) {
				for (Ventilator ventilator : replicator.getAttachedElements()) {
					if (isValidVentilationReportElement(ventilator.getFunctionalZone(),forExport)) {
						return true;
					}
				}
			}
			return false;
		}
		// Any other element type passes once the version and selection gate above has been
		// cleared.
		return true;
	}

	public boolean isValidVentilationReportElement(AbstractElement abstractElement) {
		return isValidVentilationReportElement(abstractElement, false);
	}

	/**
	 * Stops at the first valid building; an empty list gives false.
	 */
	private boolean containsBCCABuilding(List<Building> buildings, boolean forExport) {
		for (Building building : buildings) {
			if (isValidVentilationReportElement(building,forExport)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stops at the first valid zone; an empty list gives false.
	 */
	private boolean containsBCCAPebUnit(List<FunctionalZone> functionalZones, boolean forExport) {
		for (FunctionalZone functionalZone : functionalZones) {
			if (isValidVentilationReportElement(functionalZone,forExport)) {
				return true;
			}
		}
		return false;
	}

}
