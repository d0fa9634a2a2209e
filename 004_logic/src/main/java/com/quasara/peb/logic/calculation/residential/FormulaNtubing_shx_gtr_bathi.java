/*
 * Builds the tree 266 / (266 + L / Rwater_bathi_net) for a bath water element, where L is the
 * tubing length between heat exchanger and heat production.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;

/**
 * <p>
 * <code>
 *  266 / (266 + (Ltubing_shx_gtr_bathi / Rwater_bathi_net)) <br>
 *  Ltubing_shx_gtr_bathi = 0 si uniquement vanne mélangeuse
 * </code>
 * </p>
 */
public class FormulaNtubing_shx_gtr_bathi {

	@SuppressWarnings("rawtypes")
	private static Class FORMULA_CLASS = FormulaNtubing_shx_gtr_bathi.class;

	/**
	 * Example: L = 10 and Rwater_bathi_net = 0.5 give 266 / (266 + 20) ≈ 0.930.
	 */
	public static ASTNode getTree(WaterElement waterElement) {

		ASTNode ltubing_shx_gtr_bathi;

		// Only the UNIQUEMENT_VANNE_MELANGEUSE connection type sets L to 0, which makes the result
		// exactly 1; any other type, including an unset one, uses the segment length.
		if (waterElement.<ElementAttributes>getAttribute(ElementAttributes.BATH_HEAT_EXCHANGER_TYPE_RACCORDEMENT,
				ElementAttributes.class) != ElementAttributes.UNIQUEMENT_VANNE_MELANGEUSE) {

			ltubing_shx_gtr_bathi = new ASTNumber(
					waterElement.getAttribute(ElementAttributes.SEGMENT_LENGTH_HEAT_EXCHANGER_TO_HEAT_PRODUCTION));

		} else {

			ltubing_shx_gtr_bathi = new ASTNumber(0.0);
		}

		// Get rwater_bathi_net

		ASTNode rwater_bathi_net = FormulaRwater_bathi_net.getTree(waterElement);

		// Get Ntubing_shx_gtr_bathi

		/**
		 * <p>
		 * Ntubing_shx_gtr_bathi = 266 / (266+(ltubing_shx_gtr_bathi / rwater_bathi_net))
		 * </p>
		 */

		return new ASTDiv(266.0,
				new ASTSum(266.0,
						new ASTDiv(ltubing_shx_gtr_bathi, rwater_bathi_net)));
	}
}
