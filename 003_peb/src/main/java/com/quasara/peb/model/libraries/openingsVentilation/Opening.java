/*
 * Common base that classifies a ventilation opening by its runtime type. isExterior, isTransfert
 * and isRecyling test for TransferOpening ancestry, the two recycling classes and the supply and
 * evacuation interfaces; getService wraps the opening in a VentilationOpeningService.
 */
package com.quasara.peb.model.libraries.openingsVentilation;

import com.quasara.peb.model.core.AlimentationOpening;
import com.quasara.peb.model.core.EvacuationOpening;
import com.quasara.peb.model.services.VentilationOpeningService;

/**
 * Ouverture de ventilation
 */
public abstract class Opening extends AbstractOpeningVentilation {

	public enum Destination { // FIXME: Give an other name then Destination, not so clear with attribute "Destination" of source or destination
		Entre,
		Vers,
		Depuis
	};

	// *****************************************************************
	// MEHODES
	// *****************************************************************

	private String customName = null;

	/**
	 * Order matters: the recycling classes also implement AlimentationOpening or
	 * EvacuationOpening, so they must be excluded before the interface checks. A type implementing
	 * neither interface counts as not exterior.
	 */
	public boolean isExterior() {
		// TODO: Remove code smell by correcting service
		if (TransferOpening.class.isAssignableFrom(getClass())) {
			return false;
		} else if (this instanceof AlimentationRecyclingOpening) {
			return false;
		} else if (this instanceof EvacuationRecyclingOpening) {
			return false;
		} else if (this instanceof AlimentationOpening) {
			return true;
		} else if (this instanceof EvacuationOpening) {
			return true;
		}
		return false;
	}

	public boolean isTransfert() {
		// isAssignableFrom makes every TransferOpening subclass count as a transfer opening.
		return TransferOpening.class.isAssignableFrom(getClass());
	}

	public boolean isRecyling() {
		if (this instanceof AlimentationRecyclingOpening) {
			return true;
		} else if (this instanceof EvacuationRecyclingOpening) {
			return true;
		}
		return false;
	}

	public VentilationOpeningService getService() {
		// Builds a new service object on every call; nothing is cached.
		return new VentilationOpeningService(this);
	}

}
