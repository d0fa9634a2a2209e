/*
 * Resolves the f_in_situ tree for a material by handing this class to FormulaVersionHelper, with
 * getTreeV3 marked as the V3 variant. The V3 variant looks up the material's reference value,
 * writes it back onto the material, and wraps it in a number node.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

public class Formulaf_in_situ {

	private static Class FORMULA_CLASS = Formulaf_in_situ.class;

	/**
	 * Calcule f_in_situ selon la version de calcul. La version 3 prend la
	 * valeur de référence du matériau.
	 * 
	 * @param material
	 * @return
	 */
	public static ASTNode getTree(final Material material) {
		// Which method runs is decided by FormulaVersionHelper; the only versioned method declared
		// here is the V3 one.
		return FormulaVersionHelper.invoke(FORMULA_CLASS, material);
	}

	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(final Material material) {
		final Double value = ReferenceValueService.getReferenceValue(material, ElementAttributesExtend.F_IN_SITU);
		// As a side effect, the material's F_IN_SITU attribute is overwritten with the reference
		// value, using an empty source array, before the tree is returned. The tree and the
		// attribute therefore hold the same value.
		material.setAttributeValue(ElementAttributesExtend.F_IN_SITU, value, new Source[0]);
		return new ASTNumber(value);
	}

}
