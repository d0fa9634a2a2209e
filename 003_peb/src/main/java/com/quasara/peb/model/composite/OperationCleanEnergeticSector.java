/*
 * Detaches one or more energetic sectors from the solar energy systems, Combilus installations and
 * ventilators that reference them. The two static helpers take either a single sector or a list,
 * build the operation and run it from the project root.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.Ventilator;

import java.util.ArrayList;
import java.util.List;

public class OperationCleanEnergeticSector extends OperationUniqueAll {

	/**
	 * The single-sector constructor fills this fresh list; the list constructor replaces it with
	 * the caller's own list, not a copy.
	 */
	private List<EnergeticSector> energeticSectors = new ArrayList<>();



	public OperationCleanEnergeticSector(EnergeticSector es) {
		energeticSectors.add(es);
	}

	public OperationCleanEnergeticSector(List<EnergeticSector> energeticSectors) {
		this.energeticSectors = energeticSectors;
	}

	/**
	 * Remove the energetic sectors from the systems referencing them
	 */
	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		// The three type checks are independent ifs, so an element of several of these types is
		// cleaned by each matching branch.
		if (element instanceof SolarEnergySystem solSys) {
			for (EnergeticSector energeticSector : energeticSectors) {
				solSys.remove(energeticSector);
			}
		}
		if (element instanceof CombilusInstallation combilusInstallation) {
			for (EnergeticSector energeticSector : energeticSectors) {
				combilusInstallation.remove(energeticSector);
			}
		}
		if (element instanceof Ventilator) {
			// This is the same per-sector removal, written as a method reference on the cast
			// Ventilator.
			energeticSectors.forEach(((Ventilator) element)::remove);
		}
		return null;
	}

	public static void doGlobalEnergeticSectorCleaning(EnergeticSector energeticSector) {
		OperationCleanEnergeticSector op = new OperationCleanEnergeticSector(energeticSector);
		EnergyStructureModel.getInstance().getProject().doOperation(op);
	}

	/**
	 * An empty list builds an operation that changes nothing but still walks the project.
	 */
	public static void doGlobalEnergeticSectorCleaning(List<EnergeticSector> energeticSectors) {
		OperationCleanEnergeticSector op = new OperationCleanEnergeticSector(energeticSectors);
		EnergyStructureModel.getInstance().getProject().doOperation(op);
	}

}
