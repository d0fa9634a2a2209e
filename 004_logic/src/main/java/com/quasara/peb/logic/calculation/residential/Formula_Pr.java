package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.InstallationPreCooling;

/**
 * Calculation of the fluid fluid capacity index
 * <p>
 * Pr = 0.714 si fluide_primaire se trouve le Sol-Air
 * si pas Sol-Air regarde quel le fluide utilisé dans le TUBE
 * Si l'eau --> Pr = 7 SINON Pr= 12.5
 */
public class Formula_Pr {
	private static Class FORMULA_CLASS = Formula_Pr.class;

	public static ASTNode getTree(InstallationPreCooling preCooling) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, preCooling)) != null) {
			return new ASTNumber(val);
		}
		ASTNode result;
		// The soil-air type takes precedence, and the tube fluid type is only looked at for other
		// types. Values are compared by reference.
		if (preCooling.getAttribute(ElementAttributes.PRECOOLING_TYPE, ElementAttributes.class) == ElementAttributes.SOIL_AIR_TYPE) {
			result = new ASTNumber(Double.valueOf(0.714d));
		} else if (preCooling.getAttribute(ElementAttributes.TUBE_FLUID_TYPE, ElementAttributes.class) == ElementAttributes.WATER_FLUID_TYPE) {
			result = new ASTNumber(Double.valueOf(7d));
		} else {
			// Any fluid that is not water falls through to 12.5. This includes an unset fluid
			// type, since it is not equal to WATER_FLUID_TYPE.
			result = new ASTNumber(Double.valueOf(12.5d));
		}
		// The result is cached per preCooling, so Nu_lam and Nu_turb reuse one Pr value.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, preCooling);
		return result;
	}
}
