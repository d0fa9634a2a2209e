/*
 * Classifies a material's status from two fixed tables of insulation materials. A group and type
 * matching a row of the value-changed table gives a value-changed status; otherwise a match in the
 * out-dated table gives an out-dated status; otherwise the material is valid. Each call returns a
 * new status object.
 */
package com.quasara.peb.model.versionning;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.Material;

public class MaterialDependantValue {

	// record columns: 0 ID, 1 MATERIAL_GRP, 2 MATERIAL_TYPE, then the material values; only columns 1 and 2 are compared
	private static Object[][] valueChangedRecords = { // VALUE_CHANGED->NEW
			{126L,ElementAttributes.MATERIAL_GRP_ISOLANT_THERMIQUE,ElementAttributes.MATERIAL_LAINE_MINERALE,0.045,null,null,null,1030.0},
			{127L,ElementAttributes.MATERIAL_GRP_ISOLANT_THERMIQUE,ElementAttributes.MATERIAL_POLYSTYRENE_EXPANSE,0.045,null,null,null,1450.0},
			{128L,ElementAttributes.MATERIAL_GRP_ISOLANT_THERMIQUE,ElementAttributes.MATERIAL_POLYETHYLENE_EXTRUDE,0.045,null,null,null,1450.0},
			{133L,ElementAttributes.MATERIAL_GRP_ISOLANT_THERMIQUE,ElementAttributes.MATERIAL_POLYSTYRENE_EXTRUDE,0.04,null,null,null,1450.0},
			{156L,ElementAttributes.MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03,ElementAttributes.MATERIAL_LAINE_MINERALE,0.045,null,null,null,1030.0},
			{157L,ElementAttributes.MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03,ElementAttributes.MATERIAL_POLYSTYRENE_EXPANSE,0.045,null,null,null,1450.0},
			{158L,ElementAttributes.MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03,ElementAttributes.MATERIAL_POLYETHYLENE_EXTRUDE,0.045,null,null,null,1450.0},
			{159L,ElementAttributes.MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03,ElementAttributes.MATERIAL_POLYSTYRENE_EXTRUDE,0.04,null,null,null,1450.0},
	};

	/**
	 * Same row layout as the value-changed table; these rows mark materials that are out-dated.
	 */
	private static Object[][] outDatedRecords = { // OUT_DATED->DEPRECATED
			{131L,ElementAttributes.MATERIAL_GRP_ISOLANT_THERMIQUE,ElementAttributes.MATERIAL_POLYURETHANE_PROJETE,0.035,null,null,null,1400.0},
			{130L,ElementAttributes.MATERIAL_GRP_ISOLANT_THERMIQUE,ElementAttributes.MATERIAL_MOUSSE_PHENOLIQUE_REVETU_CELL_FERM,0.03,null,null,null,1400.0},
			{142L,ElementAttributes.MATERIAL_GRP_ISOLANT_THERMIQUE,ElementAttributes.MATERIAL_VERMICULITE,0.065,null,null,null,1080.0},
			{137L,ElementAttributes.MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03,ElementAttributes.MATERIAL_POLYURETHANE_PROJETE,0.035,null,null,null,1400.0},
			{136L,ElementAttributes.MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03,ElementAttributes.MATERIAL_MOUSSE_PHENOLIQUE_REVETU_CELL_FERM,0.03,null,null,null,1400.0},
			{142L,ElementAttributes.MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03,ElementAttributes.MATERIAL_VERMICULITE,0.065,null,null,null,1080.0},
	};

	/**
	 * Get the status for material.
	 * 
	 * @param material
	 *            the material
	 * @return the status for this material
	 */
	public MaterialStatus getMaterialStatus(final Material material) {
		// The value-changed table is checked first, so a material present in both tables would
		// report value changed. For example, a thermal-insulation material of type vermiculite
		// matches no value-changed row but matches the out-dated row with id 142, giving OUTDATED.
		if (isInRecords(material, valueChangedRecords))
			return MaterialStatus.getValueChangedStatus();
		else if (isInRecords(material, outDatedRecords))
			return MaterialStatus.getOutDatedStatus();
		else
			return MaterialStatus.getValidStatus();
	}

	/**
	 * Checks if is in records.
	 * 
	 * @param material
	 *            the material
	 * @param records
	 *            the records to look in
	 * @return true, if is in records
	 */
	private boolean isInRecords(final Material material, Object[][] records) {
		for (Object[] record : records) {
			// Group and type are compared with == by identity, so a match needs the very constant
			// objects held in the row; the first matching row ends the scan.
			if (material.getAttributeValue(ElementAttributes.MATERIAL_GRP) == record[1]
					&& material.getAttributeValue(ElementAttributes.MATERIAL_TYPE) == record[2]) {
				return true;
			}
		}
		// A material whose group and type match no row, including when the table is empty, yields
		// false.
		return false;
	}

}
