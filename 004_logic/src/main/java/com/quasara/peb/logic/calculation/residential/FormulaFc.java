/*
 * Builds the expression tree for the solar reduction factor F_c of a translucent element under one
 * protection for one month, then stores its evaluated value back on the protection. A protection
 * component flagged EPBD whose validity has ended stops the calculation with a validation error
 * before any formula is built. The protection's plane attribute selects the branch. Inside-plane
 * protections use a simplified g_t/g_g ratio, a directly entered value over g_g, or a reference
 * table keyed by protection type. Outside-plane protections yield 1 for transmission above 0.3,
 * and otherwise the ratio of shaded irradiation with and without the control.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.ref.FcRefData;
import com.quasara.peb.model.services.EPBDElementService;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaFc {
	private static Class FORMULA_CLASS = FormulaFc.class;

	protected static Logger log = LogManager.getLogger(FormulaFc.class);

	/**
	 * Calcul du facteur de réduction solaire F_c
	 */
	public static ASTNode getTree(TranslucidElement element, Protection protection, int month) {

		ASTNode result = null;
		ElementAttributes solarProtection = protection.getAttribute(ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN, ElementAttributes.class);

		/**
		 * Check if protection mobile component is EPBD
		 * and it's validity period still valid
		 * */
		if (protection.getProtectionComponent() != null && protection.getProtectionComponent().isEPBD() && !EPBDElementService.isValide_blocking((IEPBDElement) protection.getProtectionComponent())) {
			// The error is raised on the component's validity end date and carries two formatted
			// dates: the component's end date and the first day of the current validity period.
			throw new ValidationException(
					new ValidationError(protection.getProtectionComponent(), "validityDateEndEPBD", "validation.error.epbd.validaty.end.date",
										new Object[] { DateUtil.getFormattedDate(((IEPBDElement) protection.getProtectionComponent())
														.getValidityEndDateEPBD()), DateUtil.getFormattedDate(EPBDElementService.getFirstDayOfValidityPeriod()) }));
		}

		switch (solarProtection) {
		case WINDOW_SOLAR_PROTECTION_INSIDE_PLAN:
			// g_g is built once and reused, both as the denominator of the simplified and direct
			// ratios and as an input to FormulaGt.
			ASTNode gg_I = Formula_gg_i.getTree(element);

			ElementAttributes calculationMethod = protection.getAttribute(ElementAttributes.FACTEUR_FC_LIST, ElementAttributes.class);
			// Renseigner F_C par la méthode simplifiée
			if (calculationMethod == ElementAttributes.FACTEUR_FC_METHOD_SIMPLE) {
				ASTNode Ug = FormulaUg.getTree(element);
				ASTNode gT_I = FormulaGt.getTree(Ug, gg_I, protection);
				// Simplified method: F_c = g_t / g_g, for example 0.2 / 0.5 = 0.4.
				result = new ASTDiv(gT_I, gg_I);

			} else if (calculationMethod == ElementAttributes.FACTEUR_FC_INTRODUCTION_DIRECTE) {// Valeur de GG_I_PS
				ASTNode gg_C_I = new ASTNumber(protection.getAttribute(ElementAttributes.GG_I_PS));
				// The directly entered glazing-with-protection value becomes a constant numerator
				// over the computed g_g.
				result = new ASTDiv(gg_C_I, gg_I);

			} else {// Référence aux tableaux donnés
				// Any other method value, including an unset one, falls through to the reference
				// table keyed by protection type.
				result = new ASTNumber(FcRefData.getFc(protection.getAttribute(ElementAttributes.WINDOW_PROTECTION_TYPE, ElementAttributes.class)));
			}
			break;

		case WINDOW_SOLAR_PROTECTION_OUTSIDE_PLAN:
			Double facteurTransmissionSolaire = protection.getProtectionComponent()
							.getAttribute(ElementAttributes.FACTEUR_TRANSMISSION_SOLAIRE, Double.class);

			// Transmission above 1 is rejected here, while a null value passes this check.
			if (facteurTransmissionSolaire != null && facteurTransmissionSolaire > 1.0E0) {
				throw new ValidationException(new ValidationError(protection.getProtectionComponent(), ElementAttributes.FACTEUR_TRANSMISSION_SOLAIRE,
								"validation.error.value_greater_than_1", new Object[] {}));
			}

			// Transmission strictly above 0.3 gives F_c = 1, so no reduction is credited: 0.35
			// yields 1.0, while exactly 0.3 takes the irradiation ratio.
			if (facteurTransmissionSolaire > 0.3) {

				result = new ASTNumber(1.0);

			} else {
				ASTNode Is_m_j_shad_woc;
				ASTNode Is_m_j_shad_wC;

				// Glass elements take the Glass-typed overloads; both overloads are evaluated for
				// the overheating case.
				if (element instanceof Glass) {
					Is_m_j_shad_woc = FormulaIs_m_j_shad_woc.getTree((Glass) element, month, HeatingType.OVERHEAT);
					Is_m_j_shad_wC = FormulaIs_m_j_shad_wc.getTree((Glass) element, month, HeatingType.OVERHEAT);

				} else {
					Is_m_j_shad_woc = FormulaIs_m_j_shad_woc.getTree(element, month, HeatingType.OVERHEAT);
					Is_m_j_shad_wC = FormulaIs_m_j_shad_wc.getTree(element, month, HeatingType.OVERHEAT);
				}

				// Shaded irradiation with the control over irradiation without it, for example 120
				// / 200 = 0.6.
				result = new ASTDiv(Is_m_j_shad_wC, Is_m_j_shad_woc);
			}
			break;

		default:
			break;
		}

		if (FormulaTracer.isDebugEnabled()) {
			// The trace label includes the month and is attached to the element's enclosing wall
			// context.
			FormulaTracer.trace(FORMULA_CLASS, "Fc(" + month + ")", result, (NamedObject) element.getOneContextHolder(Paroi.class), element);
		}

		// The prior value is cleared before the new evaluation is written with the
		// calculation-result source, so the stored F_c reflects the most recent call.
		protection.clearAttributeValue(ElementAttributes.FACTEUR_REDUCTION_FC);
		protection.setAttributeValue(ElementAttributes.FACTEUR_REDUCTION_FC, result.eval(), Source.CALCUL_RESULT);

		return result;
	}

}
