/*
 * Decides whether an overheating calculation is required, either for a functional zone or for an
 * energetic sector through its zone. Both checks accept an applicable OVERHEATING exigence or a
 * detached care home service; they differ only for isIER zones.
 */
package com.quasara.peb.logic.calculation.result.services;

import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OverheatingCalculationServices {
	
	private static final Logger log = LogManager.getLogger(OverheatingCalculationServices.class);
	
	private OverheatingCalculationServices() {
	}
	
	public boolean needsOverheatingCalculation(FunctionalZone functionalZone) {
		return (functionalZone.getExigence(Exigence.OVERHEATING).isApplicable()
				|| functionalZone.getService().isDetachedCareHome()
				|| functionalZone.isIER());
	}
	
	public boolean needsOverheatingCalculation(EnergeticSector energeticSector) {
		
		// A null sector yields false, and so does a sector without a functional zone, which also
		// logs a warning.
		if (energeticSector == null) {
			return false;
		}
		
		FunctionalZone functionalZone = energeticSector.getFunctionalZone();
		
		if (functionalZone == null) {
			log.warn("Energetic sector {} has no functional zone assigned, cannot determine if overheating calculation is needed", energeticSector);
			return false;
		}
		
		// Unlike the zone overload, an isIER zone counts here only when it is also residential
		// strict.
		return (functionalZone.getExigence(Exigence.OVERHEATING).isApplicable()
				|| functionalZone.getService().isDetachedCareHome()
				|| (functionalZone.isIER() && functionalZone.isResidentialStrict()));
	}
	
	/* Singleton pattern */

	private final static OverheatingCalculationServices instance = new OverheatingCalculationServices();
	
	public static OverheatingCalculationServices getInstance() {
		return instance;
	}
}
