/*
 * Static rules about exigences that depend on the regulation and the project. They give the fixed
 * exigence lists for RBC 2015 and VL 2014, find duplicate derogations, decide how an exigence is
 * displayed, and pick E-level-related values. Context comes from the EnergyStructureModel and
 * VersionDependantValues singletons, so results follow whichever project and regulation are
 * current.
 */
package com.quasara.peb.model.administrative.services;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Service managing business rules for exigences depending on the regulation
 * version and other attributes
 */
public class ExigenceService {

	/**
	 * Exigences of regulation RBC 2015
	 */
	public static List<Exigence> getExigenceRBC2015() {

		// Arrays.asList returns a fixed-size list, so callers can iterate it (as
		// ExigenceFinesService.getFinesTotalAllExigences does) but cannot add or remove.
		return Arrays.asList(Exigence.U_R_VALUE, Exigence.BNC, Exigence.CEP, Exigence.TECHNICAL_SYSTEMS, Exigence.VENTILATION, Exigence.OVERHEATING);

	}
		
	/**
	 * Exigences of regulation VL 2014
	 */
	public static List<Exigence> getExigenceVL2014() {

		// Wrapped in a new ArrayList on each call, so callers may add to or remove from their own
		// copy.
		List<Exigence> toReturn = new ArrayList<>(
				Arrays.asList(Exigence.U_R_VALUE, Exigence.K_LEVEL, Exigence.S_LEVEL, Exigence.E_LEVEL,
						Exigence.HEAT_NET_NEEDS_BY_SURFACE, Exigence.VENTILATION, Exigence.OVERHEATING, Exigence.HE_LEVEL));

		return toReturn;
	}

	/**
	 * 
	 * @param exigence
	 * @return true if it is one of the counter exigences or the heating reception exigence
	 */
	public static boolean isEtechRBCExigence(Exigence exigence) {
		// True for exactly the five counter exigences and HEATING_RECEPTION; any other value gives
		// false.
		if (exigence== Exigence.COUNTER_SOLAR ||
				exigence == Exigence.COUNTER_ELECTRICAL_CONSO ||
				exigence == Exigence.COUNTER_GAZ_CONSO ||
				exigence == Exigence.COUNTER_ECS_CONSO ||
				exigence == Exigence.COUNTER_HEATING_WATER_CONSO ||
				exigence == Exigence.HEATING_RECEPTION) {
				return true;
		}
		return false;
	}
	
	
	/**
	 * @return true if there is any duplicates. It considers only the exigence
	 *         of each derogation
	 */
	public static boolean checkDuplicateDerogations(List<Derogation> derogations) {
		// Stops at the first exigence seen twice; for example, derogations for CEP, BNC, CEP
		// return true on the third. An empty list returns false.
		HashSet<Exigence> foundExigences = new HashSet<>();
		for (Derogation derogation : derogations) {
			if (foundExigences.contains(derogation.getExigence())) {
				return true;
			}
			foundExigences.add(derogation.getExigence());
		}
		return false;
	}

	/**
	 * The level exigences are always shown as text. BNC, BNR, CEP, EA and OVERHEATING are shown
	 * only from calculation version V2 on. PERCENTAGE_RE_VP is shown unless the building has the
	 * RE exigence derogation.
	 */
	public static boolean isDisplayedAsTextExigence(FunctionalZone functionalZone, Exigence exigence) {
		boolean displayed;
		switch(exigence) {
		case K_LEVEL:
		case S_LEVEL:
		case E_LEVEL:
		case E_ESPEC:
		case HEAT_NET_NEEDS_BY_SURFACE:
			displayed = true;
			break;
		case BNC:
		case BNR:
		case CEP:
		case EA:
		case OVERHEATING:
			displayed = VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2);
			break;
		case PERCENTAGE_RE_VP:
			displayed = !functionalZone.getBuilding().getAttributeBooleanValue(ElementAttributesExtend.DEROGATION_EXIGENCE_RE);
			break;
		default:
			displayed = false;
			break;
		}
		
		return displayed;
	}
	
	/**
	 * Same cases as isDisplayedAsTextExigence, except that the BNC to OVERHEATING group is shown
	 * whatever the version.
	 */
	public static boolean isDisplayedWithReferenceValueExigence(FunctionalZone functionalZone, Exigence exigence) {
		boolean displayed;
		switch(exigence) {
		case K_LEVEL:
		case S_LEVEL:
		case E_LEVEL:
		case E_ESPEC:
		case HEAT_NET_NEEDS_BY_SURFACE:
		case BNC:
		case BNR:
		case CEP:
		case EA:
		case OVERHEATING:
			displayed = true;
			break;
		case PERCENTAGE_RE_VP:
			displayed = !functionalZone.getBuilding().getAttributeBooleanValue(ElementAttributesExtend.DEROGATION_EXIGENCE_RE);
			break;
		default:
			displayed = false;
			break;
		}
		
		return displayed;
	}

	/**
	 * E_LEVEL for RW or VL projects and for RBC regulations before 2015; CEP in every other case.
	 */
	public static Exigence eLevelEquivalentExigence() {
		if (EnergyStructureModel.getInstance().getProject().isRW() || EnergyStructureModel.getInstance().getProject().isVL()
				|| VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			return Exigence.E_LEVEL;
		} else {
			return Exigence.CEP;
		}
	}

	public static double getCompensatedELevel() {
		// 20 from VL 2023 on; both other branches give 25.
		if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023()) {
			return 20;
		} else if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2022()) {
			return 25;
		} else {
			return 25;
		}

	}

	/**
	 * Get the regulatory RE percentage for RW projects of regulation period 13
	 * @param project
	 * @return the percentage, or null if the project is not RW or not of regulation period 13
	 */
    public static Double getRePercentageLevel(Project project) {
        // Gives 35.0 only when both conditions hold, and null otherwise.
        if (project.isRW() && VersionDependantValues.getInstance().getRequestDate() == ElementAttributes.RW_REGULATION_PERIODE_13)
            return 35.0;
        return null;
    }

}
