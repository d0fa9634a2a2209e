package com.quasara.peb.model.exigences;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.ref.AbstractU_R_VALUEReferenceRecords;
import com.quasara.peb.model.ref.RB_U_R_VALUEReferenceRecords;
import com.quasara.peb.model.ref.RW_U_R_VALUEReferenceRecords;
import com.quasara.peb.model.ref.VL_U_R_VALUEReferenceRecords;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Wall categories used to pick reference limits and to decide which value kind (U, R, Ug, Url,
 * Ug/Ucw or composite) an exigence checks. Several answers depend on the project region and the
 * regulation version.
 */
public enum ParoiClassification {
	PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT,
	PAROI_OPAQUE_TOITURES_PLAFONDS,
	PAROI_OPAQUE_TOITURES_PLAFONDS_LB,
	PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL,
	PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL_LB,
	PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL,
	PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE,
	PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR,
	PAROI_OPAQUE_AUTRE_PLANCHERS,
	PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE,
	PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX,
	PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK,
	PAROI_TRANSLUCIDE_NON_VITRAGES, 
	PAROI_ENTRE_DEUX_VOLUMES_PROTEGES,
	PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE, 
	PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_MUR, 
	PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_PLAFOND_OU_SOL, 
	PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_ENTRE_ESPACE_INDUSTRIEL_ET_ESPACE_NON_INDUSTRIEL, 
	
	PAROI_DAK_BUITEN,
	PAROI_DAK_TUSSEN_NAVULLING,
	PAROI_PLAFOND_BUITEN,
	PAROI_PLAFOND_VLOER_TUSSEN_NAVULLING,
	
	PAROI_DAK_BUITEN_LB,
	PAROI_DAK_TUSSEN_NAVULLING_LB,
	PAROI_PLAFOND_BUITEN_LB,
	PAROI_PLAFOND_VLOER_TUSSEN_NAVULLING_LB,
	
	PAROI_MUUR_BUITEN,
	PAROI_MUUR_TUSSEN_NAVULLING,
	PAROI_MUUR_ISOLATIE_BINNEN,
	PAROI_VLOER_BUITEN,
	
	PAROI_NOT_CALCULATED,
	PAROI_NO_EXIGENCE
	;
	
	private List<ParoiClassification> identicalClassification;
	
	/**
	 * @return the maximum non-linear U for this classification and for the version
	 */
	public Double getUMax() {
		// Null when the project is neither RW, VL nor RB, or when no request date is set. The Ug,
		// Uw average and R getters follow the same rule.
		Double uMax = null;
		AbstractU_R_VALUEReferenceRecords refUtil = getU_R_ValueReferenceRecord();
		if (refUtil != null && VersionDependantValues.getInstance().getRequestDate() != null) {
			uMax = refUtil.getReferenceUMax(this, VersionDependantValues.getInstance().getRequestDate());
		}
		return uMax;
	}

	/**
	 * @return the maximum U for this classification and for the version
	 */
	public Double getUdMax() {
		// Ud shares the U max limit.
		return getUMax();
	}

	/**
	 * @return the maximum non-linear Utp for this classification and for the version
	 */
	public Double getUtpMax() {
		// Utp shares the Ug max limit.
		return getUgMax();
	}

	/**
	 * @return the maximum non-linear Ug for this classification and for the version
	 */
	public Double getUgMax() {
		Double ugMax = null;
		AbstractU_R_VALUEReferenceRecords refUtil = getU_R_ValueReferenceRecord();
		if (refUtil != null && VersionDependantValues.getInstance().getRequestDate() != null) {
			ugMax = refUtil.getReferenceUgMax(this, VersionDependantValues.getInstance().getRequestDate());
		}
		return ugMax;
	}

	/**
	 * @return the average Uw for this classification and for the version
	 */
	public Double getUwMoyen() {
		Double uwMoyen = null;
		AbstractU_R_VALUEReferenceRecords refUtil = getU_R_ValueReferenceRecord();
		if (refUtil != null && VersionDependantValues.getInstance().getRequestDate() != null) {
			uwMoyen = refUtil.getReferenceUwMoyen(this, VersionDependantValues.getInstance().getRequestDate());
		}
		return uwMoyen;
	}

	/**
	 * @return the maximum non-linear Url for this classification and for the
	 *         version
	 */
	public Double getUrlMax() {
		// Url reads the same U max limit.
		return getUMax();
	}

	/**
	 * @return the maximum non-linear Uw for this classification and for the
	 *         version
	 */
	public Double getUwMax() {
		// Uw reads the same U max limit.
		return getUMax();
	}

	/**
	 * @return the minimum non-linear R for this classification and for the
	 *         version
	 */
	public Double getR() {
		Double rMin = null;
		AbstractU_R_VALUEReferenceRecords refUtil = getU_R_ValueReferenceRecord();
		if (refUtil != null && VersionDependantValues.getInstance().getRequestDate() != null) {
			rMin = refUtil.getReferenceRMin(this, VersionDependantValues.getInstance().getRequestDate());
		}
		return rMin;
	}

	/**
	 * @return boolean if classification requires U
	 */
	public boolean isU() {
		switch (this) {
		case PAROI_OPAQUE_TOITURES_PLAFONDS:
		case PAROI_OPAQUE_TOITURES_PLAFONDS_LB:
		case PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL:
		case PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL_LB:
		case PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR:
		case PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE:
		case PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK:
		case PAROI_ENTRE_DEUX_VOLUMES_PROTEGES:
		case PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE:
		case PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_MUR:
		case PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_PLAFOND_OU_SOL:
		case PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_ENTRE_ESPACE_INDUSTRIEL_ET_ESPACE_NON_INDUSTRIEL:
		case PAROI_DAK_BUITEN:
		case PAROI_DAK_TUSSEN_NAVULLING:
		case PAROI_PLAFOND_BUITEN:
		case PAROI_PLAFOND_VLOER_TUSSEN_NAVULLING:
		case PAROI_DAK_BUITEN_LB:
		case PAROI_DAK_TUSSEN_NAVULLING_LB:
		case PAROI_PLAFOND_BUITEN_LB:
		case PAROI_PLAFOND_VLOER_TUSSEN_NAVULLING_LB:
		case PAROI_MUUR_BUITEN:
		case PAROI_MUUR_TUSSEN_NAVULLING:
		case PAROI_VLOER_BUITEN:
			return true;
		// These three categories require U only from VL 2016, RW 2017 or RB MC 2021 on. Before
		// that they return false here and are covered by isR or isUR.
		case PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL:
		case PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE:
		case PAROI_OPAQUE_AUTRE_PLANCHERS:
			Project project = EnergyStructureModel.getInstance().getProject();
			if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2016() // VL >= 2016
					|| VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017() // RW >= 2017
					|| (project.isRB() && VersionDependantValues.getInstance().isEqualOrAfterMC2021()) // RB_MC >= 2021
					) {
				return true;
			} 
			break;
		default:
			// nothing
		}
		return false;
	}

	/**
	 * @return boolean if classification requires R
	 */
	public boolean isR() {
		// From VL 2016 on, no classification requires R.
		if (!VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2016()) {
			// not VL >= 2016
			Project project = EnergyStructureModel.getInstance().getProject();
			switch (this) {
			case PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL:
				// Soil walls use R only when none of VL after 2014, RW 2017 or RB MC 2021 applies.
				// Under VL after 2014 they are composite in isUR instead.
				if (!VersionDependantValues.getInstance().isRegulationVLAfter2014() // composite, so compare 2014 as well
						&& !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017()
						&& !(project.isRB() && VersionDependantValues.getInstance().isEqualOrAfterMC2021())) { 
					return true;
				}
				break;
			case PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE:
				// Returns false when either the RW 2017 or the RB MC 2021 condition holds.
				// Otherwise R is required.
				if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017() // RW >= 2017
						|| (project.isRB() && VersionDependantValues.getInstance().isEqualOrAfterMC2021())) { // RB_MC >= 2021
					return false;
				} else {
					return true;
				}
			default:
				// nothing
			}
		}
		return false;
	}

	/**
	 * @return boolean if classification requires Ug
	 */
	public boolean isUg() {
		return this == PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT;
	}

	/**
	 * @return boolean if classification requires Url
	 */
	public boolean isUrl() {
		return this == PAROI_TRANSLUCIDE_NON_VITRAGES;
	}

	/**
	 * @return boolean if classification requires Ucurwtain
	 */
	public boolean isUgUcw() {
		return this == PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX;
	}

	/**
	 * @return if the paroi uses a composite based on U and R
	 */
	public boolean isUR() {
		Project project = EnergyStructureModel.getInstance().getProject();
		// Same version gate as in isU: once it holds, no classification is composite.
		if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2016() // VL >= 2016
				|| VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017() // RW >= 2017
				|| (project.isRB() && VersionDependantValues.getInstance().isEqualOrAfterMC2021()) // RB_MC >= 2021
				) {
			return false;
		}
		// Before that gate, other floors are always composite, and soil walls are composite only
		// under VL after 2014.
		switch (this) {
		case PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL:
			return (VersionDependantValues.getInstance().isRegulationVLAfter2014());
		case PAROI_OPAQUE_AUTRE_PLANCHERS:
			return true;
		default:
			return false;
		}

	}

	/**
	 * @return boolean if classification requires an average U value (Ug or Ul)
	 */
	public boolean isWithAverageU() {
		// Covers the transparent and translucent non-glazing classifications.
		return isUg() || isUrl();
	}

	public String getLabel() {
		// The message key is the constant name, so renaming a constant needs a matching key.
		return Messages.getString(this.name());
	}

	private AbstractU_R_VALUEReferenceRecords getU_R_ValueReferenceRecord() {
		Project project = EnergyStructureModel.getInstance().getProject();
		// Region is checked in the order RW, VL, RB. A project matching none gets null, which
		// makes every reference getter return null.
		if (project.isRW()) {
			return RW_U_R_VALUEReferenceRecords.getInstance();
		} else if (project.isVL()) {
			return VL_U_R_VALUEReferenceRecords.getInstance();
		} else if (project.isRB()){
			return RB_U_R_VALUEReferenceRecords.getInstance();
		}
		return null;
	}

	public List<ParoiClassification> getIdenticalClassification() {
		// A new mutable list is built on every call, so callers may change it. The four roof and
		// ceiling constants form one group, and their LB variants another. Every other
		// classification matches only itself.
		List<ParoiClassification> identicalClassification;
		switch (this) {
		case PAROI_TRANSLUCIDE_NON_VITRAGES:
			identicalClassification = new ArrayList<>(List.of(PAROI_TRANSLUCIDE_NON_VITRAGES));
			break;

		case PAROI_DAK_BUITEN:
		case PAROI_DAK_TUSSEN_NAVULLING:
		case PAROI_PLAFOND_BUITEN:
		case PAROI_PLAFOND_VLOER_TUSSEN_NAVULLING:
			identicalClassification = new ArrayList<>(
					Arrays.asList(ParoiClassification.PAROI_DAK_BUITEN, ParoiClassification.PAROI_DAK_TUSSEN_NAVULLING,
							ParoiClassification.PAROI_PLAFOND_BUITEN, ParoiClassification.PAROI_PLAFOND_VLOER_TUSSEN_NAVULLING));
			break;
		case PAROI_DAK_BUITEN_LB:
		case PAROI_DAK_TUSSEN_NAVULLING_LB:
		case PAROI_PLAFOND_BUITEN_LB:
		case PAROI_PLAFOND_VLOER_TUSSEN_NAVULLING_LB:
			identicalClassification = new ArrayList<>(Arrays.asList(ParoiClassification.PAROI_DAK_BUITEN_LB,
					ParoiClassification.PAROI_DAK_TUSSEN_NAVULLING_LB,
					ParoiClassification.PAROI_PLAFOND_BUITEN_LB,
					ParoiClassification.PAROI_PLAFOND_VLOER_TUSSEN_NAVULLING_LB));
			break;
		default:
			identicalClassification = new ArrayList<>(Collections.singletonList(this));
		}
		return identicalClassification;
	}

	/**
	 * @return true if the classification belongs to class 1
	 */
	public boolean isClass1() {
		switch (this) {
		case PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT:
		case PAROI_OPAQUE_TOITURES_PLAFONDS:
		case PAROI_OPAQUE_TOITURES_PLAFONDS_LB:
		case PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL:
		case PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL_LB:
		case PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL:
		case PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE:
		case PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR:
		case PAROI_OPAQUE_AUTRE_PLANCHERS:
		case PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE:
		case PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX:
		case PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK:
		case PAROI_TRANSLUCIDE_NON_VITRAGES:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * @return true if the classification is an opaque paroi of class 1
	 */
	public boolean isClass1_2() {
		// The opaque subset of isClass1, leaving out transparent, doors, curtain walls, glass
		// brick and translucent.
		switch (this) {
		case PAROI_OPAQUE_TOITURES_PLAFONDS:
		case PAROI_OPAQUE_TOITURES_PLAFONDS_LB:
		case PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL:
		case PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL_LB:
		case PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL:
		case PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE:
		case PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR:
		case PAROI_OPAQUE_AUTRE_PLANCHERS:
			return true;
		default:
			return false;
		}
	}

	/**
	 * @return true if the classification belongs to class 3
	 */
	public boolean isClass3() {
		switch (this) {
		case PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE:
		case PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_MUR:
		case PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_PLAFOND_OU_SOL:
		case PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_ENTRE_ESPACE_INDUSTRIEL_ET_ESPACE_NON_INDUSTRIEL:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Find the "corresponding" Reference value, based on the given {@link Calculation}
	 * @param calculation the {@link Calculation} for which we search the associated reference value
	 * @return the reference value for the {@link Calculation}
	 * @throws IllegalArgumentException if the calculation is not handled
	 */
	public Double getReferenceValue(Calculation calculation) {
		Double result = null;
		// Only these five calculations are mapped; any other throws. Uw max resolves to the same
		// limit as U max.
		switch (calculation) {
		case EX_U_MAX:
			result = getUMax();
			break;
		case EX_R_MIN:
			result = getR();
			break;
		case EX_Ug_MAX:
			result = getUgMax();
			break;
		case EX_Uw_MAX:
			result = getUwMax();
			break;
		case EX_Utp_MAX:
			result = getUtpMax();
			break;
		default:
			throw new IllegalArgumentException("Undefined calculation to find the max/min value: " + calculation);
		}
		return result;
	}

}
