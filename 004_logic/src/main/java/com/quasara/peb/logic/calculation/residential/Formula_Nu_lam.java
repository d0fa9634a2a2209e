/*
 * Builds the laminar Nusselt number tree for a pre-cooling installation, the cube root of 3.66³
 * plus 1.61³·Re·Pr·d/L. It reuses the Re and Pr trees and a cached value for the installation when
 * there is one.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.services.UnitConverterServices;

/**
 * Calculation of the Nusselt index laminar flow
 * <p>
 * Nu_laminar=((3.66^3)+(((Re*Pr*(InternDiameter))/LongueurTube)*(1.61^3)))^(1/3)
 */
public class Formula_Nu_lam {
	private static Class FORMULA_CLASS = Formula_Nu_lam.class;

	public static ASTNode getTree(InstallationPreCooling preCooling) {
		Double val;
		// A cached value for this class and installation replaces the whole tree with a single
		// number leaf.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, preCooling)) != null) {
			return new ASTNumber(val);
		}
		// Nu_laminar=((3.66^3)+(((Re*Pr*(InternDiameter))/LongueurTube)*(1.61^3)))^(1/3)
		ASTNode term1 = new ASTPow(Double.valueOf(3.66), Double.valueOf(3.0));

		// The internal diameter goes through the millimetre-to-metre converter; the tube length is
		// used as stored.
		ASTNode dividend = new ASTMul(Formula_Re.getTree(preCooling),
				new ASTMul(Formula_Pr.getTree(preCooling), UnitConverterServices.convertmmTOm(
						preCooling.getAttribute(ElementAttributes.TUBE_INTERN_DIAMETER, Double.class))));
		ASTNode term2 = new ASTMul(new ASTPow(Double.valueOf(1.61), Double.valueOf(3.0)),
				new ASTDiv(dividend, preCooling.getAttribute(ElementAttributes.TUBE_LENGTH).doubleValue()));

		// Example: if Re·Pr·d/L is 10, the sum is 49.03 + 41.73 = 90.76 and its cube root is about
		// 4.49.
		ASTNode result = new ASTPow(new ASTSum(term1, term2), new ASTDiv(1d, 3d));
		FormulaResultHolder.setResult(FORMULA_CLASS, result, preCooling);
		return result;
	}
}
