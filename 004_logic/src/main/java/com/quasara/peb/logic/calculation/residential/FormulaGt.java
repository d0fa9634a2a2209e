/*
 * Computes the total solar factor g_t of glazing fitted with its protection. The inputs are the
 * glazing's U and g values, the component's solar transmission and reflection, and the protection
 * type. Both input trees are evaluated immediately, so the result is a single constant rather than
 * a formula tree.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

public class FormulaGt {
	private static Class FORMULA_CLASS = FormulaGt.class;

	/**
	 * Calcul du facteur solaire g_t du vitrage muni de sa protection solaire
	 */
	public static ASTNode getTree(ASTNode uG, ASTNode gg_I, Protection protection) {

		ASTNode result = null;
		ElementAttributes protectionType = protection.getAttribute(ElementAttributes.WINDOW_PROTECTION_TYPE, ElementAttributes.class);

		double ValeurU, ValeurG, alphaSolair, G, G1, G2, G3;

		ValeurU = uG.eval();
		ValeurG = gg_I.eval();

		Double TransmissionSolair = protection.getProtectionComponent().getAttribute(ElementAttributes.FACTEUR_TRANSMISSION_SOLAIRE, Double.class);
		Double ReflectionSolair = protection.getProtectionComponent().getAttribute(ElementAttributes.FACTEUR_REFLECTION_SOLAIRE, Double.class);

		// Transmission and reflection above 1 are rejected, while null values pass these checks.
		if (TransmissionSolair != null && TransmissionSolair > 1.0E0) {
			throw new ValidationException(new ValidationError(protection.getProtectionComponent(), ElementAttributes.FACTEUR_TRANSMISSION_SOLAIRE, "validation.error.value_greater_than_1",
							new Object[] {}));
		}

		if (ReflectionSolair != null && ReflectionSolair > 1.0E0) {
			throw new ValidationException(new ValidationError(protection.getProtectionComponent(), ElementAttributes.FACTEUR_REFLECTION_SOLAIRE, "validation.error.value_greater_than_1",
							new Object[] {}));
		}

		// Absorption is the remainder of transmission and reflection, for example 1 − 0.2 − 0.5 =
		// 0.3.
		alphaSolair = 1 - TransmissionSolair - ReflectionSolair;

		if (protectionType == ElementAttributes.WINDOW_INTERNAL_PROTECTION) {
			G2 = 30;
			// The coefficients G1, G2 and G3 combine in series with U, as in the inverse of summed
			// reciprocals. With U = 1, G = 1 / (1 + 1/30) ≈ 0.968.
			G = Math.pow(1 / ValeurU + 1 / G2, -1);
			// With g = 0.6, ρ = 0.5, α = 0.3 and G ≈ 0.968: 0.6 · (1 − 0.3 − 0.3 · 0.968 / 30) ≈
			// 0.414.
			result = new ASTNumber(ValeurG * (1 - ValeurG * ReflectionSolair - alphaSolair * G / G2));
		
		} else if (protectionType == ElementAttributes.WINDOW_EXTERNAL_PROTECTION) {
			G1 = 5;
			G2 = 10;
			G = Math.pow(1 / ValeurU + 1 / G1 + 1 / G2, -1);
			// External protections count directly transmitted solar gain plus heat from the
			// absorbed part and from the glazing-absorbed part behind the screen.
			result = new ASTNumber(TransmissionSolair * ValeurG + alphaSolair * G / G2 + TransmissionSolair * (1 - ValeurG) * G / G1);
		
		} else if (protectionType == ElementAttributes.WINDOW_INTEGRATED_PROTECTION) {
			G3 = 3;
			G = Math.pow(1 / ValeurU + 1 / G3, -1);
			result = new ASTNumber(ValeurG * TransmissionSolair + ValeurG * (alphaSolair + (1 - ValeurG) * ReflectionSolair) * G / G3);
		}

		return result;
	}
}
