/*
 * Removes one or more functional zones from the two zone lists each Participant keeps: the plain
 * list and the responsible list. The static helpers build the operation from a single zone or from
 * a list, and run it from the project root.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;

import java.util.ArrayList;
import java.util.List;

public class OperationCleanFunctionalZone extends OperationUniqueAll {

	/**
	 * The single-zone constructor fills this fresh list; the list constructor replaces it with the
	 * caller's own list, not a copy.
	 */
	private List<FunctionalZone> functionalZones = new ArrayList<>();



	public OperationCleanFunctionalZone(FunctionalZone functionalZone) {
		functionalZones.add(functionalZone);
	}

	public OperationCleanFunctionalZone(List<FunctionalZone> functionalZones) {
		this.functionalZones = functionalZones;
	}

	/**
	 * Remove the functional zones from the participants lists
	 */
	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		if (element instanceof Participant participant) {
			for (FunctionalZone functionalZone : functionalZones) {
				// Each list drops its first entry equal to the zone, so a participant that lists
				// the same zone twice keeps the second entry.
				participant.getFunctionalZoneList().remove(functionalZone);
				participant.getResponsableFunctionalZoneList().remove(functionalZone);
			}
		}
		return null;
	}

	public static void doGlobalFunctionalZoneCleaning(FunctionalZone functionalZone) {
		OperationCleanFunctionalZone op = new OperationCleanFunctionalZone(functionalZone);
		EnergyStructureModel.getInstance().getProject().doOperation(op);
	}

	public static void doGlobalFunctionalZoneCleaning(List<FunctionalZone> functionalZones) {
		OperationCleanFunctionalZone op = new OperationCleanFunctionalZone(functionalZones);
		EnergyStructureModel.getInstance().getProject().doOperation(op);
	}

}
