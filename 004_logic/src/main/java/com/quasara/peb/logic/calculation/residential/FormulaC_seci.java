package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.ref.ThermalCapacityData;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Heat capacity of the energetic sector i of FZ conditionned between temperatures Tse and Tsi (J/m³.K)
 *
 */
public class FormulaC_seci {
	private static Class FORMULA_CLASS = FormulaC_seci.class;

	/**
	 * Heat capacity of the energetic sector i of FZ conditionned between temperatures Tse and Tsi (J/m³.K)
	 *
	 * @param energetic_sector Energetic sector
	 * @return The tree
	 */
	public static ASTNode getTree(EnergeticSector energetic_sector) {
		final ASTNode res;
		Double factor = null;


		ASTNode Vsec_i = FormulaVolume.getTree(energetic_sector);

		FunctionalZoneThermalCapacity functionalZoneThermalCapacity = energetic_sector.getFunctionalZone()
				.getFunctionalZoneThermalCapacity();
		// From MC2019 on, with detailed calculation, the entered Cm is the whole result and no
		// volume is multiplied in. Otherwise a construction-type factor multiplies the sector
		// volume.
		if (VersionDependantValues.getInstance().isEqualOrAfterMC2019() && functionalZoneThermalCapacity.getAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL) {

			// With more than one sector, the sector's own Cm is used. With one sector, the
			// zone-level Cm is used.
			if(functionalZoneThermalCapacity.getEnergeticSectorsThermalCapacity().size()>1) {
				factor = energetic_sector.getFunctionalPartReference().getThermalCapacity().getAttribute(ElementAttributesExtend.ENERGETIC_SECTOR_Cm, Double.class);
			} else {			
				factor = energetic_sector.getFunctionalZone().getFunctionalZoneThermalCapacity().getAttribute(ElementAttributesExtend.FUNCTIONALZONE_Cm, Double.class);
			}
			res = new ASTNumber(factor);
		}
		else {
			ElementAttributes TYPE_CONSTRUCTION;
			
			// The per-sector construction type is used only when there are several sectors that do
			// not all share one type. Otherwise the zone-level type applies.
			if(functionalZoneThermalCapacity.getEnergeticSectorsThermalCapacity().size()>1 && 
					!functionalZoneThermalCapacity.getAttribute(ElementAttributes.HAS_ALL_ENERGETIC_SECTOR_SAME_CONSTRUCTION_TYPE, Boolean.class)) {

				TYPE_CONSTRUCTION = energetic_sector.getFunctionalPartReference().getThermalCapacity().getAttribute(ElementAttributes.ENERGETIC_SECTOR_TYPE_CONSTRUCTION, ElementAttributes.class);
			} else {			
				TYPE_CONSTRUCTION = energetic_sector.getFunctionalZone().getFunctionalZoneThermalCapacity().getAttribute(ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_TYPE, ElementAttributes.class);
			}

			factor = ThermalCapacityData.getValue(TYPE_CONSTRUCTION);
			res = new ASTMul(factor,Vsec_i);
		}

		// Traces under the label "C_seci" only when formula debugging is on. The returned tree is
		// the same either way.
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "C_seci", res, energetic_sector);
		}
		return res;
	}
	
	/**
	 * Heat capacity of the energetic sector i of FZ conditionned between temperatures Tse and Tsi (J/m³.K)
	 *
	 * @param energetic_sector Energetic sector
	 * @return The tree
	 */
	public static ASTNode getTree(EnergeticSector energetic_sector, int calcType) {
		// calcType is ignored, so this gives the same tree as the one-argument overload.
		return getTree(energetic_sector);
	}

	/**
	 * Heat capacity of the FZ corrected between temperatures Tue and Tui (J/m³.K)
	 *
	 * @param functionalZone Functional zone
	 * @return The tree
	 */
	public static ASTNode getTree(FunctionalZone functionalZone) {
		final ASTNode res;
		Double factor = null;
		ASTNode Vupeb_i = FormulaVolume.getTree(functionalZone);
		// This is the zone-level version of the same rule: detailed MC2019 input uses the zone Cm
		// directly, otherwise factor times zone volume. It is traced as "C_upeb".
		if (VersionDependantValues.getInstance().isEqualOrAfterMC2019() && functionalZone.getFunctionalZoneThermalCapacity()
				.getAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL) {
			factor = functionalZone.getFunctionalZoneThermalCapacity().getAttribute(ElementAttributesExtend.FUNCTIONALZONE_Cm, Double.class);
			res = new ASTNumber(factor);
		} else {
			ElementAttributes TYPE_CONSTRUCTION = functionalZone.getFunctionalZoneThermalCapacity()
					.getAttribute(ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_TYPE, ElementAttributes.class);
			factor = ThermalCapacityData.getValue(TYPE_CONSTRUCTION);
			res = new ASTMul(factor, Vupeb_i);
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "C_upeb", res, functionalZone);
		}
		return res;
	}
}
